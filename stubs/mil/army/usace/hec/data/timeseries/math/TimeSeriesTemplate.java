// Replacement for mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate, which can't be had:
// what to retrieve: an identifier, a window in epoch milliseconds (Long.MIN_VALUE unset) and
// units (null for the stored ones).
package mil.army.usace.hec.data.timeseries.math;

import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

import java.io.Serializable;

public class TimeSeriesTemplate implements Serializable
{
	private final TimeSeriesIdentifier _identifier;
	private final long _startTime;
	private final long _endTime;
	private final String _units;

	public TimeSeriesTemplate(TimeSeriesIdentifier identifier) throws DataSetTimeSeriesIllegalArgumentException
	{
		this(identifier, Long.MIN_VALUE, Long.MIN_VALUE, null);
	}

	public TimeSeriesTemplate(TimeSeriesIdentifier identifier, long startTime, long endTime)
			throws DataSetTimeSeriesIllegalArgumentException
	{
		this(identifier, startTime, endTime, null);
	}

	public TimeSeriesTemplate(TimeSeriesIdentifier identifier, long startTime, long endTime, String units)
			throws DataSetTimeSeriesIllegalArgumentException
	{
		if (identifier == null)
		{
			throw new DataSetTimeSeriesIllegalArgumentException("No time series identifier");
		}
		_identifier = identifier;
		_startTime = startTime;
		_endTime = endTime;
		_units = units;
	}

	public TimeSeriesIdentifier getTimeSeriesIdentifier()
	{
		return _identifier;
	}

	public long getStartTime()
	{
		return _startTime;
	}

	public long getEndTime()
	{
		return _endTime;
	}

	public String getUnits()
	{
		return _units;
	}

	@Override
	public String toString()
	{
		return _identifier.toString();
	}
}
