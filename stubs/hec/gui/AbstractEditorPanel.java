// Replacement for hec.gui.AbstractEditorPanel, which can't be had: the base of a panel that edits
// one named object, with a tab name and a modified flag.
package hec.gui;

import hec.lang.NamedType;

import javax.swing.JPanel;

public abstract class AbstractEditorPanel extends JPanel
{
	private boolean _modified;

	protected AbstractEditorPanel()
	{
	}

	/** Shows the object in the panel. */
	public abstract void fillPanel(NamedType object);

	/** Writes the panel into the object; false where it can't. */
	public abstract boolean savePanel(NamedType object);

	/** Writes the panel into the object it shows; false where it can't. */
	public abstract boolean savePanel();

	public abstract void clear();

	public abstract String getTabname();

	public abstract void setTabname(String tabName);

	public void setModified(boolean modified)
	{
		_modified = modified;
	}
}
