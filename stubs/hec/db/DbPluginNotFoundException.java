// Replacement for hec.db.DbPluginNotFoundException, which can't be had: no database plugin for a
// connection's plugin key.
package hec.db;

public class DbPluginNotFoundException extends DbException
{
	private static final long serialVersionUID = 1L;

	public DbPluginNotFoundException(String message)
	{
		super(message);
	}
}
