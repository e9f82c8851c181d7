// Replacement for hec.io.FilePath, which can't be had: the path of a file on this machine.
package hec.io;

public class FilePath
{
	private final String _path;

	public FilePath(String path)
	{
		_path = path;
	}

	public String getPath()
	{
		return _path;
	}

	@Override
	public String toString()
	{
		return _path;
	}
}
