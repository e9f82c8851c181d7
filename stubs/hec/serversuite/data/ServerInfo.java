// Replacement for hec.serversuite.data.ServerInfo, which can't be had: where a server is; for the
// store replacement, the URL or path of the store file.
package hec.serversuite.data;

public class ServerInfo
{
	private final String _url;

	public ServerInfo(String url)
	{
		_url = url;
	}

	public String getUrl()
	{
		return _url;
	}
}
