// Replacement for hec.map.vrt.SimpleFileOpeners, which can't be had: a FileOpener over the files
// of this machine.
package hec.map.vrt;

import hec.appInterface.FileOpener;
import hec.io.FilePath;
import hec.io.HecFileImpl;
import hec.io.Identifier;

import java.io.File;

public class SimpleFileOpeners implements FileOpener
{
	public SimpleFileOpeners()
	{
	}

	/** The identifier with its file attached, null when the file doesn't exist. */
	@Override
	public Identifier openFile(Identifier id, boolean readOnly)
	{
		if (id == null || id.getPath() == null || !new File(id.getPath()).isFile())
			return null;
		id.setFile(new HecFileImpl(new FilePath(id.getPath())));
		return id;
	}

	/** The identifier with a new file attached: the file and its folders are made when it is written. */
	@Override
	public Identifier createFile(Identifier id)
	{
		if (id == null || id.getPath() == null)
			return null;
		id.setFile(new HecFileImpl(new FilePath(id.getPath())));
		return id;
	}
}
