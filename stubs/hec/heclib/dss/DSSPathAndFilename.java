// Replacement for hec.heclib.dss.DSSPathAndFilename, which can't be had: a record pathname and its
// file, equal when both are equal.
package hec.heclib.dss;

import java.util.Objects;

public class DSSPathAndFilename
{
	// Both are empty until set: the summary's inserted rows are blank until a name is typed.
	private String _pathname = "";
	private String _filename = "";

	public DSSPathAndFilename()
	{
	}

	public String pathname()
	{
		return _pathname;
	}

	public String filename()
	{
		return _filename;
	}

	public void setPathname(String pathname)
	{
		_pathname = pathname;
	}

	public void setFilename(String filename)
	{
		_filename = filename;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof DSSPathAndFilename))
			return false;
		DSSPathAndFilename other = (DSSPathAndFilename) o;
		return Objects.equals(_pathname, other._pathname) && Objects.equals(_filename, other._filename);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(_pathname, _filename);
	}

	@Override
	public String toString()
	{
		return _filename + ":" + _pathname;
	}
}
