// Replacement for hec.heclib.util.HecTimeArray, which can't be had: a list of times in minutes.
package hec.heclib.util;

public class HecTimeArray
{
	private final int[] _times;

	/** The times in minutes (HecTime.value() scale). */
	public HecTimeArray(int[] times)
	{
		_times = times == null ? new int[0] : times.clone();
	}

	public int[] getIntArray()
	{
		return _times.clone();
	}
}
