// Replacement for rma.swing.RmaJCheckBox, which can't be had: a plain JCheckBox.
package rma.swing;

import javax.swing.JCheckBox;

public class RmaJCheckBox extends JCheckBox
{
	public RmaJCheckBox(String text)
	{
		super(text);
	}
}
