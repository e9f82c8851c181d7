package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.TsContainerDataSource;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.ObjectSelectionListener;
import hec.gfx2d.PageSetupJDialog;
import hec.gfx2d.PrintProperties;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.gui.HelpFrame;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;
import hec.util.TimeWindowExtensionDialog;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.Observer;
import java.util.TimeZone;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import mil.army.usace.hec.metadata.UnitUtil;
import rma.swing.FlatPanelButton;
import rma.swing.PrintPreview;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class VerifyDataDlg extends HelpFrame 
  implements 	ItemListener,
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

/**
 * List selection model for the data table
 */
ListSelectionModel 		_lsm; 

//
//  Flag indicating whether data has been modified in this dlg
//
boolean					_dataModified = false;

PrintProperties 	_printProperties = new PrintProperties();
PageFormat 			_pageFormat;


MyG2dPanel 				_plotPnl = new MyG2dPanel();
JPanel 					_missingDataMsg = new JPanel(new GridBagLayout());


//
//    Components
//
RmaJTable 				_dataTable;
RmaJCheckBox 			editableDataCheckBox = new RmaJCheckBox("Edit All Data");
RmaJCheckBox 			_jCheckBox_showComparisons = new RmaJCheckBox("Show Comparisons in Plot");
JButton 					_acceptEstBtn = new JButton("Accept");
JButton 					_acceptAllBtn = new JButton("Accept All");
JButton 					_addBtn       = new JButton("Add Data");
JButton 					_deleteBtn    = new JButton("Delete Data");

//
// Menu Tree
//
RmaJComboBox<DataSource> 	jComboDataSource  = new RmaJComboBox();

ButtonGroup 			_decimalGroup;
JCheckBoxMenuItem 		_showComparisonMenuItem;
JCheckBoxMenuItem 		editableDataMenuItem;
JCheckBoxMenuItem 		_optScaleToRawMenuItem;
JMenuItem 				_plotMenuItem;
FlatPanelButton _plotButton;
JMenuItem 				_tabulateMenuItem;
FlatPanelButton _tabulateButton;

JMenuItem 				_saveAsMenuItem;
FlatPanelButton _saveAsButton;

JPanel         plotPanel;


    /**
     * list of comparison data
     */
    private final List<G2dObject>	_comparisonDataList = new ArrayList<>();

    private final List<G2dObject>	_plotVec = new ArrayList<>();

    // plot list with comparison data included
    private final List<G2dObject>	_plotVecWithComparison = new ArrayList<>();

    private final List<G2dLineProperties>	_colorVec = new ArrayList<>();


    /**
 * Dialog mode: 0 for viewing and editing data (default), 1 for editing
 */
private int 		_mode = 0;

	/**
 * Show flag for save a copy
 */
private boolean 		_showSaveAs = true;

	/**
 * Show flags for graph and table tool buttons
 */
private boolean 		_showPlotTool = true;
private boolean 		_showTabulateTool = true;

private boolean 		_showAddDataBtn = true;
private boolean 		_showDeleteDataBtn = true;

/**
 * Menu radio item that carries the number of decimals it stands for.
 */
private static class PrecisionJRadioButtonMenuItem extends JRadioButtonMenuItem
{
    int 			_precision;
	
	public PrecisionJRadioButtonMenuItem(String label, int precision)
	{
		super(label);
		_precision = precision;
	}
	public int getPrecision()
	{ return _precision; }
}

