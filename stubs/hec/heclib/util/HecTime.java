// Replacement for hec.heclib.util.HecTime, which can't be had: a wall-clock time held as whole
// minutes from 31 Dec 1899 00:00 (minute 0 of day 0; 01 Jan 1900 is day 1), or undefined.
// Strings: date(7) "01Jan2020", time() "1200", dateAndTime() and toString(14) "01Jan2020, 12:00",
// toString() "01Jan2020 1200". new HecTime(String) and set(String) read all of these back,
// and also "2020-01-01 12:00" / "2020-01-01T12:00[:ss]"; a date alone means 0000.
package hec.heclib.util;

import hec.lang.Const;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HecTime implements java.io.Serializable
{
	/** Minutes from 31 Dec 1899 00:00 to 01 Jan 1970 00:00. */
	private static final long EPOCH_MINUTES = 25568L * 1440L;
	private static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);
	private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG",
			"SEP", "OCT", "NOV", "DEC"};
	private static final Pattern HEC_FORMAT = Pattern.compile(
			"(\\d{1,2})\\s*([A-Za-z]{3})[A-Za-z]*\\s*(\\d{2,4})(?:\\s*,?\\s*(\\d{1,2}):?(\\d{2})(?::(\\d{2}))?)?");
	private static final Pattern ISO_FORMAT = Pattern.compile(
			"(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):?(\\d{2})(?::(\\d{2}))?)?");

	private int _minutes = Const.UNDEFINED_TIME;

	/** An undefined time. */
	public HecTime()
	{
	}

	/** A copy of the given time. */
	public HecTime(HecTime other)
	{
		set(other);
	}

	/** Parses a time string (see the class comment); undefined when it can't be read. */
	public HecTime(String dateTime)
	{
		set(dateTime);
	}

	/** A time of the given minutes; the second argument is the unit (1 = minutes). */
	public HecTime(int value, int unit)
	{
		set(value * (unit > 1 ? unit : 1));
	}

	public int value()
	{
		return _minutes;
	}

	public void set(int minutes)
	{
		_minutes = minutes;
	}

	public void set(HecTime other)
	{
		_minutes = other == null ? Const.UNDEFINED_TIME : other._minutes;
	}

	/** Sets the time from a string; returns 0 when read, -1 (and undefined) when not. */
	public int set(String dateTime)
	{
		Integer minutes = parse(dateTime);
		_minutes = minutes == null ? Const.UNDEFINED_TIME : minutes;
		return minutes == null ? -1 : 0;
	}

	public void setUndefined()
	{
		_minutes = Const.UNDEFINED_TIME;
	}

	public boolean isDefined()
	{
		return _minutes != Const.UNDEFINED_TIME;
	}

	public boolean equalTo(HecTime other)
	{
		return other != null && _minutes == other._minutes;
	}

	public boolean greaterThan(HecTime other)
	{
		return other != null && _minutes > other._minutes;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof HecTime && ((HecTime) o)._minutes == _minutes;
	}

	@Override
	public int hashCode()
	{
		return _minutes;
	}

	/** Adds minutes. */
	public void add(int minutes)
	{
		if (isDefined())
			_minutes += minutes;
	}

	/** Subtracts minutes. */
	public void subtract(int minutes)
	{
		add(-minutes);
	}

	public void addHours(int hours)
	{
		add(hours * 60);
	}

	public void subtractHours(int hours)
	{
		add(-hours * 60);
	}

	/** Sets the time from milliseconds since 1970 (UTC). */
	public void setTimeInMillis(long millis)
	{
		_minutes = (int) (Math.floorDiv(millis, 60000L) + EPOCH_MINUTES);
	}

	/** The time as milliseconds since 1970, read as UTC. */
	public long getTimeInMillis()
	{
		return (_minutes - EPOCH_MINUTES) * 60000L;
	}

	/** The time as milliseconds since 1970, read as a wall time in the calendar's zone. */
	public long getTimeInMillis(Calendar cal)
	{
		return toInstant(getTimeInMillis(), cal.getTimeZone());
	}

	/** The instant of this time read in a zone offset from UTC by the given minutes. */
	public Date getJavaDate(int offsetMinutes)
	{
		return new Date(getTimeInMillis() - offsetMinutes * 60000L);
	}

	/** The date; style 7 (and any other) gives "01Jan2020". Empty when undefined. */
	public String date(int style)
	{
		if (!isDefined())
			return "";
		LocalDateTime t = local();
		String month = t.getMonth().getDisplayName(TextStyle.SHORT, Locale.US);
		return String.format("%02d%s%04d", t.getDayOfMonth(), month, t.getYear());
	}

	/** The time of day as "hhmm", empty when undefined. */
	public String time()
	{
		if (!isDefined())
			return "";
		LocalDateTime t = local();
		// Midnight prints here as 0000 of the next day, in date() as well. HecTime in the HEC
		// library by default prints it as 2400 of the day before, so "01Jan2020, 24:00" there is
		// "02Jan2020, 00:00" here.
		return String.format("%02d%02d", t.getHour(), t.getMinute());
	}

	/** "01Jan2020, 12:00", empty when undefined. */
	public String dateAndTime()
	{
		if (!isDefined())
			return "";
		LocalDateTime t = local();
		return date(7) + String.format(", %02d:%02d", t.getHour(), t.getMinute());
	}

	/** Style 14 (and any other) gives dateAndTime(). */
	public String toString(int style)
	{
		return dateAndTime();
	}

	@Override
	public String toString()
	{
		return isDefined() ? date(7) + " " + time() : "";
	}

	/** Shifts the wall time in place from one zone to the other, daylight saving included. */
	public static void convertTimeZone(HecTime time, TimeZone from, TimeZone to)
	{
		convertTimeZone(time, from, to, true);
	}

	/** Shifts the wall time in place from one zone to the other; with respectDaylightSaving false
	 *  only the zones' raw offsets are used. A null zone leaves the time as it is. */
	public static void convertTimeZone(HecTime time, TimeZone from, TimeZone to, boolean respectDaylightSaving)
	{
		if (time == null || from == null || to == null || !time.isDefined())
			return;
		long wall = time.getTimeInMillis();
		long shifted;
		if (respectDaylightSaving)
		{
			long instant = toInstant(wall, from);
			shifted = instant + to.getOffset(instant);
		}
		else
		{
			shifted = wall - from.getRawOffset() + to.getRawOffset();
		}
		time.setTimeInMillis(shifted);
	}

	/** The instant of a wall time (given as if UTC millis) in the zone. */
	static long toInstant(long wall, TimeZone zone)
	{
		long guess = wall - zone.getRawOffset();
		return wall - zone.getOffset(guess);
	}

	private LocalDateTime local()
	{
		return BASE.plusMinutes(_minutes);
	}

	/** Minutes of a time string, null when it can't be read. */
	static Integer parse(String text)
	{
		if (text == null)
			return null;
		text = text.trim();
		try
		{
			Matcher m = HEC_FORMAT.matcher(text);
			int year, month, day;
			if (m.matches())
			{
				day = Integer.parseInt(m.group(1));
				month = monthIndex(m.group(2));
				year = Integer.parseInt(m.group(3));
				if (m.group(3).length() == 2)
					year += year < 50 ? 2000 : 1900;
			}
			else
			{
				m = ISO_FORMAT.matcher(text);
				if (!m.matches())
					return null;
				year = Integer.parseInt(m.group(1));
				month = Integer.parseInt(m.group(2));
				day = Integer.parseInt(m.group(3));
			}
			if (month < 1)
				return null;
			int hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
			int minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
			if (hour > 24 || minute > 59 || (hour == 24 && minute > 0))
				return null;
			LocalDateTime t = LocalDate.of(year, month, day).atStartOfDay().plusMinutes(hour * 60L + minute);
			return (int) java.time.Duration.between(BASE, t).toMinutes();
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	private static int monthIndex(String name)
	{
		String upper = name.toUpperCase(Locale.US);
		for (int i = 0; i < MONTHS.length; i++)
		{
			if (MONTHS[i].equals(upper))
				return i + 1;
		}
		return -1;
	}
}
