// Replacement for mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier, which can't be had:
// a database time-series id Location.Parameter.Type.Interval.Duration.Version, with an optional
// office.
package mil.army.usace.hec.metadata.timeseries;

import mil.army.usace.hec.metadata.OfficeId;
import mil.army.usace.hec.metadata.Version;

import java.io.Serializable;
import java.util.Objects;
import java.util.Optional;

public class TimeSeriesIdentifier implements Serializable
{
	final OfficeId _office;
	final String[] _parts;
	final Version _version;

	TimeSeriesIdentifier(OfficeId office, String[] parts, Version version)
	{
		_office = office;
		_parts = parts;
		_version = version;
	}

	/** The dotted id, office left out. */
	public String getTimeSeriesId()
	{
		return String.join(".", _parts) + "." + _version;
	}

	public Optional<OfficeId> getOfficeId()
	{
		return Optional.ofNullable(_office);
	}

	public String getLocation()
	{
		return _parts[0];
	}

	public String getParameter()
	{
		return _parts[1];
	}

	public String getParameterType()
	{
		return _parts[2];
	}

	public String getInterval()
	{
		return _parts[3];
	}

	public String getDuration()
	{
		return _parts[4];
	}

	public Version getVersion()
	{
		return _version;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof TimeSeriesIdentifier && Objects.equals(_office, ((TimeSeriesIdentifier) o)._office)
				&& getTimeSeriesId().equals(((TimeSeriesIdentifier) o).getTimeSeriesId());
	}

	@Override
	public int hashCode()
	{
		return getTimeSeriesId().hashCode();
	}

	@Override
	public String toString()
	{
		return getTimeSeriesId();
	}
}
