// Replacement for mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierBuilder, which can't
// be had: copies an identifier with parts replaced.
package mil.army.usace.hec.metadata.timeseries;

import mil.army.usace.hec.metadata.Version;

public class TimeSeriesIdentifierBuilder
{
	private final TimeSeriesIdentifier _from;
	private Version _version;

	public TimeSeriesIdentifierBuilder(TimeSeriesIdentifier from)
	{
		_from = from;
		_version = from.getVersion();
	}

	public TimeSeriesIdentifierBuilder withVersion(Version version)
	{
		_version = version;
		return this;
	}

	public TimeSeriesIdentifier build()
	{
		return new TimeSeriesIdentifier(_from._office, _from._parts.clone(), _version);
	}
}
