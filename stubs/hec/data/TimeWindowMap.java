// Replacement for hec.data.TimeWindowMap, which can't be had: the time windows of a series whose
// values are to be deleted.
package hec.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeWindowMap implements Serializable
{
	private final List<TimeWindow> _windows = new ArrayList<>();

	public TimeWindowMap()
	{
	}

	public void add(TimeWindow window)
	{
		_windows.add(window);
	}

	public boolean isEmpty()
	{
		return _windows.isEmpty();
	}

	/** True when any window holds the time. */
	public boolean contains(Date time)
	{
		return _windows.stream().anyMatch(w -> w.contains(time));
	}
}
