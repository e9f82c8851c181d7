// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: how one curve is drawn.
package hec.gfx2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Colour and style of one curve: line and/or points, straight or step (1) line.
 */
public class G2dLineProperties
{
	private Color _lineColor = Color.black;
	private boolean _drawLine = true;
	private boolean _drawPoints;
	private int _lineStepStyle;

	public void setLineColor(Color color) { _lineColor = color; }
	public Color getLineColor() { return _lineColor; }
	public void setDrawLine(boolean tf) { _drawLine = tf; }
	public void setDrawPoints(boolean tf) { _drawPoints = tf; }
	/** 0 straight lines, 1 steps (each value held back to the previous time). */
	public void setLineStepStyle(int style) { _lineStepStyle = style; }

	/**
	 * Draws the first n points (x in minutes) through the viewport in these properties;
	 * missing values (-Float.MAX_VALUE, NaN) are not drawn and break the line.
	 */
	public void drawCurve(Graphics2D g, Viewport vp, double[] x, double[] y, int n)
	{
		if (x == null || y == null) return;
		n = Math.min(n, Math.min(x.length, y.length));
		g.setColor(_lineColor);
		g.setStroke(new BasicStroke(1.5f));
		int px0 = 0, py0 = 0;
		boolean prev = false;
		for (int i = 0; i < n; i++)
		{
			if (!isValid(y[i]))
			{
				prev = false;
				continue;
			}
			int px = vp.getXPixel(x[i]);
			int py = vp.getYPixel(y[i]);
			if (_drawLine && prev)
			{
				if (_lineStepStyle == 1)
				{
					g.drawLine(px0, py0, px0, py);
					g.drawLine(px0, py, px, py);
				}
				else
				{
					g.drawLine(px0, py0, px, py);
				}
			}
			if (_drawPoints)
			{
				g.fillRect(px - 2, py - 2, 5, 5);
			}
			px0 = px;
			py0 = py;
			prev = true;
		}
	}

	static boolean isValid(double v)
	{
		return v > -Float.MAX_VALUE && Double.isFinite(v);
	}

	/** {xMin, xMax, yMin, yMax} of the valid points, or null when there are none. */
	static double[] limits(double[] x, double[] y, int n)
	{
		double[] lim = null;
		for (int i = 0; x != null && y != null && i < Math.min(n, Math.min(x.length, y.length)); i++)
		{
			if (!isValid(y[i]) || !Double.isFinite(x[i])) continue;
			if (lim == null)
			{
				lim = new double[] {x[i], x[i], y[i], y[i]};
			}
			lim[0] = Math.min(lim[0], x[i]);
			lim[1] = Math.max(lim[1], x[i]);
			lim[2] = Math.min(lim[2], y[i]);
			lim[3] = Math.max(lim[3], y[i]);
		}
		return lim;
	}
}
