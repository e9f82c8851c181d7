// Replacement for mil.army.usace.hec.data.timeseries.TimeSeries, which can't be had: a database
// time series. Times are epoch milliseconds (UTC), missing values NaN, quality ints or null.
package mil.army.usace.hec.data.timeseries;

import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.UnitUtil;
import mil.army.usace.hec.metadata.UnitsConversionException;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

import java.io.Serializable;
import java.util.Arrays;

public class TimeSeries implements Serializable
{
	private final TimeSeriesIdentifier _identifier;
	private long[] _times;
	private double[] _values;
	private int[] _quality;
	private String _units;
	private final TimeSeriesStatistics _statistics = new TimeSeriesStatistics(this);

	public TimeSeries(TimeSeriesIdentifier identifier, long[] times, double[] values, int[] quality, String units)
	{
		_identifier = identifier;
		_times = times;
		_values = values;
		_quality = quality;
		_units = units;
	}

	public TimeSeriesIdentifier getTimeSeriesIdentifier()
	{
		return _identifier;
	}

	public long[] getTimes()
	{
		return _times;
	}

	public double[] getValues()
	{
		return _values;
	}

	/** Null when the series has no quality. */
	public int[] getQuality()
	{
		return _quality;
	}

	public String getUnits()
	{
		return _units;
	}

	public TimeSeriesStatistics getTimeSeriesStatistics()
	{
		return _statistics;
	}

	boolean isMissing(int i)
	{
		return Double.isNaN(_values[i]) || (_quality != null && (_quality[i] & 4) != 0);
	}

	/** Gives a series without quality a quality of 0 (unscreened) for each value. */
	public void addEmptyQualityTx()
	{
		if (_quality == null)
		{
			_quality = new int[_values.length];
		}
	}

	/** Drops the missing values at the end. */
	public void trimTail()
	{
		int n = _values.length;
		while (n > 0 && isMissing(n - 1))
		{
			n--;
		}
		_times = Arrays.copyOf(_times, n);
		_values = Arrays.copyOf(_values, n);
		if (_quality != null)
		{
			_quality = Arrays.copyOf(_quality, n);
		}
	}

	/** Converts the values to the units of the unit system (1 English, 2 SI); unknown units stay. */
	public void changeUnitSystem(int unitSystem)
			throws DataSetIllegalArgumentException, DataSetTimeSeriesException, UnitsConversionException
	{
		if (!UnitUtil.isValidUnitsSystem(unitSystem))
		{
			throw new DataSetIllegalArgumentException("Invalid unit system " + unitSystem);
		}
		if (_units == null)
		{
			throw new DataSetTimeSeriesException("Series " + _identifier + " has no units");
		}
		String to = UnitUtil.getUnitsInSystem(_units, unitSystem);
		if (to == null || to.equals(UnitUtil.getUnitsForAlias(_units)))
		{
			return;
		}
		double[] converted = new double[_values.length];
		for (int i = 0; i < converted.length; i++)
		{
			converted[i] = Double.isNaN(_values[i]) ? _values[i] : UnitUtil.convert(_values[i], _units, to);
		}
		_values = converted;
		_units = to;
	}
}
