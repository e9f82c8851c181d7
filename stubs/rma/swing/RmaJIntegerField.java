// Replacement for rma.swing.RmaJIntegerField, which can't be had: a right-aligned field showing a
// whole number.
package rma.swing;

import javax.swing.JTextField;

public class RmaJIntegerField extends JTextField
{
	public RmaJIntegerField(int value, int columns)
	{
		super(columns);
		setHorizontalAlignment(RIGHT);
		setValue(value);
	}

	public void setValue(int value)
	{
		setText(Integer.toString(value));
	}
}
