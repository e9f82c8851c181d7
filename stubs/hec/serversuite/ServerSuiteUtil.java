// Replacement for hec.serversuite.ServerSuiteUtil, which can't be had: the server suites that are
// logged in; the connected one is the last database (not REST) suite logged in, none before.
package hec.serversuite;

import hec.serversuite.data.CwmsAuthenticationSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mil.army.usace.hec.serversuite.radar.RadarAuthenticationSource;

public final class ServerSuiteUtil
{
	/** The suites logged in, by source. */
	public static final class SuiteFactory
	{
		private final Map<CwmsAuthenticationSource, ServerSuite> _suites = new ConcurrentHashMap<>();

		/** The suite logged in for the source, or null. */
		public ServerSuite getInstance(CwmsAuthenticationSource source)
		{
			return _suites.get(source);
		}
	}

	private static final SuiteFactory FACTORY = new SuiteFactory();
	private static volatile ServerSuite _serverSuite;

	private ServerSuiteUtil()
	{
	}

	/** The database suite logged in, or null. */
	public static ServerSuite getServerSuite()
	{
		return _serverSuite;
	}

	public static boolean isConnected()
	{
		return _serverSuite != null;
	}

	public static SuiteFactory getFactory()
	{
		return FACTORY;
	}

	static void loggedIn(ServerSuite suite)
	{
		FACTORY._suites.put(suite.getServer(), suite);
		if (!(suite.getServer() instanceof RadarAuthenticationSource))
		{
			_serverSuite = suite;
		}
	}
}
