// Replacement for hec.db.DbConnection, which can't be had: the description of a connection
// (plugin key, database URL naming the store file, session office).
package hec.db;

public class DbConnection
{
	private final String _pluginKey;
	private String _databaseUrl;
	private String _sessionOfficeId;

	public DbConnection(String pluginKey)
	{
		_pluginKey = pluginKey;
	}

	public String getPluginKey()
	{
		return _pluginKey;
	}

	/** The store file: a plain path or a file: URL. */
	public void setDatabaseUrl(String databaseUrl)
	{
		_databaseUrl = databaseUrl;
	}

	public String getDatabaseUrl()
	{
		return _databaseUrl;
	}

	public void setSessionOfficeId(String officeId)
	{
		_sessionOfficeId = officeId;
	}

	public String getSessionOfficeId()
	{
		return _sessionOfficeId;
	}
}
