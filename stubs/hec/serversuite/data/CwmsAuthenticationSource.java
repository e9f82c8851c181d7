// Replacement for hec.serversuite.data.CwmsAuthenticationSource, which can't be had: a source to
// log in to (display name, URL or path of its store file, office), equal by value.
package hec.serversuite.data;

import java.util.Objects;

public class CwmsAuthenticationSource
{
	private final String _displayName;
	private final String _url;
	private final String _officeId;

	/**
	 * @param url the store file: a plain path or a file: URL
	 */
	public CwmsAuthenticationSource(String displayName, String url, String officeId)
	{
		_displayName = displayName;
		_url = url;
		_officeId = officeId;
	}

	public String getDisplayName()
	{
		return _displayName;
	}

	public String getOfficeId()
	{
		return _officeId;
	}

	public ServerInfo getServerInfo()
	{
		return new ServerInfo(_url);
	}

	/** The lookup path of the source's ServerSuiteBuilder. */
	public String getLookup()
	{
		return "ServerSuite/" + getClass().getSimpleName();
	}

	/** One line of XML: an element with displayName, url and office attributes. */
	public String toXml()
	{
		return toXml("cwmsAuthenticationSource");
	}

	protected String toXml(String element)
	{
		return "<" + element + " displayName=\"" + escape(_displayName) + "\" url=\"" + escape(_url)
				+ "\" office=\"" + escape(_officeId) + "\"/>";
	}

	private static String escape(String text)
	{
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("\n", "&#10;").replace("\r", "&#13;");
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null || o.getClass() != getClass())
		{
			return false;
		}
		CwmsAuthenticationSource that = (CwmsAuthenticationSource) o;
		return Objects.equals(_displayName, that._displayName) && Objects.equals(_url, that._url)
				&& Objects.equals(_officeId, that._officeId);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(_displayName, _url, _officeId);
	}

	@Override
	public String toString()
	{
		return _displayName;
	}
}
