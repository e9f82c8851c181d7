// Replacement for hec.data.TimeWindow, which can't be had: a time window whose ends are each
// inclusive or exclusive.
package hec.data;

import java.io.Serializable;
import java.util.Date;

public class TimeWindow implements Serializable
{
	private final Date _start;
	private final boolean _startInclusive;
	private final Date _end;
	private final boolean _endInclusive;

	public TimeWindow(Date start, boolean startInclusive, Date end, boolean endInclusive)
	{
		_start = start;
		_startInclusive = startInclusive;
		_end = end;
		_endInclusive = endInclusive;
	}

	public boolean contains(Date time)
	{
		int s = time.compareTo(_start);
		int e = time.compareTo(_end);
		return (s > 0 || (s == 0 && _startInclusive)) && (e < 0 || (e == 0 && _endInclusive));
	}
}
