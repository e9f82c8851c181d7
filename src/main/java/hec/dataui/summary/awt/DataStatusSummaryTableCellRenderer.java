package hec.dataui.summary.awt;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the JLabel cells of the data status tables: the label's text, icon and colour are
 * shown, on the table's selection colours when the row is selected.
 */
public class DataStatusSummaryTableCellRenderer extends DefaultTableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Passing null lets the superclass set the selection and focus background and border with
		// blank text; the label supplies the rest.
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		if(value instanceof JLabel)
		{
			JLabel label = (JLabel) value;
			setText(label.getText());
			setIcon(label.getIcon());
			// Icon cells are centred and text cells start at the leading edge.
			setHorizontalAlignment(label.getIcon() != null ? CENTER : LEADING);
			setForeground(isSelected ? table.getSelectionForeground() : label.getForeground());
		}
		else
		{
			// Text is already blank from the call with null; clearing the icon keeps a reused
			// renderer from showing an old one.
			setIcon(null);
		}
		return this;
	}
}