public void acceptEstimateAction()
{
	// The selection is gathered between the lowest and highest selected rows of the list selection
	// model.
	int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(), _lsm.getMaxSelectionIndex());
    	if (selection == null || selection.length < 1)
	{ return; }
        
    // make sure that the Data Table is not in the middle 
    // of a potential edit and lock it from further editing

    _dataTable.commitEdit(true);
	
	// Only rows whose estimate was actually accepted are collected for the update event.
	VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
	List<Integer> changed = new ArrayList<>();
	for (int j : selection) {
		if (tableModel.acceptEstimate(j)) {
			changed.add(j);
		}
	}

	if (!changed.isEmpty()) {
		// The rows are sorted so one update event spans from the lowest to the highest changed
		// row. Unchanged rows in between are repainted too.
		Collections.sort(changed);
		Integer firstRow = changed.get(0);
		Integer lastRow = changed.get(changed.size() - 1);
		tableModel.fireTableRowsUpdated(firstRow, lastRow);
		setDataModified(true);
		_plotPnl.repaint();
	}
}
public void acceptEstimateAllAction()
{
	_dataTable.commitEdit(true);
	VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
	// Nothing is marked modified unless at least one estimate was accepted.
	int numchanged = tableModel.acceptAllEstimates();
	if (numchanged > 0)
	{
		setDataModified(true);
		_plotPnl.repaint();
	}
}
/**
 * add implementation in subclass
 */
public void timeWindowAction()
{

}

public void previousLocationAction()
{
	int ival = jComboDataSource.getSelectedIndex();
	// Stops at the first entry, and also when nothing is selected (index -1).
	if (ival <= 0) { return; }
	if (ival > 0)
	{
		ival--;
		jComboDataSource.setSelectedIndex(ival);
	}
}

public void saveAndNextAction()
{
	// Data is stored only when something changed, then the next location is shown either way.
	if (_dataModified)
	{ storeData(); }

	nextLocationAction();
}

public void nextLocationAction()
{
	int ival = jComboDataSource.getSelectedIndex();
	// Stops at the last entry. With an empty combo the index is -1 and the count minus one is also
	// -1, so it returns here too.
	if (ival == jComboDataSource.getItemCount() - 1) return;
	if (ival < jComboDataSource.getItemCount() - 1)
	{
		ival++;
		jComboDataSource.setSelectedIndex(ival);
	}
}

void copyAction() { copyToClipboard(); }

void printTableAction() { printTable(); }

void printGraphAction()
{ 
    printGraph();
    ((FluentLogger.Api) LOGGER.atFine()).log("\nPring Graph Completed.");
}

void pageSetupAction()
{
	PageSetupJDialog dlg = new PageSetupJDialog(this, true);
	dlg.setPrintProperties(_printProperties);
	dlg.setVisible(true);
	// Canceling keeps the previous print properties.
	if (dlg.isCanceled()) return;
	_printProperties = dlg.getPrintProperties();

    ((FluentLogger.Api) LOGGER.atFine()).log("\nPage Setup Completed.");
}

void printPrevAction()
{
	// A default page format is used until one has been set.
	if (_pageFormat == null) _pageFormat = new PageFormat();
	
	// The preview is built on a separate thread, with the wait cursor shown while it is created.
	Thread runner = new Thread()
	{
		@Override
		public void run()
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Frame frame = VerifyDataDlg.this;
			new PrintPreview(frame, VerifyDataDlg.this, getTitle() + " preview");
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	};
	runner.start();
}

void closeAction()
{
	VerifyDataDlg_WindowClosing(null);

}

public void setEditableData()
{
	boolean tf = editableDataMenuItem.isSelected();
	setEditableData(tf);
}
    void setEditableData(boolean tf)
{
	editableDataMenuItem.setSelected(tf);
	editableDataCheckBox.setSelected(tf);
	VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
	tableModel.setEditableData(tf);
	// we will need to manually reselect the cells as they have been deseleced
	// due to the model firing table data change.
	int[] selectedRows = _dataTable.getSelectedRows();
	tableModel.fireTableDataChanged();
	
	// Selection is restored only if rows were selected before the model refresh.
	if (selectedRows.length > 0)
	{
		_dataTable.setSelectedIndices(selectedRows);
	}
}
public void setShowSaveAs(boolean show)
{
	_showSaveAs = show;
	_saveAsMenuItem.setVisible(show);
	_saveAsButton.setVisible(show);
}
public void setShowPlotTool(boolean show)
{
	_showPlotTool = show;
	_plotMenuItem.setVisible(show);
	_plotButton.setVisible(show);
}
public void setShowTabulateTool(boolean show)
{
	_showTabulateTool = show;
	_tabulateButton.setVisible(show);
	_tabulateMenuItem.setVisible(show);	
}
public void setShowAddBtn(boolean show)
{
	_showAddDataBtn = show;
	_addBtn.setVisible(show);
}
public void setShowDeleteBtn(boolean show)
{
	_showDeleteDataBtn = show;
	_deleteBtn.setVisible(show);
}

