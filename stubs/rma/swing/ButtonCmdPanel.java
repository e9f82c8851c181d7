// Replacement for rma.swing.ButtonCmdPanel, which can't be had: a row of dialog buttons chosen by a
// bit mask, 8 OK and 4 Cancel. A press reaches the listeners as an ActionEvent whose id is the
// button's bit and whose command is its label.
package rma.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonCmdPanel extends JPanel
{
	private static final int OK = 8;
	private static final int CANCEL = 4;

	private final List<ButtonCmdPanelListener> _listeners = new ArrayList<>();
	private JButton _okButton;

	public ButtonCmdPanel(int buttonMask)
	{
		super(new FlowLayout(FlowLayout.RIGHT));
		if ((buttonMask & OK) != 0)
			_okButton = addButton("OK", OK);
		if ((buttonMask & CANCEL) != 0)
			addButton("Cancel", CANCEL);
	}

	private JButton addButton(String label, int id)
	{
		JButton b = new JButton(label);
		b.addActionListener(e -> {
			ActionEvent event = new ActionEvent(this, id, label);
			for (ButtonCmdPanelListener l : new ArrayList<>(_listeners))
				l.buttonCmdActionPerformed(event);
		});
		add(b);
		return b;
	}

	public void addCmdPanelListener(ButtonCmdPanelListener listener)
	{
		_listeners.add(listener);
	}

	/** Presses OK, as Enter does in an RmaJDialog; false where there is no OK button. */
	boolean pressOk()
	{
		if (_okButton == null || !_okButton.isEnabled())
			return false;
		_okButton.doClick();
		return true;
	}
}
