package hec.dataui.tx.awt;

import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.ObjectSelectionEvent;
import hec.gfx2d.Viewport;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * "Multi-point Edit" plot tool: dragging draws a straight line, shown by the plot's
 * InterpolationLineData; releasing hands it to the panel's listeners with an ObjectSelectionEvent
 * from an InterpolationLineGlyph, so the rows it spans get estimates along it.
 */
public class InterpolationLineAdapter extends MouseAdapter
{
	private final G2dPanel _panel;
	private double[] _start;

	public InterpolationLineAdapter(G2dPanel panel)
	{
		_panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// Null when the press is off a Viewport; dragging then draws nothing until the next press.
		_start = point(e);
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		double[] end = point(e);
		InterpolationLineData data = lineData();
		if (_start != null && end != null && data != null)
		{
			data.setLine(_start, end);
			// setLine orders the points by time, so dragging right to left gives the same line.
			e.getComponent().repaint();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// The release point becomes the line's end, so a press and release without dragging still
		// sets a line.
		mouseDragged(e);
		InterpolationLineData data = lineData();
		_start = null;
		if (data == null)
		{
			return;
		}
		double[][] line = data.getLine();
		// The drawn line leaves the plot whether or not it is handed on.
		data.setLine(null, null);
		e.getComponent().repaint();
		// Only a line spanning some time is handed on; equal end times give no interval to
		// estimate over.
		if (line != null && line[0][1] > line[0][0])
		{
			// setLine(null, null) only drops the reference, so the glyph's array is not changed by
			// the clearing above.
			_panel.fireObjectSelectionChanged(new ObjectSelectionEvent(new InterpolationLineGlyph(line)));
		}
	}

	/** {time, value} under the mouse, null off the plot area. */
	private static double[] point(MouseEvent e)
	{
		if (!(e.getComponent() instanceof Viewport))
		{
			return null;
		}
		Viewport viewport = (Viewport) e.getComponent();
		return new double[] {viewport.getXValue(e.getX()), viewport.getYValue(e.getY())};
	}

	private InterpolationLineData lineData()
	{
		// The first InterpolationLineData on the panel; with none plotted the tool does nothing.
		for (G2dObject o : _panel.getPlotObjects())
		{
			if (o instanceof InterpolationLineData)
			{
				return (InterpolationLineData) o;
			}
		}
		return null;
	}
}
