// Replacement for mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory, which can't
// be had: parses a time-series id Location.Parameter.Type.Interval.Duration.Version.
package mil.army.usace.hec.metadata.timeseries;

import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.OfficeId;
import mil.army.usace.hec.metadata.Version;

public final class TimeSeriesIdentifierFactory
{
	private TimeSeriesIdentifierFactory()
	{
	}

	/**
	 * @param office the office, or null
	 * @param text the dotted id; the version is everything after the fifth dot
	 * @param context not used by this replacement (the callers pass null)
	 */
	public static TimeSeriesIdentifier from(OfficeId office, String text, Object context)
			throws DataSetTimeSeriesIllegalArgumentException, DataSetIllegalArgumentException
	{
		if (text == null || text.trim().isEmpty())
		{
			throw new DataSetIllegalArgumentException("Empty time series identifier");
		}
		String[] parts = text.trim().split("\\.", 6);
		if (parts.length != 6)
		{
			throw new DataSetTimeSeriesIllegalArgumentException("Not a time series identifier: " + text);
		}
		for (String part : parts)
		{
			if (part.trim().isEmpty())
			{
				throw new DataSetTimeSeriesIllegalArgumentException("Empty part in time series identifier: " + text);
			}
		}
		return new TimeSeriesIdentifier(office, java.util.Arrays.copyOf(parts, 5), new Version(parts[5]));
	}
}
