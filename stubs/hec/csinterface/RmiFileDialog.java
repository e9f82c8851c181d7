// Replacement for hec.csinterface.RmiFileDialog, which can't be had: a file dialog over the local
// file system (a JFileChooser in a dialog). The remote file server it can also browse can't be
// had: setLocal(false) browses the local file system too, and the FileOpener is only kept; the
// caller opens the chosen file. Filters are patterns such as "*.dataStatus".
package hec.csinterface;

import hec.appInterface.FileOpener;
import hec.io.Identifier;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public class RmiFileDialog extends JDialog
{
	private final JFileChooser _chooser;
	private boolean _canceled = true;

	/** @param unused the original's last flag; nothing here depends on it */
	public RmiFileDialog(Frame owner, boolean modal, String directory, List<String> filters, boolean unused)
	{
		super(owner, modal);
		_chooser = new JFileChooser(directory);
		RmiFileChooserField.addFilters(_chooser, filters);
		_chooser.addActionListener(e -> {
			_canceled = !JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()) || _chooser.getSelectedFile() == null;
			setVisible(false);
		});
		getContentPane().add(_chooser, BorderLayout.CENTER);
		setOpenTitle();
		pack();
		setLocationRelativeTo(owner);
	}

	/** Only the remote file server would open files through it; the caller opens the file here. */
	public void setFileOpener(FileOpener fileOpener)
	{
	}

	/** Remote browsing can't be had; the local file system is shown either way. */
	public void setLocal(boolean local)
	{
	}

	public void setOpenTitle()
	{
		setTitle("Open");
		_chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		_chooser.setApproveButtonText("Open");
	}

	public void setSaveTitle()
	{
		setTitle("Save");
		_chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		_chooser.setApproveButtonText("Save");
	}

	/** The name proposed in the dialog's folder. */
	public void setDefaultFilename(String name)
	{
		_chooser.setSelectedFile(new File(_chooser.getCurrentDirectory(), name));
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
			_canceled = true;
		super.setVisible(visible);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** @return the chosen file, or null where the dialog was canceled */
	public Identifier getIdentifier()
	{
		return _canceled ? null : new Identifier(_chooser.getSelectedFile().getPath());
	}
}
