// Replacement for mil.army.usace.hec.metadata.OfficeId, which can't be had: an office id value.
package mil.army.usace.hec.metadata;

import java.io.Serializable;

public class OfficeId implements Serializable
{
	private final String _officeId;

	public OfficeId(String officeId)
	{
		_officeId = officeId;
	}

	public String getOfficeId()
	{
		return _officeId;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof OfficeId && String.valueOf(_officeId).equalsIgnoreCase(String.valueOf(((OfficeId) o)._officeId));
	}

	@Override
	public int hashCode()
	{
		return String.valueOf(_officeId).toUpperCase().hashCode();
	}

	@Override
	public String toString()
	{
		return _officeId;
	}
}