void addRowAction()
{ 	
	addData(); 
}
public void addData()
{ 
	// prompt the user for the times to prepend, insert or append

	VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
	// -1 tells the extension dialog that no row is selected.
	int selIdx = -1;
	int[] selectedRows = _dataTable.getSelectedRows();
	int[] vtimes = tableModel.getValueTimes();
	if (vtimes == null)
	{ return; }
	// Selected rows are remembered by time, not index, because prepending or inserting shifts row
	// indices. The times are used to find the same rows again afterwards.
	List<Integer> selectedTimes = null;
	if (selectedRows != null && selectedRows.length > 0)
	{
		selIdx = tableModel.getValueIndex(selectedRows[0]);
		int[] itimes = tableModel.getTimes();
		selectedTimes = new ArrayList<>();
		for (int selectedRow : selectedRows) {
			// Selected rows outside the times array are skipped.
			if (selectedRow < 0 || selectedRow >= itimes.length) {
				continue;
			}
			int time = itimes[selectedRow];
			selectedTimes.add(time);
		}
	}
	int intervalMinutes = tableModel.getIntervalMinutes();
	// An interval of 0 minutes means irregular data.
	boolean irregular = intervalMinutes == 0;
	
	// try to set the time zone
	TimeZone displayTimeZone = RmaJFrame.getTimeZone();
	TimeZone dataTimeZone = tableModel.getTimeZone();
	
	// go ahead and try to show selected value
	TimeWindowExtensionDialog extendDialog;

	extendDialog = new TimeWindowExtensionDialog(this, vtimes, intervalMinutes, irregular, selIdx);
	extendDialog.showIncludeTimesCheckBox(false);
	// Time zone conversion is set up only when both the display and data zones are known.
	if (displayTimeZone != null && dataTimeZone != null)
	{ extendDialog.setTimeZone(dataTimeZone, displayTimeZone); }
	
	Window w = extendDialog.getOwner();
	if (w instanceof Frame)
	{
		w.setIconImage(this.getIconImage());
	}

	extendDialog.setLocationRelativeTo(this);
	extendDialog.setVisible(true);

	// A canceled dialog leaves the table unchanged.
	if (extendDialog.canceled()) { return; }
	// Each array stays null unless the user chose that kind of extension.
	int[] insertTimes = null;
	int[] prependTimes = null;
	int[] appendTimes = null;
	if (extendDialog.isInserted())
	{
		HecTimeArray timeArray = extendDialog.getInsertedTimes();
		insertTimes = timeArray.getIntArray();
	}

	if (extendDialog.isPrepended())
	{
		HecTimeArray timeArray = extendDialog.getPrependedTimes();
		prependTimes = timeArray.getIntArray();
	}

	if (extendDialog.isAppended())
	{
		HecTimeArray timeArray = extendDialog.getAppendedTimes();
		appendTimes = timeArray.getIntArray();
	}

	// add the chosen times to the table
	tableModel.addData(prependTimes, insertTimes, appendTimes);
	_plotPnl.resetAllDataLimits();

	if (selectedRows != null && selectedRows.length > 0)
	{
		int[] itimes = tableModel.getTimes();
		Integer t0 = selectedTimes.get(0);
		Integer t1 = selectedTimes.get(selectedTimes.size() - 1);
		// binarySearch requires itimes in ascending order.
		int index0 = Arrays.binarySearch(itimes, t0);
		int index1 = Arrays.binarySearch(itimes, t1);
		_dataTable.setRowSelectionInterval(index0, index1);
	}
}
void deleteRowAction()
{ deleteSelection(); }

