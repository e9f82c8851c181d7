// Part of the replacements for rma.swing.RmaJLatitudeComponent and RmaJLongitudeComponent, which
// can't be had: a field for an angle in decimal degrees, with an optional degrees-minutes-seconds
// reading beside it.
package rma.swing;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

abstract class RmaJAngleComponent extends JPanel
{
	private static final double UNDEFINED = -Float.MAX_VALUE;

	private final double _limit;
	private final char _plus;
	private final char _minus;
	private final JTextField _field = new JTextField(10);
	private final JLabel _extended = new JLabel();

	RmaJAngleComponent(double limit, char plus, char minus)
	{
		super(new BorderLayout(4, 0));
		_limit = limit;
		_plus = plus;
		_minus = minus;
		_field.setHorizontalAlignment(JTextField.RIGHT);
		add(_field, BorderLayout.CENTER);
		add(_extended, BorderLayout.EAST);
		_extended.setVisible(false);
		_field.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e) { showDms(); }
			public void removeUpdate(DocumentEvent e) { showDms(); }
			public void changedUpdate(DocumentEvent e) { showDms(); }
		});
	}

	/** @return the degrees typed, or -Float.MAX_VALUE where empty, not a number or out of range */
	public double doubleValue()
	{
		try
		{
			double v = Double.parseDouble(_field.getText().trim());
			return Math.abs(v) <= _limit ? v : UNDEFINED;
		}
		catch (NumberFormatException e)
		{
			return UNDEFINED;
		}
	}

	/** Shows the degrees; a value out of range (the missing marker) shows empty. */
	public void setValue(double degrees)
	{
		_field.setText(Math.abs(degrees) <= _limit ? Double.toString(degrees) : "");
	}

	/** Shows or hides the degrees-minutes-seconds reading. */
	public void showExtended(boolean show)
	{
		_extended.setVisible(show);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_field.setEnabled(enabled);
	}

	private void showDms()
	{
		double v = doubleValue();
		if (v == UNDEFINED)
		{
			_extended.setText("");
			return;
		}
		long seconds = Math.round(Math.abs(v) * 3600);
		_extended.setText(String.format("%d\u00b0%02d'%02d\"%c", seconds / 3600, seconds / 60 % 60,
			seconds % 60, v < 0 ? _minus : _plus));
	}
}
