/*
 * Modal dialog that lists each data source of a sorted map as a table row, with its location and a
 * data set picked from a combo box. On OK it rebuilds the caller's DataSourceList from the table's
 * choices. In create mode it first checks the Save As name, turns it into a full path ending in
 * ".validationEditor", and asks before replacing a file that is already on the list. Both public
 * constructors call the private one to build the layout, then set the fields, and only then call
 * fillForm, which reads _dataSourcesMap. Callers read getCanceled and getSaveFilePath after the
 * dialog closes.
 */
package hec.dataui.tx;

import hec.csinterface.RmiFileChooserField;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.db.DataAccessFactory;
import hec.io.Identifier;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class AdHocDataSetSelector extends RmaJDialog
{

	private static final long serialVersionUID = 4385433263668800209L;

	static String _programName = "Ad Hoc Data Selector";

	Insets INSETS5555 = new Insets(5, 5, 5, 5);
	Insets INSETS5500 = new Insets(5, 5, 0, 0);
	Insets INSETS_10_5_5_5 = new Insets(10, 5, 5, 5);
	Insets INSETS5_10_0_0 = new Insets(5, 10, 0, 0);

	/**
	 * fillForm and fillDataSourceList walk this map's keys in the same sorted order, so table row
	 * ii always belongs to the ii-th key.
	 */
	TreeMap _dataSourcesMap;
	/**
	 * Maps each DataSource to the Vector of choices in its row's combo box; fillDataSourceList
	 * reads it back for comparisons.
	 */
	HashMap _dataSourceComboItemHash = new HashMap();
	DataSourceList _dataSourceList;

	/**
	 * Holds the ID of the last button event, which picks between OK and Cancel.
	 */
	int _exitId = -1;
	boolean _canceled = false;
	RmaJTable _dataTable;
	RmaJComboBox _comboEditor;
	boolean _createMode = false;
	String _saveFilePath = null;
	RmiFileChooserField _saveFileField = null;

	List _existingFileIdentifiers = null;
	String _listDirPath;
	private DataAccessFactory _dataAccessFactory;

	/**
	 * Selection-only mode: no list directory is passed, so there is no Save As field and OK does
	 * not check a file path.
	 */
	public AdHocDataSetSelector(Frame parent,DataAccessFactory dataAccessFactory, TreeMap dataSourcesMap,
		DataSourceList sourceList)
	{
	  this(parent,null);
	  _dataSourceList = sourceList;
	  _dataAccessFactory = dataAccessFactory;
	  _dataSourcesMap = dataSourcesMap;
	  addWindowListener(new WindowAdapter(){
		  public void windowClosing(WindowEvent e){
			  cancelPressed();
		  }});
	  registerEscapeKey(true);
	  registerEnterKey(true);
	  fillForm();
	}

	/**
	 * Create mode: the list directory given here creates the Save As field and is the base for
	 * relative file names.
	 */
	public AdHocDataSetSelector(Frame parent, DataAccessFactory dataAccessFactory, TreeMap dataSourcesMap,
		DataSourceList sourceList, List existingFileIdentifiers, String listDirPath)
	{
	  this(parent,listDirPath);
	  _createMode = true;
	  _dataAccessFactory = dataAccessFactory;
	  _dataSourceList = sourceList;
	  _existingFileIdentifiers = existingFileIdentifiers;
	  addWindowListener(new WindowAdapter(){
		  public void windowClosing(WindowEvent e){
			  cancelPressed();
		  }});
	  registerEscapeKey(true);
	  registerEnterKey(true);
	  _dataSourcesMap = dataSourcesMap;
	  fillForm();
	}

	/**
	 * Builds the table, the optional Save As row and the button panel, but adds no table rows; the
	 * public constructors do that through fillForm once the map is set.
	 */
	private AdHocDataSetSelector(Frame parent, String listDirPath)
	{
	  super(parent,true);
	  getContentPane().setLayout(new GridBagLayout());
	  setLocation();

	  setTitle(_programName);
	  GridBagConstraints gbc = new GridBagConstraints();
	  gbc.gridx = 0;
	  gbc.gridy = 0;
	  gbc.weightx = 1;
	  gbc.weighty = 1;
	  gbc.insets = INSETS5555;

	  gbc.fill = GridBagConstraints.BOTH;
	  gbc.anchor = GridBagConstraints.SOUTHWEST;

	  String[] colName = {"Location","Data Set"};
	  _dataTable = new RmaJTable(this, colName)
	  {
		private static final long serialVersionUID = -5010425603305409919L;

		// Sizes the view to fit 15 rows plus the header. Example: a row height of 16 and a header
		// of 20 give 260 pixels.
		public Dimension getPreferredScrollableViewportSize()
		{
		  Dimension d = super.getPreferredScrollableViewportSize();
		  d.height = getRowHeight() * 15 + getTableHeader().getHeight();
		  return d;
		}
	  };

	  JScrollPane scrollPane = new JScrollPane(_dataTable);
	  getContentPane().add(scrollPane, gbc);

	  JPanel createPanel = new JPanel(new GridBagLayout());

	  gbc = new GridBagConstraints();
	  gbc.gridx = 0;
	  gbc.gridy = 1;
	  gbc.insets = INSETS5555;
	  gbc.fill = GridBagConstraints.BOTH;
	  gbc.anchor = GridBagConstraints.SOUTHWEST;
	  getContentPane().add(createPanel, gbc);

	  // The Save As row exists only when a list directory is given, that is, only in create mode.
	  if (listDirPath != null)
	  {
		_listDirPath = listDirPath;
		Vector filters = new Vector();
		filters.add("*.validationEditor");

		 _saveFileField = new RmiFileChooserField("", 10, false);
		_saveFileField.setDefaultPath(listDirPath);
		_saveFileField.setFilters(filters);
		_saveFileField.setSaving();

		JLabel fileLabel = new JLabel("Save As:");
		fileLabel.setLabelFor(_saveFileField);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = INSETS5555;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		createPanel.add(fileLabel, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = INSETS5555;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		createPanel.add(_saveFileField, gbc);

	  }


	  // OK and Cancel buttons
	  ButtonCmdPanel okApplyCancel = new ButtonCmdPanel(12);
	  okApplyCancel.addCmdPanelListener(
		  new ButtonCmdPanelListener()
	  {
		public void buttonCmdActionPerformed(ActionEvent event)
		{
		  _exitId = event.getID();
		  // 8 is the OK button, 4 the Cancel button
		  if (_exitId == 8)
		  {
			okPressed();
		  }
		  else if (_exitId == 4)
		  {
			cancelPressed();
		  }
		}
	  });
	  gbc = new GridBagConstraints();
	  gbc.gridx = 0;
	  gbc.gridy = 2;
	  gbc.insets = INSETS5555;
	  gbc.fill = GridBagConstraints.BOTH;
	  gbc.anchor = GridBagConstraints.SOUTHWEST;
	  getContentPane().add(okApplyCancel, gbc);
	}

	/**
	 * Adds one row per map key, with the key as the location and a combo holding only the source's
	 * own name. Each combo therefore has a single choice, and its cell starts with that value.
	 */
	void fillForm()
	{
	  Set keys = _dataSourcesMap.keySet();
	  Iterator i = keys.iterator();
	  int ii = -1;
	  while (i.hasNext())
	  {
		ii += 1;
		Object key = i.next();
		Vector comboItems = new Vector();
		DataSource ds = (DataSource) _dataSourcesMap.get(key);
		String s = ds.getName();
		comboItems.add(s);
		if (comboItems.size() > 0)
		{
		  _dataSourceComboItemHash.put(ds,comboItems);
		  _dataTable.setCell(key.toString(),
			  ii,NODE_COL);
		  _dataTable.setCell(comboItems.get(0),
			  ii,DATA_SET_COL);
		  _dataTable.setComboBoxRowEditor(ii,DATA_SET_COL,comboItems);
		}
	  }
	  // The location column is read-only and the table's popup menu is off, so rows cannot be
	  // added or removed here.
	  _dataTable.setColumnEnabled(false,NODE_COL);
	  _dataTable.setPopupMenuEnabled(false);
	}

	/**
	 * The focus task is queued before the dialog is shown. A modal dialog keeps handling events
	 * while it is open, so the task runs once the dialog is on screen and starts editing row 0's
	 * data set cell.
	 */
	public void setVisible(boolean b)
	{
	  if (b)
		SwingUtilities.invokeLater(
			new Runnable()
		{
		  public void run()
		  {
			int row = 0;
			int col = DATA_SET_COL;
			_dataTable.setRowSelectionInterval(row,row);
			_dataTable.setColumnSelectionInterval(col,col);
			_dataTable.editCellAt(row,col);
			Component editorComp = _dataTable.getEditorComponent();
			if (editorComp != null)
			  editorComp.requestFocus();
		  }
		});

		super.setVisible(b);
	}

	/**
	 * These indexes follow the order of the column names given to the table.
	 */
	static final int NODE_COL = 0;
	static final int DATA_SET_COL = 1;


	void fillDataSourceList()
	{
	  // Rebuilds the list from scratch using each row's current selection. A row that throws is
	  // reported and skipped, so the list can end up shorter than the table.
	  _dataSourceList.clear();
	  Set keys = _dataSourcesMap.keySet();
	  Iterator i = keys.iterator();
	  int ii = -1;

	  IValidationStoreThreadFactory validationThreadFactory = ValidationStoreThreadUtil.getValidationStoreThreadFactory();

	  while (i.hasNext())
	  {
		ii += 1;
		try{
		  DataSource ds = (DataSource) _dataSourcesMap.get(i.next());
		  String selVal = (String)_dataTable.getValueAt(ii,DATA_SET_COL);
		  // Container sources go into the list as they are; the row's selection is not used for
		  // them.
		  if (ds instanceof TsContainerDataSource){
		    _dataSourceList.add(ds);
		    continue;
		  }

		  // A selection that cannot be parsed throws here, and the catch below leaves that row out
		  // of the list.
		  TimeSeriesIdentifier selValDesc = TimeSeriesIdentifierFactory.from(null,selVal,null);
		  TimeSeriesTemplate  selTemplate = new TimeSeriesTemplate(selValDesc);
		  ValidationDataSource  dataSource = new ValidationDataSource(selTemplate, _dataAccessFactory, validationThreadFactory);

		  // Every combo choice other than the selected one is added as a comparison. With the
		  // one-choice combos from fillForm, an unchanged row gets no comparisons.
		  Vector comboItems = (Vector) _dataSourceComboItemHash.get(ds);
		  for (Object comboItem : comboItems) {
			String s = (String) comboItem;
			if (s.equals(selVal))
			  continue;
			TimeSeriesIdentifier comparisonDesc = TimeSeriesIdentifierFactory.from(null, s, null);
			TimeSeriesTemplate comparisonTemplate = new TimeSeriesTemplate(comparisonDesc);
			dataSource.addComparison(comparisonTemplate);
		  }
		  _dataSourceList.add(dataSource);
		}catch (Exception e){
		  e.printStackTrace();
		  // The message gives the row number counting from 1.
		  RMAIO.postError(this, "Data set of row " + (ii + 1) + " left out of the list:\n" + e.getMessage());
		}
	  }
	}

	/**
	 * The list is rebuilt and the dialog closed only after the create-mode checks pass. Any early
	 * return leaves the dialog open.
	 */
	public void okPressed()
	{
	  if (_createMode)
	  {
		_saveFilePath = _saveFileField.getText().trim();
		// Example: "my list" becomes "my_list", then the directory is added in front and the
		// extension at the end.
		_saveFilePath = _saveFilePath.replace(' ','_');
		if (_saveFilePath.length() < 1)
		{
		  RMAIO.postError(this,"The Pre-Selected List filename must be defined.");
		  return;
		}

		if (!RMAIO.isFullPath(_saveFilePath))
		  _saveFilePath = _listDirPath + "/" + _saveFilePath;

		// The text is searched anywhere in the path, so a name that already contains the extension
		// gets nothing added.
		if (_saveFilePath.indexOf(".validationEditor") == -1)
		  _saveFilePath = _saveFilePath.concat(".validationEditor");

		// Each existing entry is turned into a path, from an Identifier's path, a String, or
		// toString(), and compared exactly, including letter case. Declining the replace clears
		// the save path and keeps the dialog open.
		for (int ii = 0; ii < _existingFileIdentifiers.size(); ++ii)
		{
		  String idFilePath = null;
		  Object object = _existingFileIdentifiers.get(ii);
		  if (object instanceof Identifier)
		  {
			Identifier id = (Identifier) object;
			idFilePath = id.getPath();
		  }
		  else if (object instanceof String)
			idFilePath = (String) object;
		  else if (object != null)
			idFilePath = object.toString();

		  if (idFilePath != null && _saveFilePath.equals(idFilePath))
		  {
			int retval = RMAIO.postYesNoWarning(this,
				_saveFilePath + " already exists. Do you want to replace it?");
			if (retval != JOptionPane.YES_OPTION)
			{
			  _saveFilePath = null;
			  return;
			}
		  }
		}
	  }

	  fillDataSourceList();
	  setVisible(false);
	}

	/**
	 * Also reached when the window is closed. The flag is never reset, and OK does not set it.
	 */
	public void cancelPressed()
	{
	  _canceled = true;
	  setVisible(false);
	}

	public boolean getCanceled()
	{
	  return _canceled;
	}

	/**
	 * Null in selection-only mode, and after the user declines to replace an existing file.
	 */
	public String getSaveFilePath()
	{
	  return _saveFilePath;
	}
}
