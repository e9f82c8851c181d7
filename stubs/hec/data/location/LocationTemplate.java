// Replacement for hec.data.location.LocationTemplate, which can't be had: the key of a location
// (office and location id).
package hec.data.location;

public class LocationTemplate
{
	final String _officeId;
	final String _locationId;

	public LocationTemplate(String officeId, String locationId)
	{
		_officeId = officeId;
		_locationId = locationId;
	}
}
