// Replacement for rma.swing.table.AlignTableCellRenderer, which can't be had: a table cell renderer
// with a fixed horizontal alignment (a SwingConstants value, 0 centre).
package rma.swing.table;

import javax.swing.table.DefaultTableCellRenderer;

public class AlignTableCellRenderer extends DefaultTableCellRenderer
{
	public AlignTableCellRenderer(int alignment)
	{
		setHorizontalAlignment(alignment);
	}
}