public void scaleToRawAction()
{
	scaleToRawAction(_optScaleToRawMenuItem.isSelected());
}
void scaleToRawAction(boolean tf)
{
	// Only VerifyTimeSeriesDataSet models support scaling to raw data. Other models ignore the
	// request.
	if (!(_dataTable.getModel() instanceof VerifyTimeSeriesDataSet))
	{ return; }
	VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet)_dataTable.getModel();
	tableModel.setScaleToRawData(tf);
	_plotPnl.resetAllDataLimits();
}
/**
 * Show comparison in both table and plot
 */
public void showComparisonAction()
{
	showComparisonData(_showComparisonMenuItem.isSelected());
}

/**
 * Show or hide comparison data
 *
 * @param tf show comparison flag
 */
void showComparisonData(boolean tf)
{	
	_showComparisonMenuItem.setSelected(tf);
	_jCheckBox_showComparisons.setSelected(tf);
	
	//
	//	Show Comparisons as lines in plot
	//
	Component[] c = plotPanel.getComponents();
	// When the missing-data message is showing, the plot is not rebuilt. The menu item and check
	// box have already been updated by then.
	for (Component component : c) {
		if (component.equals(_missingDataMsg) && component.isVisible()) {
			return;
		}
	}
    for (G2dObject o : _comparisonDataList) {
        if (o instanceof TimeSeriesDataSetBase) {
            ((TimeSeriesDataSetBase)o).setVisible(tf);
        }
    }
    // The plot card is removed and added back so the panel picks up the rebuilt plot.
    plotPanel.remove(_plotPnl);
    if (_plotVec != null)
    {
        // show the comparison data in the plot
        if (tf && _plotVecWithComparison != null && _plotVecWithComparison.size() > 0)
        {
            buildPlotPanel(_plotVecWithComparison, _colorVec);
        }
        else
        {
            buildPlotPanel(_plotVec, _colorVec);
        }
    }
    plotPanel.add(_plotPnl,   "PLOT_CARD");
    CardLayout layout = (CardLayout)plotPanel.getLayout();
    layout.show(plotPanel, "PLOT_CARD");
    
    updateTimeZone(this);
    // The unit system is applied only when it is a valid one.
    if (UnitUtil.isValidUnitsSystem(RmaJFrame.getUnitSystem()))
    {
        updateUnitSystem(this);
    }

    plotPanel.revalidate();
    plotPanel.repaint();                                     
    _plotPnl.repaint();
}

public void viewDecimalsAction()
{
	Enumeration e = _decimalGroup.getElements();
	while (e.hasMoreElements())
	{
		Object o = e.nextElement();
		// Only precision items in the group carry a decimal count. Other members are skipped.
		if (!(o instanceof PrecisionJRadioButtonMenuItem))
			continue;
		if (((PrecisionJRadioButtonMenuItem)o).isSelected())
		{
			showDecimalChange(((PrecisionJRadioButtonMenuItem)o).getPrecision());
			break;
		}
	}
}   
protected void showDecimalChange(int numberDecimals)
{
        _dataTable.commitEdit(true);
        _dataTable.setPrecision(numberDecimals);
        _dataTable.validate();
	_dataTable.repaint();
}
public int getSelectedPrecision()
{
	Enumeration e = _decimalGroup.getElements();
	while (e.hasMoreElements())
	{
		Object o = e.nextElement();
		if (!(o instanceof PrecisionJRadioButtonMenuItem))
			continue;
		if (((PrecisionJRadioButtonMenuItem)o).isSelected())
		{
			return ((PrecisionJRadioButtonMenuItem)o).getPrecision();
		}
	}
	// -1 means no precision item is selected.
	return -1;
}
public void setSelectedPrecision(int iprecis)
{
	Enumeration e = _decimalGroup.getElements();
	while (e.hasMoreElements())
	{
		Object o = e.nextElement();
		if (!(o instanceof PrecisionJRadioButtonMenuItem))
			continue;
		int menuPrecis = ((PrecisionJRadioButtonMenuItem)o).getPrecision();
		// If no item matches the precision, the selection and table stay as they were.
		if (iprecis == menuPrecis)
		{
			((PrecisionJRadioButtonMenuItem)o).setSelected(true);
			showDecimalChange(iprecis);
			break;
		}
	}
}
public void deleteSelection()
{
	VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
	int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(), _lsm.getMaxSelectionIndex());
    	if (selection == null || selection.length < 1)
	{ return; }

	// Regular interval data keeps its rows and only clears the estimates. Irregular data has the
	// rows removed.
	if (tableModel.isRegularIntervalData())
	{ tableModel.clearEstimate(selection); }
	else
	{ tableModel.deleteRows(selection); }
	_dataModified = true;
}

    @Override
