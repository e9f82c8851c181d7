// Replacement for hec.db.DataAccessFactory, which can't be had: the access to one store file
// (see StoreFile) through the connection that names it. There is no JDBC connection: the DAOs
// read and write the file.
package hec.db;

import hec.db.cwms.DataAccessKey;

import java.nio.file.Files;
import java.sql.Connection;

public class DataAccessFactory
{
	private final DbConnection _connection;

	DataAccessFactory(DbConnection connection)
	{
		_connection = connection;
	}

	/** Reads the store; fails when it can't be read. */
	public void connect() throws DbConnectionException
	{
		try
		{
			StoreFile.read(_connection.getDatabaseUrl());
		}
		catch (Exception e)
		{
			throw new DbConnectionException("Can't read the store " + _connection.getDatabaseUrl() + ": " + e, e);
		}
	}

	/** A DAO of the given type (CwmsTimeSeriesDao, CwmsCatalogDao or CatalogDao) over this store. */
	public <T> T getDao(Class<T> type)
	{
		try
		{
			return type.getConstructor(DataAccessFactory.class).newInstance(this);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("No DAO " + type.getName(), e);
		}
	}

	/** As getDao(Class); the connection is not used. */
	public <T> T getDao(Class<T> type, Connection connection)
	{
		return getDao(type);
	}

	/** Null, as there is no JDBC connection; fails when the store file can't be read. */
	public Connection getPooledConnection() throws DbConnectionException
	{
		checkReadable();
		// Returns null here, where the real factory hands out a pooled JDBC connection.
		return null;
	}

	/**
	 * Does nothing here, where the real factory closes the handed-out connection.
	 */
	public void closeConnection(Connection connection, boolean commit)
	{
		// Nothing is held open between calls.
	}

	/** A key for one piece of work; fails when the store file can't be read. */
	public DataAccessKey getDataAccessKey(String name) throws DbConnectionException
	{
		checkReadable();
		return new DataAccessKey(this, name);
	}

	public DbConnection getDbConnection()
	{
		return _connection;
	}

	/** The database URL: the store file. */
	public String getDataSourceUrl() throws DbConnectionException
	{
		return _connection.getDatabaseUrl();
	}

	/** The session office. */
	public String getOfficeId() throws DbConnectionException, DbIoException
	{
		return _connection.getSessionOfficeId();
	}

	private void checkReadable() throws DbConnectionException
	{
		String url = _connection.getDatabaseUrl();
		try
		{
			if (url != null && Files.isReadable(StoreFile.toPath(url)))
			{
				return;
			}
		}
		catch (RuntimeException e)
		{
			throw new DbConnectionException("Can't reach the store " + url, e);
		}
		throw new DbConnectionException("Can't read the store " + url, null);
	}

	/** Reads the store, as the DAOs do for each call. */
	public StoreFile readStore() throws DbIoException
	{
		try
		{
			return StoreFile.read(_connection.getDatabaseUrl());
		}
		catch (Exception e)
		{
			throw new DbIoException("Can't read the store " + _connection.getDatabaseUrl() + ": " + e, e);
		}
	}
}
