// Replacement for hec.db.DbException, which can't be had: the base of the database failures of
// the store replacement (a time-series store in a text file, see StoreFile).
package hec.db;

public class DbException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DbException(String message)
	{
		super(message);
	}

	public DbException(Throwable cause)
	{
		super(cause);
	}

	public DbException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
