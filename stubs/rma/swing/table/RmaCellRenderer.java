// Replacement for rma.swing.table.RmaCellRenderer, which can't be had: the plain table cell
// renderer.
package rma.swing.table;

import javax.swing.table.DefaultTableCellRenderer;

public class RmaCellRenderer extends DefaultTableCellRenderer
{
	public RmaCellRenderer()
	{
	}
}
