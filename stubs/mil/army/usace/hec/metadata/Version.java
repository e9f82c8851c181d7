// Replacement for mil.army.usace.hec.metadata.Version, which can't be had: the version part of a
// time-series identifier.
package mil.army.usace.hec.metadata;

import java.io.Serializable;

public class Version implements Serializable
{
	private final String _version;

	/** Rejects a null or blank version. */
	public Version(String version) throws DataSetIllegalArgumentException
	{
		if (version == null || version.trim().isEmpty())
		{
			throw new DataSetIllegalArgumentException("Empty version");
		}
		_version = version.trim();
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Version && _version.equals(((Version) o)._version);
	}

	@Override
	public int hashCode()
	{
		return _version.hashCode();
	}

	@Override
	public String toString()
	{
		return _version;
	}
}
