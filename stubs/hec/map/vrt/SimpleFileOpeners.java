// Replacement for hec.map.vrt.SimpleFileOpeners, which can't be had: a FileOpener over the files
// of this machine.
package hec.map.vrt;

import hec.appInterface.FileOpener;
import hec.io.FilePath;
import hec.io.HecFileImpl;
import hec.io.Identifier;

import java.io.File;
import java.io.IOException;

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

	/** Creates the file (and its folders) where it doesn't exist; null when that fails. */
	@Override
	public Identifier createFile(Identifier id)
	{
		if (id == null || id.getPath() == null)
			return null;
		File file = new File(id.getPath());
		try
		{
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null)
				parent.mkdirs();
			if (!file.exists() && !file.createNewFile())
				return null;
		}
		catch (IOException e)
		{
			return null;
		}
		id.setFile(new HecFileImpl(new FilePath(id.getPath())));
		return id;
	}
}
