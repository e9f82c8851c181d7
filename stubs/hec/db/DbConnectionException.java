// Replacement for hec.db.DbConnectionException, which can't be had: the store named by the
// connection's database URL can't be reached (missing or unreadable file).
package hec.db;

public class DbConnectionException extends DbException
{
	private static final long serialVersionUID = 1L;

	public DbConnectionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