public void itemStateChanged(ItemEvent event)
{
	Object object = event.getSource();
	
	// Only the SELECTED event is handled, so one combo change is processed once and not again for
	// the deselection.
	if (event.getStateChange() != ItemEvent.SELECTED) { return; }
	
	if (object == jComboDataSource) {
		setComboToolTip(event.getItem(), jComboDataSource);
		// Loading the data set is deferred until the current event has finished processing.
		SwingUtilities.invokeLater(this::selectDataSet);
	}

}

private static void setComboToolTip(Object item, JComponent comp) {
	// The tooltip is the file name, a colon, then the full name. It falls back to the data source
	// name when both are missing.
	String name = "";
	if (item instanceof TsContainerDataSource) {
		TimeSeriesContainer tsContainer = ((TsContainerDataSource) item).retrieveValueTsContainer();
		if (tsContainer != null) {
			if (tsContainer.fileName != null) {
				name = tsContainer.fileName + ":";
			}
			String fullName = tsContainer.getFullName();
			if (fullName != null) {
				name += fullName;
			}
		}
	}
	if (name.isEmpty() && item instanceof DataSource) {
		name = ((DataSource)item).getName();
	}
	comp.setToolTipText(name);
}

// KeyListener Methods -----------------------------
    @Override
  public void keyPressed(KeyEvent e)  {}  ;
    @Override
  public void keyTyped(KeyEvent e){}  ;
    @Override
 public void keyReleased(KeyEvent e)
  {
  };
// ---------------------------------------------


// TableChangeListener Method  -----------------------------
     @Override
public void tableDataChanged(TableUpdateEvent e)
{
	int reason = e.getChangeReason();
	// Copy operations don't change values, so estimates are not rechecked.
	if (reason == TableUpdateEvent.COPY)
	{ return; }
	
	// Only the first element of the start and stop positions is used, as the row range.
	int start = e.getStartPosition()[0];
	int stop = e.getStopPosition()[0];
	updateEstimateColumns(start, stop);

}
      @Override
  public void tableChanged(TableModelEvent e)
  {
	// Inserted or deleted rows always count as a modification. No column checks are needed.
	if (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE)
	{
		setDataModified(true);
		return;
	}

	int icol = e.getColumn();
	// if user has edited the alternate flag then we need to
	// signal dlg that data has been modified.
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
	if (icol == tableModel.getRevisedQualityColumnIndex())
	{
		if (!_dataModified)
		{ setDataModified(true); }
	}

	// if the column edited is the estimate column, we might have to check if the
	// cell has gone from blank to something.  If so, then we may have to change
	// the value of accept estimate and accept all estimates to enabled
	int editingColumn = _dataTable.getEditingColumn();
	int editingRow = _dataTable.getEditingRow();
	// The estimate column is reprocessed only while a cell is being edited. Changes made without
	// an active editor return here.
	if (editingRow < 0 || editingColumn < 0)
	{ return; }
	if (icol == tableModel.getEstimateDataColumnIndex())
	{
		int firstRow = e.getFirstRow();
		updateEstimateColumns(firstRow, firstRow);
	}
}
/**
 * method which updates the estimates column when a cell in the estimates column
 * has been edited.
 * Text entered in a cell is parsed into a value in the data's unit system.
 **/
