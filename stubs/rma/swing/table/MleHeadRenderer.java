// Replacement for rma.swing.table.MleHeadRenderer, which can't be had: a column header renderer
// that shows a header text's lines ("\n") one below another, centred.
package rma.swing.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class MleHeadRenderer implements TableCellRenderer
{
	/** The look of a plain header cell (not a table's own header renderer, which may be this). */
	private final TableCellRenderer _base = new JTableHeader().getDefaultRenderer();

	public MleHeadRenderer()
	{
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		String text = value == null ? "" : value.toString();
		if (text.indexOf('\n') >= 0)
		{
			text = "<html><center>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>")
				+ "</center></html>";
		}
		return _base.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
	}
}
