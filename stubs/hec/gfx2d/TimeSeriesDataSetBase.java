// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: a time series drawn on the plot.
package hec.gfx2d;

import hec.io.TimeSeriesContainer;

import java.awt.Graphics2D;
import java.util.List;

/**
 * A TimeSeriesContainer drawn as one curve (its values over its times in minutes).
 */
public class TimeSeriesDataSetBase implements G2dObject
{
	/** The name shown for the series. */
	public String name;
	private final TimeSeriesContainer _tsc;
	private boolean _visible = true;

	public TimeSeriesDataSetBase(TimeSeriesContainer tsc)
	{
		_tsc = tsc;
		name = tsc == null ? null : tsc.fullName;
	}

	public TimeSeriesContainer getData()
	{
		return _tsc;
	}

	/** The label of the value axis: the data's units; "%S" in it stands for the units. */
	public String getYAxisName()
	{
		return _tsc == null ? "" : _tsc.units;
	}

	/** The parameter id of the values, -1 for none. */
	public int getYParameterId()
	{
		return -1;
	}

	/** A hidden series is neither drawn nor counted in the plot's limits. */
	public void setVisible(boolean tf)
	{
		_visible = tf;
	}

	boolean isVisible()
	{
		return _visible;
	}

	@Override
	public double[] getDataLimits()
	{
		if (!_visible || _tsc == null) return null;
		return G2dLineProperties.limits(times(), _tsc.values, _tsc.numberValues);
	}

	@Override
	public int draw(Graphics2D g, Viewport viewport, List<G2dLineProperties> props)
	{
		if (_visible && _tsc != null)
		{
			props.get(0).drawCurve(g, viewport, times(), _tsc.values, _tsc.numberValues);
		}
		return 1;
	}

	private double[] times()
	{
		int[] t = _tsc.times;
		if (t == null) return null;
		double[] x = new double[t.length];
		for (int i = 0; i < t.length; i++) x[i] = t[i];
		return x;
	}
}
