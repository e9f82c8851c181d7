// Replacement for hec.data.tx.DataSetTx, which can't be had: a data set (description, time window
// in epoch milliseconds, Long.MIN_VALUE unset) wrapping a database TimeSeries, and its form as a
// TimeSeriesContainer (times in HEC minutes, UTC; missing -Float.MAX_VALUE).
package hec.data.tx;

import hec.data.DataSetIllegalArgumentException;
import hec.data.UnitsConversionException;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

import java.io.Serializable;

public class DataSetTx implements Serializable
{
	private final TimeSeriesIdentifier _description;
	private long _startTime;
	private long _endTime;
	private final String _units;
	private TimeSeries _timeSeries;

	DataSetTx(TimeSeriesIdentifier description, long startTime, long endTime, String units)
	{
		_description = description;
		_startTime = startTime;
		_endTime = endTime;
		_units = units;
	}

	public DataSetTx(TimeSeries timeSeries)
	{
		this(timeSeries.getTimeSeriesIdentifier(), Long.MIN_VALUE, Long.MIN_VALUE, null);
		setTimeSeries(timeSeries);
	}

	private void setTimeSeries(TimeSeries timeSeries)
	{
		_timeSeries = timeSeries;
		long[] times = timeSeries.getTimes();
		_startTime = times.length == 0 ? Long.MIN_VALUE : times[0];
		_endTime = times.length == 0 ? Long.MIN_VALUE : times[times.length - 1];
	}

	/** The series; null for a template. */
	public TimeSeries getTimeSeries()
	{
		return _timeSeries;
	}

	public TimeSeriesIdentifier getDescriptionTx()
	{
		return _description;
	}

	public long getStartTime()
	{
		return _startTime;
	}

	public long getEndTime()
	{
		return _endTime;
	}

	public Object getUnits()
	{
		return _timeSeries == null ? _units : _timeSeries.getUnits();
	}

	/** Converts the series to the unit system (1 English, 2 SI). */
	public void changeUnitSystem(int unitSystem)
	{
		if (_timeSeries == null)
		{
			return;
		}
		try
		{
			_timeSeries.changeUnitSystem(unitSystem);
		}
		catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
		{
			throw new DataSetIllegalArgumentException(e.getMessage());
		}
		catch (mil.army.usace.hec.metadata.UnitsConversionException e)
		{
			throw new UnitsConversionException(e.getMessage(), e);
		}
		catch (DataSetTimeSeriesException e)
		{
			throw new DataSetTxException(e.getMessage(), e);
		}
	}

	/** The series as a container (null for a template). */
	public TimeSeriesContainer getTimeSeriesContainer()
	{
		if (_timeSeries == null)
		{
			return null;
		}
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		long[] millis = _timeSeries.getTimes();
		double[] values = _timeSeries.getValues();
		int n = millis.length;
		tsc.times = new int[n];
		tsc.values = new double[n];
		HecTime t = new HecTime();
		for (int i = 0; i < n; i++)
		{
			t.setTimeInMillis(millis[i]);
			tsc.times[i] = t.value();
			tsc.values[i] = Double.isNaN(values[i]) ? Const.UNDEFINED_DOUBLE : values[i];
		}
		tsc.quality = _timeSeries.getQuality() == null ? null : _timeSeries.getQuality().clone();
		tsc.numberValues = n;
		if (n > 0)
		{
			tsc.startTime = tsc.times[0];
			tsc.endTime = tsc.times[n - 1];
			tsc.startHecTime = new HecTime(tsc.startTime, 1);
			tsc.endHecTime = new HecTime(tsc.endTime, 1);
		}
		tsc.fullName = _description.getTimeSeriesId();
		tsc.parameter = _description.getParameter();
		tsc.version = _description.getVersion().toString();
		tsc.type = getType(_description.getParameterType());
		tsc.interval = getIntervalMinutes(_description.getInterval());
		tsc.units = _timeSeries.getUnits();
		tsc.timeZoneID = "UTC";
		tsc.timeZoneRawOffset = 0;
		return tsc;
	}

	/** Replaces the series by the container's times, values and quality, keeping the description. */
	public void setTimeSeriesContainer(TimeSeriesContainer tsc)
	{
		int n = tsc.numberValues;
		long[] millis = new long[n];
		double[] values = new double[n];
		for (int i = 0; i < n; i++)
		{
			millis[i] = new HecTime(tsc.times[i], 1).getTimeInMillis();
			values[i] = Const.isUndefined(tsc.values[i]) ? Double.NaN : tsc.values[i];
		}
		int[] quality = tsc.quality == null ? null : java.util.Arrays.copyOf(tsc.quality, n);
		setTimeSeries(new TimeSeries(_description, millis, values, quality, tsc.units));
	}

	private static String getType(String parameterType)
	{
		String t = parameterType.toUpperCase();
		if (t.startsWith("AVE"))
			return "PER-AVER";
		if (t.startsWith("TOTAL") || t.startsWith("ACCUM"))
			return "PER-CUM";
		if (t.startsWith("MAX"))
			return "PER-MAX";
		if (t.startsWith("MIN"))
			return "PER-MIN";
		return "INST-VAL";
	}

	/** "15Minutes" 15, "1Hour" 60, "1Day" 1440; 0 for irregular ("0", "~1Hour") or unknown. */
	private static int getIntervalMinutes(String interval)
	{
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)([A-Za-z]+)").matcher(interval);
		if (!m.matches())
			return 0;
		int n = Integer.parseInt(m.group(1));
		String unit = m.group(2).toUpperCase();
		int[] minutes = {1, 60, 1440, 10080, 43200, 525600};
		String[] units = {"MINUTE", "HOUR", "DAY", "WEEK", "MONTH", "YEAR"};
		for (int i = 0; i < units.length; i++)
		{
			if (unit.startsWith(units[i]))
				return n * minutes[i];
		}
		return 0;
	}

	/** Values with the rejected quality flag (16). */
	public int getNumberValuesReject()
	{
		return _timeSeries == null ? 0 : _timeSeries.getTimeSeriesStatistics().getNumberValuesReject();
	}

	/** Values with the questionable quality flag (8). */
	public int getNumberValuesQuestion()
	{
		return _timeSeries == null ? 0 : _timeSeries.getTimeSeriesStatistics().getNumberValuesQuestion();
	}

	/** Missing values (flag 4 or no value). */
	public int getNumberValuesMissing()
	{
		return _timeSeries == null ? 0 : _timeSeries.getTimeSeriesStatistics().getNumberValuesMissing();
	}

	private static int count(TimeSeriesContainer tsc, int flag)
	{
		int n = 0;
		for (int i = 0; tsc != null && i < tsc.numberValues; i++)
		{
			boolean missing = flag == 4 && Const.isUndefined(tsc.values[i]);
			if (missing || (tsc.quality != null && (tsc.quality[i] & flag) != 0))
			{
				n++;
			}
		}
		return n;
	}

	public static int getNumberValuesReject(TimeSeriesContainer tsc)
	{
		return count(tsc, 16);
	}

	public static int getNumberValuesQuestion(TimeSeriesContainer tsc)
	{
		return count(tsc, 8);
	}

	public static int getNumberValuesMissing(TimeSeriesContainer tsc)
	{
		return count(tsc, 4);
	}
}
