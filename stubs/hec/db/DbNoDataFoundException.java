// Replacement for hec.db.DbNoDataFoundException, which can't be had: the store holds no such
// time series.
package hec.db;

public class DbNoDataFoundException extends DbIoException
{
	private static final long serialVersionUID = 1L;

	public DbNoDataFoundException(String message)
	{
		super(message);
	}
}
