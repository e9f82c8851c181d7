// Replacement for rma.swing.RmaJDescriptionField, which can't be had: a text field for a free
// description.
package rma.swing;

import javax.swing.JTextField;

public class RmaJDescriptionField extends JTextField
{
	public RmaJDescriptionField()
	{
	}
}
