// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: the plot area of a G2dPanel.
package hec.gfx2d;

import hec.heclib.util.HecTime;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

/**
 * The plot area: draws the panel's objects inside a frame over the time/value range of all of them,
 * with the values and times at the frame's edges (no axes).
 */
public class Viewport extends JComponent
{
	private static final int LEFT = 70, RIGHT = 20, TOP = 20, BOTTOM = 25;
	private static final Color[] DEFAULT_COLORS = {Color.blue, Color.red, new Color(0, 150, 0),
			Color.magenta, Color.orange, Color.cyan, Color.black};
	private final G2dPanel _panel;
	private double[] _limits;

	Viewport(G2dPanel panel)
	{
		_panel = panel;
		setOpaque(true);
	}

	/** Recomputes the limits from the objects when next drawn. */
	void resetLimits()
	{
		_limits = null;
	}

	public int getXPixel(double x)
	{
		double[] l = limits();
		return LEFT + (int) Math.round((x - l[0]) / (l[1] - l[0]) * plotWidth());
	}

	public int getYPixel(double y)
	{
		double[] l = limits();
		return TOP + (int) Math.round((l[3] - y) / (l[3] - l[2]) * plotHeight());
	}

	public double getXValue(int px)
	{
		double[] l = limits();
		return l[0] + (px - LEFT) * (l[1] - l[0]) / plotWidth();
	}

	public double getYValue(int py)
	{
		double[] l = limits();
		return l[3] - (py - TOP) * (l[3] - l[2]) / plotHeight();
	}

	private int plotWidth()
	{
		return Math.max(1, getWidth() - LEFT - RIGHT);
	}

	private int plotHeight()
	{
		return Math.max(1, getHeight() - TOP - BOTTOM);
	}

	private double[] limits()
	{
		if (_limits != null) return _limits;
		double[] lim = null;
		for (G2dObject o : _panel.getPlotObjects())
		{
			double[] l = o.getDataLimits();
			if (l == null) continue;
			lim = lim == null ? l.clone() : new double[] {Math.min(lim[0], l[0]), Math.max(lim[1], l[1]),
					Math.min(lim[2], l[2]), Math.max(lim[3], l[3])};
		}
		if (lim == null)
		{
			return new double[] {0, 1440, 0, 1};
		}
		if (lim[1] <= lim[0])
		{
			lim[0] -= 60;
			lim[1] += 60;
		}
		double pad = lim[3] > lim[2] ? (lim[3] - lim[2]) * 0.05 : Math.max(1, Math.abs(lim[2]) * 0.1);
		lim[2] -= pad;
		lim[3] += pad;
		_limits = lim;
		return lim;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		paintPlot((Graphics2D) g);
	}

	/** Draws the frame, labels and objects onto g at this component's size. */
	void paintPlot(Graphics2D g)
	{
		G2dPanelProp prop = _panel.getProperties();
		g.setColor(prop._background);
		g.fillRect(0, 0, getWidth(), getHeight());
		double[] l = limits();
		int w = plotWidth(), h = plotHeight();
		FontMetrics fm = g.getFontMetrics();
		DecimalFormat df = new DecimalFormat("#,##0.###");
		for (int i = 0; i <= 4; i++)
		{
			int py = TOP + h * i / 4;
			int px = LEFT + w * i / 4;
			if (prop._grid)
			{
				g.setColor(Color.lightGray);
				g.drawLine(LEFT, py, LEFT + w, py);
				g.drawLine(px, TOP, px, TOP + h);
			}
			g.setColor(Color.black);
			String s = df.format(getYValue(py));
			g.drawString(s, LEFT - 4 - fm.stringWidth(s), py + fm.getAscent() / 2);
			if (i % 2 == 0)
			{
				s = new HecTime((int) Math.round(getXValue(px)), 1).dateAndTime();
				g.drawString(s, px - fm.stringWidth(s) * i / 4, TOP + h + fm.getHeight());
			}
		}
		g.setColor(Color.black);
		g.drawRect(LEFT, TOP, w, h);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.clipRect(LEFT, TOP, w + 1, h + 1);
		List<G2dLineProperties> props = _panel.getLineProperties();
		int p = 0;
		for (G2dObject o : _panel.getPlotObjects())
		{
			List<G2dLineProperties> sub;
			if (p < props.size())
			{
				sub = props.subList(p, props.size());
			}
			else
			{
				sub = new ArrayList<>();
				for (int i = 0; i < 4; i++)
				{
					G2dLineProperties d = new G2dLineProperties();
					d.setLineColor(DEFAULT_COLORS[(p + i) % DEFAULT_COLORS.length]);
					sub.add(d);
				}
			}
			p += Math.max(0, o.draw(g2, this, sub));
		}
		g2.dispose();
		for (G2dObject o : _panel.getPlotObjects())
		{
			if (o instanceof TimeSeriesDataSetBase && ((TimeSeriesDataSetBase) o).isVisible())
			{
				TimeSeriesDataSetBase ts = (TimeSeriesDataSetBase) o;
				String units = ts.getData() == null || ts.getData().units == null ? "" : ts.getData().units;
				g.setColor(Color.black);
				g.drawString(String.valueOf(ts.getYAxisName()).replace("%S", units), 4, fm.getAscent() + 2);
				break;
			}
		}
	}
}
