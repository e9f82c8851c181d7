package hec.dataui.summary.awt;

import hec.heclib.dss.DSSPathAndFilename;
import hec.io.DssManagerBridge;
import hec.ui.browser.IBrowserFactory;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Browse DSS...: the user picks a DSS file, then one or more of its time-series records, which
 * are added to the summary's list.
 */
final class LocalDssDataBrowser
{
	private final DataBrowser.Callback _callback;
	private List<DataSetInfo.DssDataSetInfo> _dataSetList = new ArrayList<>();

	LocalDssDataBrowser(DataBrowser.Callback callback)
	{
		_callback = callback;
	}

	/**
	 * Sets the list's current local DSS rows: the file dialog opens in the folder of the first,
	 * and records already listed are shown selected.
	 */
	void setDataSetList(List<DataSetInfo.DssDataSetInfo> dataSetList)
	{
		_dataSetList = dataSetList;
	}

	/**
	 * Asks for a DSS file and shows its records.
	 * @return the open browser window, or null when no file was picked
	 */
	IBrowserFactory browse()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("DSS Files (*.dss)", "dss"));
		if(!_dataSetList.isEmpty())
		{
			// Starts in the folder of the first listed DSS file, even if the rows come from
			// several folders.
			chooser.setCurrentDirectory(new File(_dataSetList.get(0).getDataSourceLocation()).getParentFile());
		}
		if(chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
		{
			return null;
		}
		String file = chooser.getSelectedFile().getAbsolutePath();
		List<String> listed = new ArrayList<>();
		for(DataSetInfo.DssDataSetInfo info : _dataSetList)
		{
			// Compared as absolute files, so a row stored with a relative path still matches the
			// chosen file.
			if(new File(info.getDataSourceLocation()).getAbsoluteFile().equals(new File(file)))
			{
				listed.add(info.getPathname());
			}
		}
		// The window stays open, and each Add hands on its current selection.
		return showPicker("Browse DSS - " + file, DssManagerBridge.getCatalog(file), listed, picked ->
		{
			List<DataSetInfo> added = new ArrayList<>();
			for(String pathname : picked)
			{
				// The chosen file is read when Add is pressed, so every pick is tied to the file
				// this window lists.
				DSSPathAndFilename dssPath = new DSSPathAndFilename();
				dssPath.setFilename(file);
				dssPath.setPathname(pathname);
				added.add(new DataSetInfo.DssDataSetInfo(dssPath));
			}
			_callback.dataSetInfoAdded(added);
		});
	}

	/**
	 * Shows a window listing names to pick; Add hands the selected names on.
	 * @param listed names shown selected at the start
	 */
	static IBrowserFactory showPicker(String title, List<String> names, List<String> listed,
		Consumer<List<String>> addAction)
	{
		JFrame frame = new JFrame(title);
		JList<String> list = new JList<>(names.toArray(new String[0]));
		List<Integer> selected = new ArrayList<>();
		for(int i = 0; i < names.size(); i++)
		{
			// Case-insensitive, so a listed pathname preselects its record even when the case
			// differs.
			if(listed.stream().anyMatch(names.get(i)::equalsIgnoreCase))
			{
				selected.add(i);
			}
		}
		// If nothing matches, the array is empty and nothing starts selected.
		list.setSelectedIndices(selected.stream().mapToInt(Integer::intValue).toArray());
		JButton addButton = new JButton("Add");
		// Hands on the whole current selection, including the names selected at the start.
		addButton.addActionListener(e -> addAction.accept(list.getSelectedValuesList()));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(e -> frame.dispose());
		JPanel buttons = new JPanel();
		buttons.add(addButton);
		buttons.add(closeButton);
		frame.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		frame.getContentPane().add(buttons, BorderLayout.SOUTH);
		frame.setSize(450, 400);
		frame.setLocationByPlatform(true);
		frame.setVisible(true);
		// The returned handle closes this window.
		return frame::dispose;
	}
}
