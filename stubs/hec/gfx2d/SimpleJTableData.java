// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: columns of a table drawn on the plot.
package hec.gfx2d;

import hec.heclib.util.HecTime;

import java.awt.Graphics2D;
import java.util.List;
import javax.swing.JTable;

/**
 * The table's columns first..last drawn over its time column 0 (minutes, a HecTime or a number),
 * one curve a column, read from the table each time it is drawn.
 */
public class SimpleJTableData implements G2dObject
{
	public String xunits;
	public String yunits;
	private int _xAxisType;
	private JTable _table;
	private int _firstCol = -1;
	private int _lastCol = -1;

	/** 0 for date/time x values. */
	public void setXAxisType(int type)
	{
		_xAxisType = type;
	}

	/** Plots columns first to last of the table; (null, -1, -1) gives an empty set. */
	public void setData(JTable table, int first, int last)
	{
		_table = table;
		_firstCol = first;
		_lastCol = last;
	}

	@Override
	public double[] getDataLimits()
	{
		double[] lim = null;
		for (int c = _firstCol; _table != null && c >= 0 && c <= _lastCol; c++)
		{
			double[] l = G2dLineProperties.limits(column(0), column(c), _table.getRowCount());
			if (l == null) continue;
			if (lim == null) lim = l;
			lim = new double[] {Math.min(lim[0], l[0]), Math.max(lim[1], l[1]),
					Math.min(lim[2], l[2]), Math.max(lim[3], l[3])};
		}
		return lim;
	}

	@Override
	public int draw(Graphics2D g, Viewport viewport, List<G2dLineProperties> props)
	{
		int n = Math.max(1, _lastCol - _firstCol + 1);
		for (int c = _firstCol; _table != null && c >= 0 && c <= _lastCol; c++)
		{
			G2dLineProperties p = props.get(Math.min(c - _firstCol, props.size() - 1));
			p.drawCurve(g, viewport, column(0), column(c), _table.getRowCount());
		}
		return n;
	}

	private double[] column(int col)
	{
		double[] v = new double[_table.getRowCount()];
		for (int row = 0; row < v.length; row++)
		{
			Object o = col < _table.getColumnCount() ? _table.getValueAt(row, col) : null;
			v[row] = Double.NaN;
			if (o instanceof Number) v[row] = ((Number) o).doubleValue();
			else if (o instanceof HecTime && ((HecTime) o).isDefined()) v[row] = ((HecTime) o).value();
			else if (o != null)
			{
				try { v[row] = Double.parseDouble(o.toString().trim()); }
				catch (NumberFormatException e) { v[row] = Double.NaN; }
			}
		}
		return v;
	}
}
