package hec.dataui.tx.awt;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.Viewport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

/**
 * Draws the curves of a verify table model and holds the points picked on the plot, as rows of the
 * model. It is the source of the plot's ObjectSelectionEvent when points are picked.
 */
public class VerifyTimeSeriesGlyph
{
	public static final Color ORIGINAL_COLOR = Color.blue;
	public static final Color ESTIMATE_COLOR = Color.red;
	public static final Color REVISED_COLOR = new Color(0, 150, 0);
	public static final Color RAW_COLOR = Color.gray;

	private final VerifyTSDataSetBase _model;
	/**
	 * Starts empty, so draw has nothing to mark before any pick.
	 */
	private int[] _selectedPoints = new int[0];

	VerifyTimeSeriesGlyph(VerifyTSDataSetBase model)
	{
		_model = model;
	}

	/** The rows of the points picked on the plot. */
	public int[] getSelectedPoints()
	{
		return _selectedPoints;
	}

	void setSelectedPoints(int[] rows)
	{
		// The array is kept as passed, not copied.
		_selectedPoints = rows;
	}

	/** The value a row shows on the plot: revised, else original; missing when neither is valid. */
	private double plotValue(int row)
	{
		double v = _model._revised[row];
		// A valid revised value overrides the original. When both are missing, the original's
		// missing value is returned.
		return RMAConst.isValidValue(v) ? v : _model._original[row];
	}

	/**
	 * Rows whose point lies in the rectangle (pixels); a row with no value is picked by its time
	 * alone. A single click (no width) picks the nearest point only.
	 */
	int[] pointsIn(Viewport vp, Rectangle r, boolean nearestOnly)
	{
		List<Integer> rows = new ArrayList<>();
		int nearest = -1;
		double best = Double.MAX_VALUE;
		int cx = (int) r.getCenterX(), cy = (int) r.getCenterY();
		for (int row = 0; row < _model._times.length; row++)
		{
			int px = vp.getXPixel(_model._times[row]);
			if (px < r.x || px > r.x + r.width)
			{
				continue;
			}
			double v = plotValue(row);
			// A row with no plot value takes the centre's y, so only its x decides whether it is
			// picked.
			int py = RMAConst.isValidValue(v) ? vp.getYPixel(v) : cy;
			if (py < r.y || py > r.y + r.height)
			{
				continue;
			}
			rows.add(row);
			// Pixel distance to the centre. For example, a point at (103, 104) with the centre at
			// (100, 100) is 5.
			double d = Math.hypot(px - cx, py - cy);
			if (d < best)
			{
				best = d;
				nearest = row;
			}
		}
		if (nearestOnly)
		{
			// Only the picked row closest to the centre is returned, or none when nothing lies in
			// the rectangle.
			return nearest < 0 ? new int[0] : new int[] {nearest};
		}
		return rows.stream().mapToInt(Integer::intValue).toArray();
	}

	/** Draws original, estimate, revised (and raw) with the first 3 (4) properties; returns how many it used. */
	int draw(Graphics2D g, Viewport vp, List<G2dLineProperties> props)
	{
		int n = _model._times.length;
		double[] x = new double[n];
		for (int i = 0; i < n; i++)
		{
			x[i] = _model._times[i];
		}
		// Properties are used in a fixed order: 0 original, 1 estimate, 2 revised, 3 raw. The list
		// needs four entries when a raw series is present.
		props.get(0).drawCurve(g, vp, x, _model._original, n);
		props.get(1).drawCurve(g, vp, x, _model._estimate, n);
		props.get(2).drawCurve(g, vp, x, _model._revised, n);
		int used = 3;
		if (_model._raw != null)
		{
			props.get(3).drawCurve(g, vp, x, _model._raw, n);
			used = 4;
		}
		g.setColor(REVISED_COLOR.darker());
		for (int row : _selectedPoints)
		{
			// Rows past the current row count, and rows with no plot value, get no mark.
			if (row < n && RMAConst.isValidValue(plotValue(row)))
			{
				// An 8-pixel square centred on the point.
				g.drawRect(vp.getXPixel(x[row]) - 4, vp.getYPixel(plotValue(row)) - 4, 8, 8);
			}
		}
		return used;
	}
}
