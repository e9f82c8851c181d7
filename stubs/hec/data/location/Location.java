// Replacement for hec.data.location.Location, which can't be had: a location record of the
// database. Elevation is kept in meters (unit system 2); the location id is base-sub.
package hec.data.location;

import hec.data.DataSetException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.lang.Const;

public class Location
{
	public static final String[] NATION_LIST = {"UNITED STATES", "CANADA", "MEXICO"};

	private String _officeId;
	private String _locationId;
	private Double _latitude;
	private Double _longitude;
	private Double _publishedLatitude;
	private Double _publishedLongitude;
	private Double _elevation;
	private String _locationType;
	private String _locationKind;
	private String _timezoneId;
	private String _horizontalDatum;
	private String _verticalDatum;
	private String _nation;
	private String _nearestCity;
	private String _boundingOfficeId;
	private String _stateInitial;
	private String _countyName;
	private String _publicName;
	private String _longName;
	private String _description;
	private String _mapLabel;
	private boolean _active = true;

	public Location(LocationTemplate template)
	{
		_officeId = template._officeId;
		_locationId = template._locationId;
	}

	public String getOfficeId() { return _officeId; }
	public void setOfficeId(String officeId) { _officeId = officeId; }
	public void setLocationId(String locationId) { _locationId = locationId; }

	/** The location id up to the first '-'. */
	public String getBaseLocationId()
	{
		return _locationId == null ? null : _locationId.split("-", 2)[0];
	}

	/** The location id after the first '-', "" when there is none. */
	public String getSubLocationId()
	{
		if (_locationId == null)
			return null;
		int dash = _locationId.indexOf('-');
		return dash < 0 ? "" : _locationId.substring(dash + 1);
	}

	public Double getLatitude() { return _latitude; }
	public void setLatitude(double latitude) { _latitude = latitude; }
	public Double getLongitude() { return _longitude; }
	public void setLongitude(double longitude) { _longitude = longitude; }
	public Double getPublishedLatitude() { return _publishedLatitude; }
	public void setPublishedLatitude(double latitude) { _publishedLatitude = latitude; }
	public Double getPublishedLongitude() { return _publishedLongitude; }
	public void setPublishedLongitude(double longitude) { _publishedLongitude = longitude; }

	/** The elevation in meters, null when unset. */
	public Double getElevation() { return _elevation; }

	/** Keeps the elevation in meters, converted from feet when the value is in unit system 1. */
	public void setElevation(ParamDouble elevation)
	{
		if (elevation == null || Const.isUndefined(elevation.getValue()))
		{
			_elevation = null;
			return;
		}
		double value = elevation.getValue();
		if (elevation.getUnitSystem() == 1)
		{
			try
			{
				value = Units.convertUnits(elevation, Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, 1),
						Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, 2)).getValue();
			}
			catch (DataSetException e)
			{
				throw new IllegalStateException(e);
			}
		}
		_elevation = value;
	}

	public String getLocationType() { return _locationType; }
	public void setLocationType(String locationType) { _locationType = locationType; }
	public String getLocationKind() { return _locationKind; }
	public void setLocationKind(String locationKind) { _locationKind = locationKind; }
	public String getTimezoneId() { return _timezoneId; }
	public void setTimezoneId(String timezoneId) { _timezoneId = timezoneId; }
	public String getHorizontalDatum() { return _horizontalDatum; }
	public void setHorizontalDatum(String datum) { _horizontalDatum = datum; }
	public String getVerticalDatum() { return _verticalDatum; }
	public void setVerticalDatum(String datum) { _verticalDatum = datum; }
	public String getNation() { return _nation; }
	public void setNation(String nation) { _nation = nation; }
	public String getNearestCity() { return _nearestCity; }
	public void setNearestCity(String nearestCity) { _nearestCity = nearestCity; }
	public String getBoundingOfficeId() { return _boundingOfficeId; }
	public void setBoundingOfficeId(String officeId) { _boundingOfficeId = officeId; }
	public String getStateInitial() { return _stateInitial; }
	public void setStateInitial(String stateInitial) { _stateInitial = stateInitial; }
	public String getCountyName() { return _countyName; }
	public void setCountyName(String countyName) { _countyName = countyName; }
	public String getPublicName() { return _publicName; }
	public void setPublicName(String publicName) { _publicName = publicName; }
	public String getLongName() { return _longName; }
	public void setLongName(String longName) { _longName = longName; }
	public String getDescription() { return _description; }
	public void setDescription(String description) { _description = description; }
	public String getMapLabel() { return _mapLabel; }
	public void setMapLabel(String mapLabel) { _mapLabel = mapLabel; }
	public boolean getActive() { return _active; }
	public void setActive(boolean active) { _active = active; }
}
