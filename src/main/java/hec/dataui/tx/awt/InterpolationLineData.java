package hec.dataui.tx.awt;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.Viewport;

import java.awt.Graphics2D;
import java.util.List;

/**
 * The line being drawn with "Multi-point Edit", shown on the plot with a point at each time of the
 * model that it spans, where it would put an estimate.
 */
public class InterpolationLineData implements G2dObject
{
	private final VerifyTSDataSetBase _model;
	private double[][] _line;

	public InterpolationLineData(VerifyTSDataSetBase model)
	{
		_model = model;
	}

	/** Sets the line between two points {time, value}, ordered by time; null clears it. */
	void setLine(double[] p0, double[] p1)
	{
		if (p0 == null || p1 == null)
		{
			_line = null;
			return;
		}
		// Ordered by time so the times row is ascending; on equal times p0 stays first.
		double[] a = p0[0] <= p1[0] ? p0 : p1;
		double[] b = a == p0 ? p1 : p0;
		// Held as {times, values}, the shape drawCurve and InterpolationLineGlyph take.
		_line = new double[][] {{a[0], b[0]}, {a[1], b[1]}};
	}

	double[][] getLine()
	{
		return _line;
	}

	/** The line never changes the plot's scale. */
	@Override
	public double[] getDataLimits()
	{
		return null;
	}

	@Override
	public int draw(Graphics2D g, Viewport viewport, List<G2dLineProperties> props)
	{
		if (_line == null)
		{
			return 1;
		}
		G2dLineProperties p = props.get(0);
		p.drawCurve(g, viewport, _line[0], _line[1], 2);
		g.setColor(p.getLineColor());
		double x0 = _line[0][0], x1 = _line[0][1];
		for (int t : _model.getTimes())
		{
			// x1 > x0 keeps a vertical line from dividing by zero.
			if (t >= x0 && t <= x1 && x1 > x0)
			{
				// Example: line from (100, 2.0) to (160, 5.0), t = 120 gives y = 2.0 + 20 / 60 *
				// 3.0 = 3.0.
				double y = _line[1][0] + (t - x0) / (x1 - x0) * (_line[1][1] - _line[1][0]);
				// A 6-pixel dot centred on the point.
				g.fillOval(viewport.getXPixel(t) - 3, viewport.getYPixel(y) - 3, 6, 6);
			}
		}
		return 1;
	}
}
