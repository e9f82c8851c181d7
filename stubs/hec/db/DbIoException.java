// Replacement for hec.db.DbIoException, which can't be had: reading or writing the store failed.
package hec.db;

public class DbIoException extends DbException
{
	private static final long serialVersionUID = 1L;

	public DbIoException(String message)
	{
		super(message);
	}

	public DbIoException(Throwable cause)
	{
		super(cause);
	}

	public DbIoException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
