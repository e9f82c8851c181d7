// Replacement for hec.db.ConnectionFactory, which can't be had: builds the data access factory
// of a connection for the two plugins of the store replacement.
package hec.db;

public final class ConnectionFactory
{
	/** Plugin key of the time-series database (a store file). */
	public static final String STORE_PLUGIN = "db-store";
	/** Plugin key of a REST data source (also a store file on this machine). */
	public static final String RADAR_PLUGIN = "db-radar";

	private ConnectionFactory()
	{
	}

	/** The factory for the connection's plugin key; any other key throws. */
	public static DataAccessFactory newInstance(DbConnection connection) throws DbPluginNotFoundException
	{
		String key = connection.getPluginKey();
		if (!STORE_PLUGIN.equals(key) && !RADAR_PLUGIN.equals(key))
		{
			throw new DbPluginNotFoundException("No database plugin for key " + key);
		}
		return new DataAccessFactory(connection);
	}
}
