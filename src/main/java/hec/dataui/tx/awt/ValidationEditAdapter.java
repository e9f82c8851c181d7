package hec.dataui.tx.awt;

import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.ObjectSelectionEvent;
import hec.gfx2d.Viewport;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * "Single Point Edit" plot tool: pressing picks the point under the mouse, dragging the points in
 * the rectangle dragged over, of the verify data set on the plot; the panel then tells its
 * listeners with an ObjectSelectionEvent from the data set's VerifyTimeSeriesGlyph.
 */
public class ValidationEditAdapter extends MouseAdapter
{
	private static final int PICK_PIXELS = 5;
	private final G2dPanel _panel;
	private Point _start;

	public ValidationEditAdapter(G2dPanel panel)
	{
		_panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// Each press starts a new pick; drags only select after a press.
		_start = e.getPoint();
		pick(e);
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		pick(e);
	}

	/** The picked points are marked only while the mouse is down; the table shows the selection after. */
	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Cleared so that pick does nothing until the next press.
		_start = null;
		for (G2dObject o : _panel.getPlotObjects())
		{
			if (o instanceof VerifyTSDataSetBase)
			{
				((VerifyTSDataSetBase) o).getGlyph().setSelectedPoints(new int[0]);
			}
		}
		e.getComponent().repaint();
	}

	private void pick(MouseEvent e)
	{
		if (_start == null || !(e.getComponent() instanceof Viewport))
		{
			return;
		}
		Viewport viewport = (Viewport) e.getComponent();
		Rectangle r = new Rectangle(_start);
		r.add(e.getPoint());
		// A click has an empty rectangle; pointsIn is told so.
		boolean click = r.width == 0 && r.height == 0;
		// Grown by 5 pixels each way, so a click covers a 10 by 10 pixel box and near misses still
		// pick.
		r.grow(PICK_PIXELS, PICK_PIXELS);
		for (G2dObject o : _panel.getPlotObjects())
		{
			if (o instanceof VerifyTSDataSetBase)
			{
				VerifyTimeSeriesGlyph glyph = ((VerifyTSDataSetBase) o).getGlyph();
				glyph.setSelectedPoints(glyph.pointsIn(viewport, r, click));
				viewport.repaint();
				// Listeners hear only of a non-empty pick; dragging over an empty area clears the
				// marks without an event.
				if (glyph.getSelectedPoints().length > 0)
				{
					// Fired on every drag step, with the selection as it stands.
					_panel.fireObjectSelectionChanged(new ObjectSelectionEvent(glyph));
				}
			}
		}
	}
}
