// Replacement for hec.io.TimeSeriesContainer, which can't be had: one time series with public
// fields. Times are minutes (HecTime.value() scale), missing values -Float.MAX_VALUE, quality
// ints or null, interval in minutes (0 for irregular data).
package hec.io;

import hec.heclib.util.HecTime;
import hec.lang.DSSPathString;

import java.io.Serializable;

public class TimeSeriesContainer implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/** Record pathname, or database time-series id; empty until set. */
	public String fullName = "";
	/** File the record is in (or database URL). */
	public String fileName;
	public int[] times;
	public double[] values;
	public int[] quality;
	public int numberValues;
	/** Minutes between values, 0 for irregular data. */
	public int interval;
	public int startTime = hec.lang.Const.UNDEFINED_TIME;
	public int endTime = hec.lang.Const.UNDEFINED_TIME;
	public HecTime startHecTime;
	public HecTime endHecTime;
	public String timeZoneID;
	public int timeZoneRawOffset;
	public String units = "";
	public String type = "INST-VAL";
	public String parameter;
	/** Version (the F part of a pathname). */
	public String version;

	public TimeSeriesContainer()
	{
	}

	/** A deep copy. */
	@Override
	public Object clone()
	{
		TimeSeriesContainer copy = new TimeSeriesContainer();
		clone(copy);
		return copy;
	}

	/** Copies every field, arrays deep, into the target. */
	public void clone(TimeSeriesContainer target)
	{
		target.fullName = fullName;
		target.fileName = fileName;
		target.times = times == null ? null : times.clone();
		target.values = values == null ? null : values.clone();
		target.quality = quality == null ? null : quality.clone();
		target.numberValues = numberValues;
		target.interval = interval;
		target.startTime = startTime;
		target.endTime = endTime;
		target.startHecTime = startHecTime == null ? null : new HecTime(startHecTime);
		target.endHecTime = endHecTime == null ? null : new HecTime(endHecTime);
		target.timeZoneID = timeZoneID;
		target.timeZoneRawOffset = timeZoneRawOffset;
		target.units = units;
		target.type = type;
		target.parameter = parameter;
		target.version = version;
	}

	/** Keeps the values inside [start, end] (ends excluded when inclusive is false). */
	public void trimToTime(HecTime start, HecTime end, boolean inclusive)
	{
		if (times == null || start == null || end == null || !start.isDefined() || !end.isDefined())
			return;
		int n = Math.min(numberValues, times.length);
		int from = 0;
		while (from < n && (times[from] < start.value() || (!inclusive && times[from] == start.value())))
			from++;
		int to = n;
		while (to > from && (times[to - 1] > end.value() || (!inclusive && times[to - 1] == end.value())))
			to--;
		times = java.util.Arrays.copyOfRange(times, from, to);
		if (values != null)
			values = java.util.Arrays.copyOfRange(values, from, to);
		if (quality != null)
			quality = java.util.Arrays.copyOfRange(quality, from, to);
		numberValues = to - from;
		if (numberValues > 0)
		{
			startTime = times[0];
			endTime = times[numberValues - 1];
		}
		else
		{
			startTime = start.value();
			endTime = end.value();
		}
	}

	public String getName()
	{
		return fullName;
	}

	public String getFullName()
	{
		return fullName;
	}

	/** The pathname with the F part set to the version (where there is one), else the full name. */
	public String getFullVersionedName()
	{
		if (fullName == null || version == null || version.isEmpty() || !DSSPathString.isPathname(fullName))
			return fullName;
		DSSPathString path = new DSSPathString(fullName);
		path.setFPart(version);
		return path.getPathname();
	}

	/** The parameter, else the C part of a pathname, else the second part of a database id. */
	public String getParameterName()
	{
		if (parameter != null && !parameter.isEmpty())
			return parameter;
		if (fullName == null)
			return "";
		if (DSSPathString.isPathname(fullName))
			return new DSSPathString(fullName).getCPart();
		String[] parts = fullName.split("\\.");
		return parts.length > 1 ? parts[1] : "";
	}

	/** Location and parameter, e.g. "GAGE1 FLOW"; the full name where it isn't a pathname. */
	public String getShortName()
	{
		if (fullName == null || !DSSPathString.isPathname(fullName))
			return fullName;
		DSSPathString path = new DSSPathString(fullName);
		return (path.getBPart() + " " + path.getCPart()).trim();
	}

	public int[] getQuality()
	{
		return quality;
	}

	/** The quality as one-word rows, null when there is none. */
	public int[][] getQuality7()
	{
		if (quality == null)
			return null;
		int[][] q = new int[quality.length][1];
		for (int i = 0; i < quality.length; i++)
			q[i][0] = quality[i];
		return q;
	}

	@Override
	public String toString()
	{
		return fullName == null ? "" : fullName;
	}
}
