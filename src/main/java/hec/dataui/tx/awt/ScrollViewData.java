/*
 * Draws a translucent band across the plot over the times of the first and last table rows
 * scrolled into view. setData attaches one change listener to the scroll pane's viewport, and each
 * scroll then repaints the plot viewport this object was last drawn in. Nothing repaints on scroll
 * until draw has run once, since that is where the plot viewport is recorded.
 */
package hec.dataui.tx.awt;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

import rma.swing.RmaJTable;

/**
 * Marks on the plot the span of times of the rows the table shows, and redraws it as the table
 * scrolls.
 */
public class ScrollViewData implements G2dObject
{
	private RmaJTable _table;
	private JScrollPane _scrollPane;
	private int _timeColumn;
	private VerifyTSDataSetBase _model;
	private Viewport _viewport;
	private final ChangeListener _scrollListener = e -> {
		if (_viewport != null)
		{
			_viewport.repaint();
		}
	};

	public void setData(RmaJTable table, JScrollPane scrollPane, int timeColumn, VerifyTSDataSetBase model)
	{
		// Detach from the previous pane so a replaced pane stops triggering repaints and the
		// listener is never attached twice.
		if (_scrollPane != null)
		{
			_scrollPane.getViewport().removeChangeListener(_scrollListener);
		}
		_table = table;
		_scrollPane = scrollPane;
		_timeColumn = timeColumn;
		_model = model;
		if (_scrollPane != null)
		{
			_scrollPane.getViewport().addChangeListener(_scrollListener);
		}
	}

	/** {first, last} visible row, or null when the table shows none. */
	private int[] visibleRows()
	{
		if (_table == null || _scrollPane == null || _model == null || _model.getRowCount() == 0)
		{
			return null;
		}
		Rectangle r = _scrollPane.getViewport().getViewRect();
		int first = _table.rowAtPoint(new Point(0, r.y));
		// rowAtPoint gives -1 below the last row: with 10 rows filling half the view, the bottom
		// point misses, so row 9 is used.
		int last = _table.rowAtPoint(new Point(0, r.y + r.height - 1));
		if (first < 0)
		{
			return null;
		}
		return new int[] {first, last < 0 ? _model.getRowCount() - 1 : last};
	}

	/** The marked span never changes the plot's scale. */
	@Override
	public double[] getDataLimits()
	{
		return null;
	}

	@Override
	public int draw(Graphics2D g, Viewport viewport, List<G2dLineProperties> props)
	{
		// Recorded here so the scroll listener knows which viewport to repaint.
		_viewport = viewport;
		int[] rows = visibleRows();
		if (rows == null)
		{
			return 1;
		}
		int x0 = viewport.getXPixel(((HecTime) _model.getValueAt(rows[0], _timeColumn)).value());
		int x1 = viewport.getXPixel(((HecTime) _model.getValueAt(rows[1], _timeColumn)).value());
		// Work on a copy so the colour and transparency do not carry over to other plot objects.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(props.get(0).getLineColor());
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.12f));
		// Width of at least one pixel keeps a one-row span visible.
		g2.fillRect(x0, 0, Math.max(1, x1 - x0), viewport.getHeight());
		g2.dispose();
		return 1;
	}
}
