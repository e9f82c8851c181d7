// Replacement for hec.db.cwms.DataAccessKey, which can't be had: the key of one piece of work on
// the store. The store replacement has no JDBC connection, so get(Connection.class) is empty.
package hec.db.cwms;

import hec.db.DataAccessFactory;

import java.util.Optional;

public class DataAccessKey implements AutoCloseable
{
	private final DataAccessFactory _factory;
	private final String _name;

	public DataAccessKey(DataAccessFactory factory, String name)
	{
		_factory = factory;
		_name = name;
	}

	/** What the key holds of the given type: nothing, as the store is a file. */
	public <T> Optional<T> get(Class<T> type)
	{
		return Optional.empty();
	}

	@Override
	public void close()
	{
		// The store is read and written whole on each call; nothing stays open.
	}

	@Override
	public String toString()
	{
		return _name + " on " + _factory.getDbConnection().getDatabaseUrl();
	}
}
