// Replacement for hec.data.DbOfficeId, which can't be had: an office of the database.
package hec.data;

public class DbOfficeId
{
	private final String _officeId;

	public DbOfficeId(String officeId)
	{
		_officeId = officeId;
	}

	public String getOfficeId()
	{
		return _officeId;
	}
}