public void updateEstimateColumns(int startRow, int stopRow)
{
	VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
	// Listening is switched off while rows are rewritten, so the setValueAt calls below don't call
	// back into tableChanged. It is turned back on at the end; an exception in between would leave
	// this dialog detached from the model.
	tableModel.removeTableModelListener(this);
	int estimateDataCol = tableModel.getEstimateDataColumnIndex();
	String cellstr = "";
	boolean isaNumber;
	boolean state = false;
	for (int irow = startRow; irow <= stopRow; irow++)
	{
		Object obj = _dataTable.getValueAt(irow, estimateDataCol);
		isaNumber = false;
		if (obj instanceof ParamDouble)
		{
			// if the object is already a ParamDouble, then we perhaps have accepted the estimate,
			// if this is the case, then set the flag to accepted, and no major work should have to be done
			ParamDouble pd = (ParamDouble)obj;
			if (RMAConst.isValidValue(pd.getValue()))
			{
				isaNumber = true;
			}
		}
		else
		{
			cellstr = (String)obj;

            // An empty cell, a single space or any text holding "--" counts as no value. "--" is
            // also the placeholder written back below, so a cleared cell stays cleared when read
            // again.
            if ((cellstr != null) && ((cellstr.length() < 1) || (cellstr.equals(" ")) || (cellstr.indexOf("--") > -1)))
            {
                isaNumber = false;
            }
            else
            {
				int dataunitssystem = tableModel.getUnitSystem();
				int dialogunitssystem = getUnitSystem();
				int paramid = tableModel.getYParameterId();
                double val = RMAIO.parseDouble(cellstr);

                ParamDouble pd = new ParamDouble(val, paramid, dialogunitssystem, 7);
			// convert from the dialog's unit system to the data's unit system
			if (dialogunitssystem != 0 && dialogunitssystem != dataunitssystem && paramid != -1)
			{
				try
				{
					try
					{
						String beforeUnitSystem = Parameter.getUnitsStringForSystem(paramid, dialogunitssystem);
						String afterUnitSystem = Parameter.getUnitsStringForSystem(paramid, dataunitssystem);
						pd = Units.convertUnits(pd, beforeUnitSystem, afterUnitSystem);
					}
					catch (Exception e)
					{
                        ((FluentLogger.Api) ((FluentLogger.Api)LOGGER
								.atWarning()).withCause(e))
								.log("Error rendering ParamDouble  " + pd);
					}
				}
				catch (Exception e)
				{
                    ((FluentLogger.Api) ((FluentLogger.Api)LOGGER
							.atWarning()).withCause(e))
							.log("ERROR <VerifyDataDlg.updateEstimateColumns()> : A DataSet Exception occurred when "
							+ "converting data. Data is now in wrong Unit System");
					
				}
			}
			
				_dataTable.setValueAt(pd, irow, estimateDataCol);	
				isaNumber = true;
			}
		}
		if (!isaNumber)
		{
			// the estimate cell has been set to blank or invalid, so clear it and its flag
				_dataTable.setValueAt("--", irow, estimateDataCol);
				tableModel.setEstimateFlag(irow, " ");
			
			continue;
		}
		// the estimate has been switched from blank to a valid number, so flag it as an estimate
		if (cellstr == null || cellstr.contains("--"))
		{ continue; }
		tableModel.getEstimateFlag(irow);
		String qualstr = tableModel.getEstimateFlag(irow);
		if (Objects.equals(qualstr, "K"))
		{ continue; }
		tableModel.setEstimateFlag(irow, "K");
		// state ends up false unless some row was newly flagged. In that case it holds the
		// editable state of the last such row.
		state = tableModel.isCellEditable(irow, estimateDataCol);
	}
	// set the states of the accept cells
	if (_mode == 1)
	{
		setEnabled(_acceptEstBtn, state, "", "Estimate cell is disabled");
		setEnabled(_acceptAllBtn, state, "", "Estimate cell is disabled");
	}
	else if (_mode == 0 && state)
	{
		if (!_acceptEstBtn.isEnabled())
		{
			setEnabled(_acceptEstBtn, state, "", "Estimate cell is disabled");
			setEnabled(_acceptAllBtn, state, "", "Estimate cell is disabled");
		}
	}
	tableModel.addTableModelListener(this);

}

    // ---------------------------------------------

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Selection is checked once, after the user finishes adjusting it.
        if ((e != null) && (e.getValueIsAdjusting())){
            return;
        }

        checkIfEstimateEnabled();
    }

}
