// Replacement for hec.model.Interpolate, which can't be had: the search in a list of times.
package hec.model;

public final class Interpolate
{
	private Interpolate()
	{
	}

	/** Index of the last of the first n ascending times at or before time; -1 when all are after
	 *  it, n - 1 when all are before it. */
	public static int bisearch(int[] times, int time, int n)
	{
		int lo = 0;
		int hi = Math.min(n, times.length) - 1;
		int found = -1;
		while (lo <= hi)
		{
			int mid = (lo + hi) >>> 1;
			if (times[mid] <= time)
			{
				found = mid;
				lo = mid + 1;
			}
			else
				hi = mid - 1;
		}
		return found;
	}
}
