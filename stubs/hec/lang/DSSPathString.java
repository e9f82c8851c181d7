// Replacement for hec.lang.DSSPathString, which can't be had: a DSS pathname "/A/B/C/D/E/F/"
// split into its six parts and built back from them.
package hec.lang;

public class DSSPathString
{
	protected final String[] _parts = {"", "", "", "", "", ""};

	/** Splits a pathname; missing parts are empty. */
	public DSSPathString(String pathname)
	{
		String p = pathname == null ? "" : pathname.trim();
		if (p.startsWith("/"))
			p = p.substring(1);
		String[] split = p.split("/", -1);
		for (int i = 0; i < 6 && i < split.length; i++)
			_parts[i] = split[i].trim();
	}

	/** True for a string of the form /A/B/C/D/E/F/ (seven slashes). */
	public static boolean isPathname(String text)
	{
		if (text == null)
			return false;
		String t = text.trim();
		return t.startsWith("/") && t.endsWith("/") && t.chars().filter(c -> c == '/').count() == 7;
	}

	public String getAPart()
	{
		return _parts[0];
	}

	public String getBPart()
	{
		return _parts[1];
	}

	public String getCPart()
	{
		return _parts[2];
	}

	public String getDPart()
	{
		return _parts[3];
	}

	public String getEPart()
	{
		return _parts[4];
	}

	public String getFPart()
	{
		return _parts[5];
	}

	public void setAPart(String s)
	{
		_parts[0] = s == null ? "" : s;
	}

	public void setBPart(String s)
	{
		_parts[1] = s == null ? "" : s;
	}

	public void setCPart(String s)
	{
		_parts[2] = s == null ? "" : s;
	}

	public void setDPart(String s)
	{
		_parts[3] = s == null ? "" : s;
	}

	public void setEPart(String s)
	{
		_parts[4] = s == null ? "" : s;
	}

	public void setFPart(String s)
	{
		_parts[5] = s == null ? "" : s;
	}

	/** The pathname "/A/B/C/D/E/F/". */
	public String getPathname()
	{
		return "/" + String.join("/", _parts) + "/";
	}

	@Override
	public String toString()
	{
		return getPathname();
	}
}
