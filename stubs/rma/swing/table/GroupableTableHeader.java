// Replacement for rma.swing.table.GroupableTableHeader, which can't be had: a table header that
// draws, above the columns of each ColumnGroup, one cell with the group's title. A group spans its
// columns from the first to the last one in view order. Columns can't be dragged to new places.
package rma.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GroupableTableHeader extends JTableHeader
{
	private final List<ColumnGroup> _groups = new ArrayList<>();

	public GroupableTableHeader(TableColumnModel model)
	{
		super(model);
		setReorderingAllowed(false);
		setUI(new GroupUI());
	}

	@Override
	public void updateUI()
	{
		// The JTableHeader constructor calls this before the groups exist.
		if (_groups == null)
			super.updateUI();
		else
			setUI(new GroupUI());
	}

	public void addColumnGroup(ColumnGroup group)
	{
		_groups.add(group);
		revalidate();
	}

	/** @return the group added at that place (0 first), or null */
	public ColumnGroup getColumnGroup(int index)
	{
		return index >= 0 && index < _groups.size() ? _groups.get(index) : null;
	}

	/** @return the groups holding the column, or null where there are none */
	public Enumeration<ColumnGroup> getColumnGroups(TableColumn column)
	{
		List<ColumnGroup> found = new ArrayList<>();
		for (ColumnGroup g : _groups)
		{
			if (g.contains(column))
				found.add(g);
		}
		return found.isEmpty() ? null : Collections.enumeration(found);
	}

	private ColumnGroup groupOf(TableColumn column)
	{
		for (ColumnGroup g : _groups)
		{
			if (g.contains(column))
				return g;
		}
		return null;
	}

	private Component render(Object value, int column, TableCellRenderer r)
	{
		return (r == null ? getDefaultRenderer() : r).getTableCellRendererComponent(getTable(), value,
			false, false, -1, column);
	}

	private final class GroupUI extends BasicTableHeaderUI
	{
		private int groupHeight()
		{
			if (_groups.isEmpty())
				return 0;
			return render("X", 0, null).getPreferredSize().height;
		}

		@Override
		public Dimension getPreferredSize(JComponent c)
		{
			TableColumnModel cm = getColumnModel();
			int h = 0;
			long w = 0;
			for (int i = 0; i < cm.getColumnCount(); i++)
			{
				TableColumn col = cm.getColumn(i);
				h = Math.max(h, render(col.getHeaderValue(), i, col.getHeaderRenderer()).getPreferredSize().height);
				w += col.getPreferredWidth();
			}
			return new Dimension((int) Math.min(w, Integer.MAX_VALUE), h + groupHeight());
		}

		@Override
		public void paint(Graphics g, JComponent c)
		{
			TableColumnModel cm = getColumnModel();
			int gh = groupHeight();
			int h = getHeight();
			int x = 0;
			for (int i = 0; i < cm.getColumnCount(); i++)
			{
				TableColumn col = cm.getColumn(i);
				int w = col.getWidth();
				ColumnGroup group = groupOf(col);
				int top = group == null ? 0 : gh;
				if (group != null && (i == 0 || groupOf(cm.getColumn(i - 1)) != group))
				{
					int gw = 0;
					for (int j = i; j < cm.getColumnCount() && groupOf(cm.getColumn(j)) == group; j++)
						gw += cm.getColumn(j).getWidth();
					paintCell(g, render(group.getHeaderValue(), i, null), new Rectangle(x, 0, gw, gh));
				}
				paintCell(g, render(col.getHeaderValue(), i, col.getHeaderRenderer()), new Rectangle(x, top, w, h - top));
				x += w;
			}
		}

		private void paintCell(Graphics g, Component comp, Rectangle r)
		{
			if (r.intersects(g.getClipBounds() == null ? r : g.getClipBounds()))
				rendererPane.paintComponent(g, comp, header, r.x, r.y, r.width, r.height, true);
		}
	}
}
