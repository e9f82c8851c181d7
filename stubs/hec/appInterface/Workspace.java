// Replacement for hec.appInterface.Workspace, which can't be had: the host application's
// workspace, which opens its files.
package hec.appInterface;

import hec.io.Identifier;

public interface Workspace
{
	String getTitleName();

	/** The identifier with its file opened, null when it can't be opened. */
	Identifier openFile(Identifier id, boolean readOnly);
}
