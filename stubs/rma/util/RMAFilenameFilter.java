// Replacement for rma.util.RMAFilenameFilter, which can't be had: a file chooser filter for one
// extension.
package rma.util;

import java.io.File;
import java.util.Locale;

public class RMAFilenameFilter extends javax.swing.filechooser.FileFilter
{
	private final String _extension;
	private final String _description;

	/** Accepts folders and files ending in "." + extension. */
	public RMAFilenameFilter(String extension, String description)
	{
		_extension = "." + extension.toLowerCase(Locale.US);
		_description = description;
	}

	@Override
	public boolean accept(File f)
	{
		return f.isDirectory() || f.getName().toLowerCase(Locale.US).endsWith(_extension);
	}

	@Override
	public String getDescription()
	{
		return _description;
	}
}
