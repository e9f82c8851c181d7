// Replacement for hec.appInterface.FileOpener, which can't be had: opens and creates files.
package hec.appInterface;

import hec.io.Identifier;

public interface FileOpener
{
	/** The identifier with its file opened, null when there is no such file. */
	Identifier openFile(Identifier id, boolean readOnly);

	/** The identifier with its file created, null when it can't be created. */
	Identifier createFile(Identifier id);
}
