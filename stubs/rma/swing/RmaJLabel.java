// Replacement for rma.swing.RmaJLabel, which can't be had: a JLabel whose text may hold "%S",
// shown as the display unit system's name ("EN" for 1, "SI" for 2).
package rma.swing;

import javax.swing.JLabel;

public class RmaJLabel extends JLabel
{
	private String _template;
	private int _unitSystem = 1;

	public RmaJLabel()
	{
	}

	@Override
	public void setText(String text)
	{
		_template = text;
		super.setText(text == null ? null : text.replace("%S", _unitSystem == 2 ? "SI" : "EN"));
	}

	public void setDisplayUnitsSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
		setText(_template);
	}
}
