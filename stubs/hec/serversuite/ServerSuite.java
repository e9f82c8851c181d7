// Replacement for hec.serversuite.ServerSuite, which can't be had: the session with one
// authentication source. There is no sign-in server: logging in opens the store file that the
// source's URL names, and fails when it can't be read.
package hec.serversuite;

import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbException;
import hec.lang.LoginException;
import hec.serversuite.data.CwmsAuthenticationSource;

import mil.army.usace.hec.serversuite.radar.RadarAuthenticationSource;

public class ServerSuite
{
	private final CwmsAuthenticationSource _server;
	private DataAccessFactory _dataAccessFactory;

	ServerSuite(CwmsAuthenticationSource server)
	{
		_server = server;
	}

	public CwmsAuthenticationSource getServer()
	{
		return _server;
	}

	/** The access to the source's store; fails before a login. */
	public DataAccessFactory getDataAccessFactory() throws ClientAuthenticationException
	{
		if (_dataAccessFactory == null)
		{
			throw new ClientAuthenticationException("Not logged in to " + _server.getDisplayName());
		}
		return _dataAccessFactory;
	}

	/**
	 * Opens the source's store (REST sources through the db-radar plugin) in the source's office.
	 * A database source's suite becomes the one ServerSuiteUtil holds.
	 */
	public void login(String applicationName) throws LoginException
	{
		DbConnection connection = new DbConnection(_server instanceof RadarAuthenticationSource
				? ConnectionFactory.RADAR_PLUGIN : ConnectionFactory.STORE_PLUGIN);
		connection.setDatabaseUrl(_server.getServerInfo().getUrl());
		connection.setSessionOfficeId(_server.getOfficeId());
		try
		{
			DataAccessFactory factory = ConnectionFactory.newInstance(connection);
			factory.connect();
			_dataAccessFactory = factory;
		}
		catch (DbException e)
		{
			throw new LoginException(applicationName + " can't log in to " + _server.getDisplayName() + ": "
					+ e.getMessage());
		}
		ServerSuiteUtil.loggedIn(this);
	}
}
