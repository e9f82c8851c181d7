// Replacement for rma.swing.RmaJDialog, which can't be had: a JDialog that can close on Escape
// (as the window's close box does) and press its ButtonCmdPanel's OK on Enter.
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class RmaJDialog extends JDialog
{
	public RmaJDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
	}

	public void registerEscapeKey(boolean register)
	{
		bind(KeyEvent.VK_ESCAPE, "rmaEscape", register, () ->
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
	}

	public void registerEnterKey(boolean register)
	{
		bind(KeyEvent.VK_ENTER, "rmaEnter", register, () -> pressOk(getContentPane()));
	}

	/** Places the dialog over the centre of its owner (of the screen where there is none). */
	public void setLocation()
	{
		setLocationRelativeTo(getOwner());
	}

	private void bind(int key, String name, boolean register, Runnable job)
	{
		KeyStroke stroke = KeyStroke.getKeyStroke(key, 0);
		if (!register)
		{
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(stroke);
			return;
		}
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, name);
		getRootPane().getActionMap().put(name, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				job.run();
			}
		});
	}

	private static boolean pressOk(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof ButtonCmdPanel && ((ButtonCmdPanel) child).pressOk())
				return true;
			if (child instanceof Container && pressOk((Container) child))
				return true;
		}
		return false;
	}
}
