// Replacement for hec.model.TsDataSetName, which can't be had: the name of a data set, either a
// DSS record "[file:]/A/B/C/D/E/F/" (the file may be remote, "//host:port:/path/file.dss") or a
// database time-series id "Location.Parameter.Type.Interval.Duration.Version", whose six parts
// stand as A to F.
package hec.model;

import hec.lang.DSSPathString;

public class TsDataSetName extends DSSPathString
{
	private final boolean _fromOracle;
	private final String _filename;

	public TsDataSetName(String name)
	{
		super("");
		String text = name == null ? "" : name.trim();
		int start = pathnameStart(text);
		_fromOracle = start < 0;
		if (_fromOracle)
		{
			_filename = "";
			String[] split = text.split("\\.", -1);
			if (split.length > 6)
			{
				// a version holding dots keeps them
				String[] joined = new String[6];
				System.arraycopy(split, 0, joined, 0, 5);
				joined[5] = String.join(".", java.util.Arrays.copyOfRange(split, 5, split.length));
				split = joined;
			}
			for (int i = 0; i < split.length; i++)
				_parts[i] = split[i].trim();
		}
		else
		{
			String file = text.substring(0, start).trim();
			if (file.endsWith(":"))
				file = file.substring(0, file.length() - 1).trim();
			_filename = file;
			String[] split = text.substring(start + 1).split("/", -1);
			for (int i = 0; i < 6; i++)
				_parts[i] = split[i].trim();
		}
	}

	/** Index of the slash that starts a trailing "/A/B/C/D/E/F/", -1 where there is none. */
	private static int pathnameStart(String text)
	{
		if (!text.endsWith("/"))
			return -1;
		int slashes = 0;
		for (int i = text.length() - 1; i >= 0; i--)
		{
			if (text.charAt(i) == '/' && ++slashes == 7)
				return i;
		}
		return -1;
	}

	/** True for a database id, false for a DSS record. */
	public boolean fromOracle()
	{
		return _fromOracle;
	}

	/** The DSS file in front of the pathname, "" where there is none. */
	public String filename()
	{
		return _filename;
	}

	/** "/A/B/C/D/E/F/" for a DSS record, "A.B.C.D.E.F" for a database id. */
	@Override
	public String getPathname()
	{
		return _fromOracle ? String.join(".", _parts) : super.getPathname();
	}

	/** The C part of a pathname, the parameter (B) of a database id. */
	public String getParameter()
	{
		return _fromOracle ? _parts[1] : _parts[2];
	}

	@Override
	public String toString()
	{
		return _filename.isEmpty() ? getPathname() : _filename + ":" + getPathname();
	}
}
