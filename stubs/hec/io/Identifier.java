// Replacement for hec.io.Identifier, which can't be had: the path of a file, with the HecFile
// opened on it.
package hec.io;

public class Identifier
{
	private final String _path;
	private HecFile _file;

	public Identifier(String path)
	{
		_path = path;
	}

	public String getPath()
	{
		return _path;
	}

	/** The file set on it, else a file on this machine at the path. */
	public HecFile getFile()
	{
		if (_file == null && _path != null)
			_file = new HecFileImpl(new FilePath(_path));
		return _file;
	}

	public void setFile(HecFile file)
	{
		_file = file;
	}

	@Override
	public String toString()
	{
		return _path;
	}
}
