// Replacement for hec.serversuite.ServerSuiteBuilder, which can't be had: builds the server suite
// of an authentication source (found through rma.util.lookup.Lookups).
package hec.serversuite;

import hec.serversuite.data.CwmsAuthenticationSource;

public class ServerSuiteBuilder
{
	/** A suite over the source's store, not logged in yet. */
	public ServerSuite build(CwmsAuthenticationSource source)
	{
		return new ServerSuite(source);
	}
}
