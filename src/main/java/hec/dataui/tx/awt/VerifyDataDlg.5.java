package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;
import hec.data.ParamDouble;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.gfx2d.ObjectSelectionEvent;
import hec.gfx2d.ObjectSelectionListener;
import hec.gui.HelpFrame;
import hec.lang.Const;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Observer;
import java.util.prefs.Preferences;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelListener;
import rma.swing.RmaImage;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.RmaJTitledSeparator;
import rma.swing.event.ReflectMultiListener;
import rma.swing.event.TableChangeListener;
import rma.swing.print.PageText;
import rma.util.RMAConst;

/**
 * Editor frame for one data set chosen from a data source list. Behavior that depends on _mode is
 * handled for the values 0 and 1 only; any other value leaves the estimate buttons untouched and
 * adds only the shared fill items to the popup.
 */
public class VerifyDataDlg extends HelpFrame
		implements ItemListener,
		ActionListener,
		TableChangeListener,
		KeyListener,
		PopupMenuListener,
		ObjectSelectionListener,
		TableModelListener,
		Observer,
		Printable,
		Pageable,
		ListSelectionListener
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	protected Preferences _preferences;
	DataSourceList _dataSourceList = null;
	DataSource _dataSource = null;
	ListSelectionModel _lsm;
	Cursor _waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	Cursor _defaultCursor = Cursor.getDefaultCursor();
	PageFormat _pageFormat;
	RmaJTable _dataTable;
	JButton _provideEstBtn = new JButton("Estimate");
	JButton _estimateMissBtn = new JButton("Estimate Missing");
	JButton _estimateAllBtn = new JButton("Estimate All");
	JButton _acceptEstBtn = new JButton("Accept");
	JButton _acceptAllBtn = new JButton("Accept All");
	RmaJComboBox<DataSource> jComboDataSource = new RmaJComboBox<>();
	ReflectMultiListener _rml = new ReflectMultiListener();
	ButtonGroup _storageButtonGroup;
	ButtonGroup _decimalGroup;

	JCheckBoxMenuItem _optPostInBackgroundMenuItem;
	JCheckBoxMenuItem _showComparisonMenuItem;
	JCheckBoxMenuItem editableDataMenuItem;
	JCheckBoxMenuItem _optScaleToRawMenuItem;
	JCheckBoxMenuItem _estimateMissingMenuItem;
	JMenu _optionsMenu;
	JMenuItem _plotMenuItem;
	JMenuItem _tabulateMenuItem;
	JMenuItem _saveAsMenuItem;
	JSeparator _plotTabSeparator;
	private boolean _scaleToRawValues = true;
	private int _mode = 0;

	private static class PrecisionJRadioButtonMenuItem extends JRadioButtonMenuItem
	{
		int _precision;

		public PrecisionJRadioButtonMenuItem(String label, int precision)
		{
			super(label);
			_precision = precision;
		}

		public int getPrecision()
		{
			return _precision;
		}
	}

	/**
	 * Checks whether the estimate cell is editable for the selected rows and
	 * enables or disables the estimate buttons accordingly. Returns true if enabled.
	 */
	protected boolean checkIfEstimateEnabled()
	{
		// In this mode the Accept button only looks at the selected rows, and Accept All follows
		// the estimate buttons rather than whether an estimate exists.
		if (_mode == 1)
		{
			int[] selection =
					getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(), _lsm.getMaxSelectionIndex());

			// An empty selection returns before any button is touched, so the buttons keep
			// whatever state they had before.
			if (selection == null || selection.length < 1)
			{
				return false;
			}

			VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
			int estimateDataCol = tableModel.getEstimateDataColumnIndex();

			boolean ifound = false;
			boolean enableEstimate = false;
			for (int j : selection)
			{
				if (tableModel.isCellEditable(j, estimateDataCol))
				{
					enableEstimate = true;
					// Selection indices come from the selection model and may exceed the table's
					// row count, so getValueAt is only called for rows that exist.
					if (j < _dataTable.getNumRows())
					{
						Object obj = _dataTable.getValueAt(j, estimateDataCol);
						if (obj instanceof ParamDouble)
						{
							ParamDouble pd = (ParamDouble) obj;
							if (RMAConst.isValidValue(pd.getValue()))
							{
								ifound = true;
							}
						}
						// One valid estimate in any selected editable row is enough, so the scan
						// stops at the first one. enableEstimate is already true by then.
						if (ifound)
						{
							break;
						}
					}

				}

			}
			setEnabled(_acceptEstBtn, ifound, "", "No estimate");
			setEnabled(_provideEstBtn, enableEstimate, "", "Estimate cell is disabled");
			setEnabled(_estimateMissBtn, enableEstimate, "", "Estimate cell is disabled");
			setEnabled(_estimateAllBtn, enableEstimate, "", "Estimate cell is disabled");
			setEnabled(_acceptAllBtn, enableEstimate, "", "Estimate cell is disabled");
			return enableEstimate;
		}
		else if (_mode == 0)
		{
			// Same selection rule as the other mode, but Accept and Accept All depend on the whole
			// model's estimate data, not on the selection.
			int[] selection =
					getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(), _lsm.getMaxSelectionIndex());

			if (selection == null || selection.length < 1)
			{
				return false;
			}

			VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
			int estimateDataCol = tableModel.getEstimateDataColumnIndex();

			// check the enabled for all selected
			int n = selection.length;

			boolean enableEstimate = false;
			for (int j : selection)
			{
				if (tableModel.isCellEditable(j, estimateDataCol))
				{
					enableEstimate = true;
				}
			}
			setEnabled(_provideEstBtn, enableEstimate, "", "Estimate cell is disabled");
			setEnabled(_estimateMissBtn, enableEstimate, "", "Estimate cell is disabled");
			setEnabled(_estimateAllBtn, enableEstimate, "", "Estimate cell is disabled");

			// only enable accept if any valid estimate values are found in the table model
			boolean ifound = false;
			double[] estData = tableModel.getEstimateData();
			// Any valid value anywhere in the estimate column enables both accept buttons, even if
			// it lies outside the selection.
			for (double estDatum : estData)
			{
				if (RMAConst.isValidValue(estDatum))
				{
					ifound = true;
					break;
				}
			}
			setEnabled(_acceptEstBtn, ifound, "", "No estimate");
			setEnabled(_acceptAllBtn, ifound, "", "No estimate");
			return enableEstimate;
		}
		else
		{
			return false;
		}
	}

	// returns the selected indices between start and stop (inclusive),
	// or an empty array if either bound is -1
	protected int[] getSelectedIndices(ListSelectionModel lsm, int start, int stop)
	{
		// -1 is what ListSelectionModel returns for min or max when nothing is selected.
		if (start == -1 || stop == -1)
		{
			return new int[0];
		}
		// The span stop - start + 1 is an upper bound on the count. For example, start 2, stop 5
		// and rows 2, 3 and 5 selected give a buffer of 4 and the result {2, 3, 5}, in ascending
		// order.
		int[] guesses = new int[stop - start + 1];
		int index = 0;
		for (int i = start; i <= stop; i++)
		{
			if (lsm.isSelectedIndex(i))
			{
				guesses[index++] = i;
			}
		}

		int[] realthing = new int[index];
		System.arraycopy(guesses, 0, realthing, 0, index);
		return realthing;
	}

	@Override
	public void objectSelectionChanged(ObjectSelectionEvent e)
	{
		// Only two glyph types are handled. An interpolation line fills the table from its two
		// arrays, a time series glyph moves the table selection, and anything else, including a
		// null event, is ignored.
		if (e == null || !(e.getSource() instanceof VerifyTimeSeriesGlyph))
		{
			if (e != null && e.getSource() instanceof InterpolationLineGlyph)
			{
				InterpolationLineGlyph glyph = (InterpolationLineGlyph) e.getSource();
				double[][] xy = glyph.getInterpolationLine();
				if (xy != null)
				{
					interpolateToLine(xy[0], xy[1]);
				}
				return;
			}
			return;
		}

		VerifyTimeSeriesGlyph glyph = (VerifyTimeSeriesGlyph) e.getSource();
		int[] selectedPoints = glyph.getSelectedPoints();
		// A glyph with no selected points leaves the table selection as it was.
		if (selectedPoints == null || selectedPoints.length < 1)
		{
			return;
		}
		setSelectedRows(selectedPoints);
	}

	/**
	 * Sets the data source list whose data sets can be selected for viewing
	 * and fills the data set combo box.
	 *
	 * @param dsl the data source list
	 */
	public final void setDataSourceList(DataSourceList dsl)
	{
		_dataSourceList = dsl;
		// The combo is refilled on every call, so replacing the list also replaces the choices.
		fillDataSetCombo();
	}

	public void saveAsAction()
	{
		// In background mode neither the wait cursor nor the reload happens here.
		if (!_optPostInBackgroundMenuItem.isSelected())
		{
			setCursor(_waitCursor);
		}
		storeDataAs();
		if (!_optPostInBackgroundMenuItem.isSelected())
		{
			// selectDataSet reloads the table and may change the shown precision. The user's
			// precision is read first and put back after the reload.
			int dlgPrecision = getSelectedPrecision();
			selectDataSet();
			setCursor(_defaultCursor);
			setSelectedPrecision(dlgPrecision);
		}
	}

	public void plotAction()
	{
		// getRevised returning null stops the action without plotting. The receiver gets the
		// revised data first and the original data second.
		Serializable revised = getRevised(true);
		if (revised == null)
		{
			return;
		}
		Serializable original = retrieveValueData(_dataSource);

		List<Serializable> list = new ArrayList<>(2);
		list.add(revised); // the revised data
		list.add(original); // the original data

		_dataSource.firePlot(list);
	}

	public void tabulateAction()
	{
		// Same order as plotAction: revised data first, original data second.
		Serializable revised = getRevised(true);
		if (revised == null)
		{
			return;
		}
		Serializable original = retrieveValueData(_dataSource);

		List list = new ArrayList(2);
		list.add(revised); // the revised data
		list.add(original); // original data
		_dataSource.fireTabulate(list);
	}

	/**
	 * Prints the data table with the selected data set name as print title.
	 */
	public void printTable()
	{
		try
		{
			// With no data set selected, getSelectedItem() is null. The resulting exception, like
			// any printing error, is logged and not passed on.
			String dataSetName = jComboDataSource.getSelectedItem().toString();
			_dataTable.setPrintTitle(new PageText(dataSetName, 2));
			_dataTable.printData();
		}
		catch (Exception e)
		{
			LOGGER.atWarning().withCause(e).log("Error in printing");
		}

	}

	public void printGraph()
	{

		try
		{
			PrinterJob prnJob = PrinterJob.getPrinterJob();
			// This frame supplies the pages through Pageable. A cancelled print dialog returns
			// before anything is printed.
			prnJob.setPageable(this);

			if (!(prnJob.printDialog()))
			{
				return;
			}

			// _pageFormat is set before print() so that the page callbacks see the default page of
			// the chosen printer.
			_pageFormat = prnJob.defaultPage();
			prnJob.print();
		}
		catch (PrinterException e)
		{
			LOGGER.atWarning().withCause(e).log("Printing error: " + e);
		}
	}

	private void buildMenu()
	{
		JMenuBar menu = new JMenuBar();

		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');

		JMenuItem saveMenuItem = new JMenuItem("Save", KeyEvent.VK_S);
		saveMenuItem.setIcon(RmaImage.getImageIcon("Images/Save.gif"));
		saveMenuItem.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		// Actions are bound by method name as a string, so a renamed handler must also be renamed
		// here.
		saveMenuItem.addActionListener(_rml.add(this, saveMenuItem, "saveAction"));
		fileMenu.add(saveMenuItem);

		_saveAsMenuItem = new JMenuItem("Save As...", KeyEvent.VK_A);
		_saveAsMenuItem.setIcon(RmaImage.getImageIcon("Images/saveAs.gif"));
		_saveAsMenuItem.addActionListener(_rml.add(this, _saveAsMenuItem, "saveAsAction"));
		fileMenu.add(_saveAsMenuItem);

		fileMenu.add(new JSeparator());
		JMenuItem printTableMenuItem = new JMenuItem("Print Table...");
		printTableMenuItem.addActionListener(_rml.add(this, printTableMenuItem, "printTable"));
		fileMenu.add(printTableMenuItem);

		JMenuItem printGraphMenuItem = new JMenuItem("Print Graph...");
		printGraphMenuItem.addActionListener(_rml.add(this, printGraphMenuItem, "printGraph"));
		fileMenu.add(printGraphMenuItem);

		JMenuItem pageSetupMenuItem = new JMenuItem("Page Setup...");
		pageSetupMenuItem.addActionListener(_rml.add(this, pageSetupMenuItem, "pageSetupAction"));
		fileMenu.add(pageSetupMenuItem);
		fileMenu.add(new JSeparator());

		JMenuItem closeMenuItem = new JMenuItem("Close", KeyEvent.VK_C);
		closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
		closeMenuItem.addActionListener(_rml.add(this, closeMenuItem, "closeAction"));
		fileMenu.add(closeMenuItem);
		menu.add(fileMenu);

		JMenu editMenu = new JMenu("Edit", false);
		editMenu.setMnemonic('E');

		JMenuItem undoMenuItem = new JMenuItem("Restore Original Data", KeyEvent.VK_R);
		undoMenuItem.addActionListener(_rml.add(this, undoMenuItem, "reloadAction"));
		editMenu.add(undoMenuItem);

		_estimateMissingMenuItem = new JCheckBoxMenuItem("Always Estimate Missing");
		// _preferences has to be set before buildMenu runs. It is read here and for the storage
		// rule.
		boolean missSelected = _preferences.getBoolean("alwaysEstimateMissing", true);
		_estimateMissingMenuItem.setSelected(missSelected);
		_estimateMissingMenuItem.addActionListener(_rml.add(this, _estimateMissingMenuItem, "alwaysEstimateAction"));
		editMenu.add(_estimateMissingMenuItem);

		JMenuItem addData = new JMenuItem("Add Data");
		addData.addActionListener(_rml.add(this, addData, "addData"));
		editMenu.add(addData);
		menu.add(editMenu);

		JMenu viewMenu = new JMenu("View", false);
		viewMenu.setMnemonic('V');

		_showComparisonMenuItem = new JCheckBoxMenuItem("Show Comparison Data");
		_showComparisonMenuItem.addActionListener(_rml.add(this, _showComparisonMenuItem, "showComparisonAction"));
		viewMenu.add(_showComparisonMenuItem);

		_plotMenuItem = new JMenuItem("Show Plot...", KeyEvent.VK_P);
		_plotMenuItem.setIcon(RmaImage.getImageIcon("Images/smallPlot.gif"));
		_plotMenuItem.addActionListener(_rml.add(this, _plotMenuItem, "plotAction"));
		viewMenu.add(_plotMenuItem);

		_tabulateMenuItem = new JMenuItem("Tabulate...", KeyEvent.VK_T);
		_tabulateMenuItem.setIcon(RmaImage.getImageIcon("Images/smallTabulate.gif"));
		_tabulateMenuItem.addActionListener(_rml.add(this, _tabulateMenuItem, "tabulateAction"));
		viewMenu.add(_tabulateMenuItem);

		_plotTabSeparator = new JSeparator();
		viewMenu.add(_plotTabSeparator);

		JMenu viewDecimals = new JMenu("Show Decimal Places");
		viewDecimals.setMnemonic('D');
		_decimalGroup = new ButtonGroup();
		viewMenu.add(viewDecimals);
		// The precision is the number of digits after the point, matching the zeros in the label,
		// e.g. "0.000" is 3.
		JRadioButtonMenuItem decimal0 = new PrecisionJRadioButtonMenuItem("0.", 0);
		decimal0.setMnemonic('0');
		decimal0.addActionListener(_rml.add(this, decimal0, "viewDecimalsAction"));
		_decimalGroup.add(decimal0);
		viewDecimals.add(decimal0);
		JRadioButtonMenuItem decimal1 = new PrecisionJRadioButtonMenuItem("0.0", 1);
		decimal1.setMnemonic('1');
		decimal1.addActionListener(_rml.add(this, decimal1, "viewDecimalsAction"));
		_decimalGroup.add(decimal1);
		viewDecimals.add(decimal1);
		JRadioButtonMenuItem decimal2 = new PrecisionJRadioButtonMenuItem("0.00", 2);
		decimal2.setMnemonic('2');
		decimal2.addActionListener(_rml.add(this, decimal2, "viewDecimalsAction"));
		_decimalGroup.add(decimal2);
		viewDecimals.add(decimal2);
		JRadioButtonMenuItem decimal3 = new PrecisionJRadioButtonMenuItem("0.000", 3);
		decimal3.setMnemonic('3');
		decimal3.addActionListener(_rml.add(this, decimal3, "viewDecimalsAction"));
		_decimalGroup.add(decimal3);
		viewDecimals.add(decimal3);
		JRadioButtonMenuItem decimal4 = new PrecisionJRadioButtonMenuItem("0.0000", 4);
		decimal4.setMnemonic('4');
		decimal4.addActionListener(_rml.add(this, decimal4, "viewDecimalsAction"));
		_decimalGroup.add(decimal4);
		viewDecimals.add(decimal4);
		JRadioButtonMenuItem decimal5 = new PrecisionJRadioButtonMenuItem("0.00000", 5);
		decimal5.setMnemonic('5');
		decimal5.addActionListener(_rml.add(this, decimal5, "viewDecimalsAction"));
		_decimalGroup.add(decimal5);
		viewDecimals.add(decimal5);
		JRadioButtonMenuItem decimal6 = new PrecisionJRadioButtonMenuItem("0.000000", 6);
		decimal6.setMnemonic('6');
		decimal6.addActionListener(_rml.add(this, decimal6, "viewDecimalsAction"));
		_decimalGroup.add(decimal6);
		viewDecimals.add(decimal6);

		menu.add(viewMenu);

		_optionsMenu = new JMenu("Options", false);
		_optionsMenu.setMnemonic('O');

		editableDataMenuItem = new JCheckBoxMenuItem("Edit All Data");
		editableDataMenuItem.setMnemonic('E');
		editableDataMenuItem.addActionListener(e -> setEditableData(editableDataMenuItem.isSelected()));
		_optionsMenu.add(editableDataMenuItem);

		_optPostInBackgroundMenuItem = new JCheckBoxMenuItem("Save in Background");
		_optPostInBackgroundMenuItem.setMnemonic('B');
		_optionsMenu.add(_optPostInBackgroundMenuItem);

		// The initial check state follows _scaleToRawValues, which starts out true.
		_optScaleToRawMenuItem =
				new JCheckBoxMenuItem("Scale Plot to Raw Data", _scaleToRawValues);
		_optScaleToRawMenuItem.addActionListener(_rml.add(this, _optScaleToRawMenuItem, "scaleToRawAction"));
		_optionsMenu.add(_optScaleToRawMenuItem);

		JMenu storageMenu = new JMenu("Storage Rule", false);
		_storageButtonGroup = new ButtonGroup();
		final String[] rules = Const.RULES;
		// The stored rule defaults to 1. A stored value outside the range of Const.RULES falls
		// back to 0.
		int storageRule = _preferences.getInt("storageRule", 1);
		// ensure its valid
		if (storageRule < 0 || storageRule > rules.length - 1)
		{
			storageRule = 0;
		}
		for (int i = 0; i < rules.length; i++)
		{
			JCheckBoxMenuItem jcbmi = new JCheckBoxMenuItem(rules[i], false);
			jcbmi.addActionListener(new ActionListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					// The rule index is the position in the button group. Items are added to the
					// group in the same order as Const.RULES, so position equals rule index. If no
					// item is selected, idx ends up as rules.length.
					Enumeration e = _storageButtonGroup.getElements();
					int idx = 0;
					while (e.hasMoreElements())
					{
						if (((JCheckBoxMenuItem) e.nextElement()).isSelected())
						{
							break;
						}
						idx++;
					}
					_preferences.putInt("storageRule", idx);
				}
			});
			// setSelected fires no ActionEvent, so building the menu does not write the preference
			// back.
			if (i == storageRule)
			{
				jcbmi.setSelected(true);
			}
			storageMenu.add(jcbmi);
			_storageButtonGroup.add(jcbmi);
		}
		_optionsMenu.add(storageMenu);

		menu.add(_optionsMenu);

		this.setJMenuBar(menu);
		this.setHelpSetLabel("HEC-DSSVue - Help");
		this.setHelpSetName("HEC-DSSVue");
		this.buildHelpSet("ListSelection.HelpOverviewMenu", "graphicalEditorHelp");
	}

	/**
	 * Builds the popup menu of the data table.
	 */
	protected void buildPopup()
	{
		JPopupMenu popupMenu = new JPopupMenu();

		// Quality and protection items get no action command, so actionPerformed receives their
		// label text as the command. "Acceptable" starts out checked.
		if (_mode == 1)
		{

			String qualityTitle = "Set Quality Flag";
			RmaJTitledSeparator tsep = new RmaJTitledSeparator(qualityTitle);
			popupMenu.add(tsep);

			JCheckBoxMenuItem jm = new JCheckBoxMenuItem("Rejected", false);
			jm.addActionListener(this);
			popupMenu.add(jm);
			jm = new JCheckBoxMenuItem("Questionable", false);
			jm.addActionListener(this);
			popupMenu.add(jm);
			jm = new JCheckBoxMenuItem("Missing", false);
			jm.addActionListener(this);
			popupMenu.add(jm);
			jm = new JCheckBoxMenuItem("Acceptable", false);
			jm.setState(true);
			jm.addActionListener(this);
			popupMenu.add(jm);

			popupMenu.addSeparator();
			jm = new JCheckBoxMenuItem("Unprotected", false);
			jm.addActionListener(this);
			popupMenu.add(jm);
			jm = new JCheckBoxMenuItem("Protected", false);
			jm.addActionListener(this);
			popupMenu.add(jm);

			// Blank item used as a spacer before the fill section.
			JMenuItem mi = new JMenuItem(" ");
			popupMenu.add(mi);
		}

		RmaJTitledSeparator tsep = new RmaJTitledSeparator("Table Fill");
		popupMenu.add(tsep);

		JMenuItem mi = new JMenuItem("Fill - Linear");
		mi.setActionCommand("linearFill");
		mi.addActionListener(this);
		popupMenu.add(mi);

		mi = new JMenuItem("Fill - Repeat");
		mi.setActionCommand("repeatFill");
		mi.addActionListener(this);
		popupMenu.add(mi);

		// Raw fill is only offered in the same mode that shows the quality items.
		if (_mode == 1)
		{
			mi = new JMenuItem("Fill - Raw");
			mi.setActionCommand("rawFill");
			mi.addActionListener(this);
			popupMenu.add(mi);
		}

		mi = new JMenuItem("Clear");
		mi.setActionCommand("clear");
		mi.addActionListener(this);
		popupMenu.add(mi);

		_dataTable.setPopupMenu(popupMenu);
		popupMenu.addPopupMenuListener(this);
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
	}

}
