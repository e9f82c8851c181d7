// Replacement for rma.util.TimeInterval, which can't be had: a length of time given as a unit
// (MINUTE, HOUR, DAY, WEEK, MONTH, YEAR; plural and case don't matter) and a count.
package rma.util;

import java.util.Locale;

public class TimeInterval
{
	private static final String[] TYPES = {"MINUTE", "HOUR", "DAY", "WEEK", "MONTH", "YEAR"};
	/** Minutes of each type; a month counts 30 days, a year 365. */
	private static final long[] MINUTES = {1, 60, 1440, 7 * 1440, 30 * 1440, 365 * 1440};

	private final long _minutes;

	public TimeInterval(String type, int length)
		throws IllegalTimeIntervalLengthException, IllegalTimeIntervalTypeException
	{
		String t = type == null ? "" : type.trim().toUpperCase(Locale.US);
		if (t.endsWith("S"))
			t = t.substring(0, t.length() - 1);
		int index = java.util.Arrays.asList(TYPES).indexOf(t);
		if (index < 0)
			throw new IllegalTimeIntervalTypeException("Unknown time interval type: " + type);
		if (length < 1)
			throw new IllegalTimeIntervalLengthException("Time interval length must be at least 1: " + length);
		_minutes = MINUTES[index] * length;
	}

	/** The interval in milliseconds. */
	public long getInterval()
	{
		return _minutes * 60000L;
	}
}
