// Replacement for mil.army.usace.hec.data.timeseries.TimeSeriesStatistics, which can't be had: the
// counts of questionable, rejected and missing values of a series, read from its values and
// quality codes (questionable 8, rejected 16, missing 4 or a NaN value).
package mil.army.usace.hec.data.timeseries;

import java.io.Serializable;

public class TimeSeriesStatistics implements Serializable
{
	private final TimeSeries _series;
	private boolean _countMissing = true;
	private boolean _countTrailingMissing = true;

	TimeSeriesStatistics(TimeSeries series)
	{
		_series = series;
	}

	/**
	 * @param countMissing whether missing values are counted at all
	 * @param countTrailingMissing whether the run of missing values at the end (not reported yet)
	 *        counts too
	 */
	public void setCountMissing(boolean countMissing, boolean countTrailingMissing)
	{
		_countMissing = countMissing;
		_countTrailingMissing = countTrailingMissing;
	}

	private int count(int flag)
	{
		int[] q = _series.getQuality();
		int n = 0;
		for (int i = 0; q != null && i < q.length; i++)
		{
			if ((q[i] & flag) != 0)
			{
				n++;
			}
		}
		return n;
	}

	public int getNumberValuesQuestion()
	{
		return count(8);
	}

	public int getNumberValuesReject()
	{
		return count(16);
	}

	public int getNumberValuesMissing()
	{
		if (!_countMissing)
		{
			return 0;
		}
		int end = _series.getValues().length;
		if (!_countTrailingMissing)
		{
			while (end > 0 && _series.isMissing(end - 1))
			{
				end--;
			}
		}
		int n = 0;
		for (int i = 0; i < end; i++)
		{
			if (_series.isMissing(i))
			{
				n++;
			}
		}
		return n;
	}
}
