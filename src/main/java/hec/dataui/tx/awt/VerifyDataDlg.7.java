package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxException;
import hec.data.tx.DataSetTxTemplate;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.gfx2d.ObjectSelectionListener;
import hec.gfx2d.SimpleJTableData;
import hec.gui.HelpFrame;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.Serializable;
import java.util.List;
import java.util.Observer;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.metadata.UnitUtil;

import rma.services.ServiceLookup;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.event.TableChangeListener;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;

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
	
	DataSetTx _dataSetTxValue = null;
	TimeSeriesContainer _tscValue = null;
	DataSourceList _dataSourceList = null;
	DataSource _dataSource = null;
	Cursor _defaultCursor = Cursor.getDefaultCursor();
	boolean _dataModified = false;

	MyG2dPanel _plotPnl = new MyG2dPanel();
	RmaJTable _dataTable;
	JButton _prevBtn = new JButton("< Previous Data Set");
	JButton _nextBtn = new JButton("Next Data Set >");
	JButton _saveNextBtn = new JButton("Save and Next >");
	RmaJComboBox<DataSource> jComboDataSource = new RmaJComboBox<DataSource>();
	JCheckBoxMenuItem _estimateMissingMenuItem;
	JPanel plotPanel;
	private int _unitSystem = 1;
	// 0 = time series editor mode, 1 = verify mode
	private int _mode = 0;
	
	/**
	 * Groups column 1 as Original, 2 as Estimate/Entry and 3 as Revised; column 0 stays ungrouped.
	 * An existing groupable header is reused by clearing and refilling its first three groups.
	 */
	private void setupTSEditorTableColumnHeaders(){
		JTableHeader tableHeader = _dataTable.getTableHeader();
		TableColumnModel cm = _dataTable.getColumnModel();
		TableColumn tc1 = cm.getColumn(1);
		TableColumn tc2 = cm.getColumn(2);
		TableColumn tc3 = cm.getColumn(3);
		if (tableHeader instanceof GroupableTableHeader)
		{
		  GroupableTableHeader header = (GroupableTableHeader)tableHeader;
		  
		  ColumnGroup cg_Value = header.getColumnGroup(0);
		  ColumnGroup cg_Estimate = header.getColumnGroup(1);
		  ColumnGroup cg_Revised = header.getColumnGroup(2);
		  cg_Value.clear();
		  cg_Estimate.clear();
		  cg_Revised.clear();
		  
		  cg_Value.add(tc1);
		  cg_Estimate.add(tc2);
		  cg_Revised.add(tc3);
		}
		else
		{
		  ColumnGroup cg_Value = new ColumnGroup("Original");
		  cg_Value.add(tc1);
		  ColumnGroup cg_Estimate = new ColumnGroup("Estimate/Entry");
		  cg_Estimate.add(tc2);
		  ColumnGroup cg_Revised = new ColumnGroup("Revised");
		  cg_Revised.add(tc3);
	    
		  GroupableTableHeader header = new GroupableTableHeader(cm);
		  header.addColumnGroup(cg_Value);
		  header.addColumnGroup(cg_Estimate);
		  header.addColumnGroup(cg_Revised);
		  _dataTable.setTableHeader(header);
		}
	}

	/**
	 * Returns an empty plot data set with date x values and no data.
	 */
	SimpleJTableData getValuePlotArray()
	{
		SimpleJTableData sa = new SimpleJTableData();
		sa.xunits = "Date";
		sa.yunits = "Value (Units)";
		sa.setXAxisType(0);
		sa.setData(null,-1,-1);
		return sa;
	}

	private void fillDataSetCombo()
	{
		if (_dataSourceList == null)
			return;

		// The item listener is removed while the combo is refilled so that clearing, adding and
		// selecting items do not each call selectDataSet. The one load happens explicitly below.
		// If the list is empty, the listener is not added back.
		jComboDataSource.removeItemListener(this);
		jComboDataSource.removeAllItems();

		int ncnt = _dataSourceList.size();
		for (int i = 0; i < ncnt; i++)
		{
			DataSource ds = _dataSourceList.get(i);
			if (ds == null)
			{
				LOGGER.atFine().log(" Data Source is null for item = " + i);
				continue;
			}
			jComboDataSource.addItem(ds);
		}
		if (ncnt > 0)
		{
			jComboDataSource.setSelectedIndex(0);
			setComboToolTip(jComboDataSource.getSelectedItem(), jComboDataSource);
			selectDataSet();
			jComboDataSource.addItemListener(this);
		}
	}

	/**
	 * Loads the data source selected in the combo into the table and plot. Any unsaved edits are
	 * offered for storing first, and a cancel leaves the previous data set showing. Every exit,
	 * including the early returns, goes through the finally block, so the wait cursor is always
	 * reset.
	 */
	public void selectDataSet()
	{
		if(_dataModified){
			String message = "Data has changed. Store data?";
			int ianswer = JOptionPane.showConfirmDialog(this, message, "Selecting New Data Set ...", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if( ianswer == JOptionPane.YES_OPTION){
				storeData();
			}else if( ianswer == JOptionPane.CANCEL_OPTION ){
				// Puts the combo back on the data set still shown. The listener is detached so
				// this rollback does not trigger another selection.
				jComboDataSource.removeItemListener(this);
				jComboDataSource.setSelectedItem(_dataSource);
				jComboDataSource.addItemListener(this);
				return;
			}
		}
		setCursor(Cursor.getPredefinedCursor(
				Cursor.WAIT_CURSOR));
		try
		{
			int itemIndex = jComboDataSource.getSelectedIndex();
			// Previous is disabled on the first entry. Next and save-and-next are disabled on the
			// last.
			setEnabled(_prevBtn,itemIndex > 0, "","First record");
			setEnabled(_nextBtn,itemIndex < jComboDataSource.getItemCount() -1, "","Last record");
			setEnabled(_saveNextBtn,itemIndex < jComboDataSource.getItemCount() -1, "","Last record");
	
			DataSource ds = _dataSourceList.get(itemIndex);
			if (ds == null)
			{
				return;
			}
			else
			{
				_dataSource = ds;
			}
			String name = ds.getName();
			long dsStart = ds.getStartTime();
			long dsEnd = ds.getEndTime();
	
			HecTime hecRetrStart = new HecTime();
			hecRetrStart.setTimeInMillis(dsStart);
			int retrStartTime = hecRetrStart.value();
	
			HecTime hecRetrEnd = new HecTime();
			hecRetrEnd.setTimeInMillis(dsEnd);
			int retrEndTime = hecRetrEnd.value();
			
			DataSetTx valueTx = null;
			DataSetTx rawTx = null;
			TimeSeriesContainer tsc = null;
			Serializable retrieveMetadata = getRetrieveMetaData(ds);
			Serializable data = retrieveValueData(ds);
			TimeSeriesContainer rawData = null;
			if(data == null)
			{
				;
			}
			else if(_mode == 1)
			{
				if(data instanceof TimeSeriesContainer)
				{
					Serializable raw = ds.retrieveRawData();
					if(raw instanceof TimeSeriesContainer)
					{
						rawData = (TimeSeriesContainer)raw;
					}
					tsc = (TimeSeriesContainer)data;
					int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
					// If the display service reports an invalid unit system, the one taken from
					// the last data set shown is used instead.
					if(!UnitUtil.isValidUnitsSystem(unitSystem))
						unitSystem = _unitSystem;
					Units.convertUnits(tsc, unitSystem);
					if(rawData!=null)
					{
						Units.convertUnits(rawData, unitSystem);
					}
					// Gives the container a quality array with one zero per value, or an empty one
					// when there are no values. Code that reads quality per value then never meets
					// null.
					if(tsc.quality==null)
					{
						if(tsc.values==null)
						{
							tsc.quality = new int[0];
						}
						else
						{
							tsc.quality = new int[tsc.values.length];
						}
					}
				}
				else
				{
					valueTx = (DataSetTx)data;
					Serializable timeSeries = retrieveRawValueData(ds);
					if(timeSeries instanceof DataSetTx){
						rawTx=(DataSetTx)timeSeries;
					}
					int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
					if(!UnitUtil.isValidUnitsSystem(unitSystem))
						unitSystem = _unitSystem;
					try {
						valueTx.changeUnitSystem(unitSystem);
						if(rawTx!=null)
							rawTx.changeUnitSystem(unitSystem);
					} catch (DataSetTxException | UnitsConversionException | DataSetIllegalArgumentException e1) {
						LOGGER.at(Level.SEVERE).withCause(e1).log("Converting unit system");
					}
					if(ds instanceof ValidationDataSource){
						List<TimeSeriesContainer> compareContainers=((ValidationDataSource)ds).retrieveComparisonList();
						// The shared comparison list is emptied on every selection so containers
						// from earlier data sets do not pile up. Each comparison series is
						// converted to the same unit system as the values.
						compareContainers.clear();
						List<TimeSeries> comparisonData=((ValidationDataSource)ds).retrieveComparisonTimeSeries();
						for (TimeSeries comparisonDatum : comparisonData) {
							DataSetTx compareTx = new DataSetTx(comparisonDatum);
							compareTx.changeUnitSystem(unitSystem);
							TimeSeriesContainer container=compareTx.getTimeSeriesContainer();
							compareContainers.add(container);
						}
					}
				}
			}
			else
			{
				// Editor mode only handles data sources from a TsContainerDataSourceList. Anything
				// else is ignored.
				if(_dataSourceList instanceof TsContainerDataSourceList == false)
				{
					return;
				}
				if(data instanceof DataSetTx)
				{
					valueTx = (DataSetTx)data;
				}
				else if(data instanceof TimeSeriesContainer)
				{
					tsc = (TimeSeriesContainer)data;
					int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
					if(!UnitUtil.isValidUnitsSystem(unitSystem))
						unitSystem = _unitSystem;
		
					Units.convertUnits(tsc, unitSystem);
				}
			}

			// No data retrieved: show an empty table built from the metadata
			if(_mode == 1 && data == null && retrieveMetadata instanceof DataSetTxTemplate)
			{
				DataSetTxTemplate valueTxTemplate = (DataSetTxTemplate)retrieveMetadata;
				selectedBadDataSet(name, retrStartTime, retrEndTime, valueTxTemplate, rawTx);
				return;
			}


			if(_mode == 0 && data == null && retrieveMetadata instanceof DataSetTxTemplate)
			{
				DataSetTxTemplate valueTxTemplate = (DataSetTxTemplate)retrieveMetadata;
				selectedBadDataSet(name, retrStartTime, retrEndTime, valueTxTemplate);
				return;
			}

			if(_mode == 0 && (tsc == null || tsc.numberValues<1) && (retrieveMetadata == null || retrieveMetadata instanceof TimeSeriesContainer))
			{
				selectedBadDataSet(name, retrStartTime, retrEndTime, null);
				return;
			}

			if(_mode == 1 && (tsc == null || tsc.numberValues<1) && (retrieveMetadata == null || retrieveMetadata instanceof TimeSeriesContainer))
			{
				selectedBadDataSet(name, retrStartTime, retrEndTime, null);
				return;
			}


			// Any other data type leaves the dialog unchanged. The current table, plot and stored
			// values stay as they are.
			if(data instanceof DataSetTx || data instanceof TimeSeriesContainer)
			{
				;
			}
			else
			{
				return;
			}
	
			_dataSetTxValue = valueTx;
			_tscValue = tsc;
	
			// Registers this dialog only when the source has no observers, so repeated selections
			// do not add it again.
			if(_dataSource!=null&&_dataSource.countObservers()<1){
				_dataSource.addObserver(this);
			}
	
			CardLayout layout = (CardLayout)plotPanel.getLayout();
			layout.show(plotPanel, "PLOT_CARD");
			
			if(tsc!=null)
			{
				// Records the unit system of the data actually shown, for use as the fallback
				// above. A result of 0 leaves the previous setting unchanged.
				String realUnits = UnitUtil.getUnitsForAlias(tsc.units);
				int unitSystem = UnitUtil.getUnitSystemForUnits(realUnits);
				if(unitSystem!=0){
					_unitSystem = unitSystem;
				}
			}
			else
			{
				int unitSystem = UnitUtil.getUnitSystemForUnits(valueTx.getUnits().toString());
				if(unitSystem!=0){
					_unitSystem = unitSystem;
				}
			}
			if(_mode == 1)
			{
				VerifyTimeSeriesDataSet tableModel = null;
				boolean missSelected=_preferences.getBoolean("alwaysEstimateMissing", true);
				if(tsc!=null)
				{
					// Without trimming, the table covers the whole list time window rather than
					// this source's window. That window is shifted into the series' own time zone
					// when the series has one, and padToTimeWindow then fills the table out to
					// that window.
					if(_dataSourceList.getTrim() == false)
					{
						hecRetrStart.setTimeInMillis(_dataSourceList.getStartTime());
						hecRetrEnd.setTimeInMillis(_dataSourceList.getEndTime());
						if(tsc.timeZoneID!=null)
						{
							HecTime.convertTimeZone(hecRetrStart, _dataSourceList.getTimeZone(), TimeZone.getTimeZone(tsc.timeZoneID), false);
							HecTime.convertTimeZone(hecRetrEnd, _dataSourceList.getTimeZone(), TimeZone.getTimeZone(tsc.timeZoneID), false);
						}
						int startTime = hecRetrStart.value();
						int endTime = hecRetrEnd.value();
						if(tsc.timeZoneID!=null){
							tableModel = new VerifyTimeSeriesDataSet(
									startTime, endTime, rawData, tsc, missSelected);
						}
						else
						{
							// The table model is built with the list's time zone, then the
							// container's zone is set back to null, so the container is left as it
							// was retrieved.
							tsc.timeZoneID= _dataSourceList.getTimeZone().getID();
							tableModel = new VerifyTimeSeriesDataSet(
									startTime, endTime, rawData, tsc, missSelected);
							tsc.timeZoneID=null;
						}
						tableModel.padToTimeWindow();
					}
					else
					{
						tableModel = new VerifyTimeSeriesDataSet(
								retrStartTime, retrEndTime, rawData, tsc, missSelected);
					}
				}
				else
				{
					tableModel = new VerifyTimeSeriesDataSet(
							name, retrStartTime, retrEndTime, rawTx, valueTx, missSelected);
				}
				if (tableModel == null)
				{
					return;
				}
				fillForm(tableModel);
			}
			else
			{
				if(data instanceof TimeSeries)
				{
					TimeSeriesEditorDataSet tableModel = new TimeSeriesEditorDataSet(
							name, retrStartTime, retrEndTime, valueTx);
					if (tableModel == null)
					{
						return;
					}
					fillFormTSEditor(tableModel);
				}
				else if(data instanceof TimeSeriesContainer && _dataSourceList instanceof TsContainerDataSourceList)
				{
					TimeSeriesEditorDataSet tableModel = new TimeSeriesEditorDataSet(
							retrStartTime, retrEndTime, tsc)
					{
						// Uses the bare units as the axis name when there is no parameter, when
						// the parameter is invalid, or when its units cannot convert to the data's
						// units. Otherwise it returns e.g. "Flow (%S) ".
						@Override
						public String getYAxisName()
						{
							if(this.getYParameterId() == -1)
								return this.getYUnits();
							String parameterdString = Parameter.getParamString(this.getYParameterId());
							if (!this.getYUnits().equals("%S"))
							{
								try
								{
									// make sure valid unit
									Parameter param = new Parameter(parameterdString);
									if(!UnitUtil.canConvertBetweenUnits(param.getUnitsString(), this.getYUnits()))
										return this.getYUnits();
								}
								catch(DataSetIllegalArgumentException e)
								{
									// invalid parameter
									return this.getYUnits();
								}
							}
							parameterdString += " (" + "%S" + ") ";
							return parameterdString;
						}
					};
					if (tableModel == null)
					{
						return;
					}
					fillFormTSEditor(tableModel);
				}
				else
				{
					return;
				}
			}
			
			boolean missSelected =  _estimateMissingMenuItem.getState();
			if(missSelected)
			{
				provideEstimateMissingAction();
			}
			
	
			// Set data modified flag
			setDataModified(false);
			_dataTable.requestFocus();
		}
		finally
		{
			setCursor(_defaultCursor);
		}
	}
	
	/**
	 * Shows an empty table for a data set with no data, with the missing-data card in place of the
	 * plot.
	 */
	private void selectedBadDataSet(String name, int retrStartTime, int retrEndTime, DataSetTxTemplate valueTx, DataSetTx rawTx){
		TableModel oldModel = _dataTable.getModel();
		if(_mode == 1)
		{
			VerifyTSDataSetBase tableModel = new VerifyTimeSeriesDataSet(
					name, retrStartTime, retrEndTime, rawTx, valueTx);
			// Keeps the editable setting of the previous verify table when switching to the empty
			// one.
			if(oldModel instanceof VerifyTimeSeriesDataSet){
				boolean editableData = ((VerifyTimeSeriesDataSet)oldModel).getEditableData();
				tableModel.setEditableData(editableData);
			}
			_dataTable.setModel(tableModel);
			setupTable();
			setupTableColumnHeaders();
		}
		else if(_mode == 0)
		{
			VerifyTSDataSetBase tableModel = new TimeSeriesEditorDataSet(
					name, retrStartTime, retrEndTime, null);
			if(oldModel instanceof VerifyTimeSeriesDataSet){
				boolean editableData = ((VerifyTimeSeriesDataSet)oldModel).getEditableData();
				tableModel.setEditableData(editableData);
			}
			_dataTable.setModel(tableModel);
			setupTSEditorTable();
			setupTSEditorTableColumnHeaders();
		}
		updateTimeZone(this);
		_plotPnl.setVisible(false);
		_plotPnl.clearPanel();
		CardLayout layout = (CardLayout)plotPanel.getLayout();
		// Shows the missing-data card instead of the plot.
		layout.show(plotPanel, "MISSING_CARD");
	}
	private void selectedBadDataSet(String name, int retrStartTime, int retrEndTime, DataSetTxTemplate valueTx){
		TableModel oldModel = _dataTable.getModel();
		if(_mode == 1)
		{
			VerifyTSDataSetBase tableModel = new VerifyTimeSeriesDataSet(
					name, retrStartTime, retrEndTime, null, valueTx);
			if(oldModel instanceof VerifyTimeSeriesDataSet){
				boolean editableData = ((VerifyTimeSeriesDataSet)oldModel).getEditableData();
				tableModel.setEditableData(editableData);
			}
			_dataTable.setModel(tableModel);
			setupTable();
			setupTableColumnHeaders();
		}
		else if(_mode == 0)
		{
			VerifyTSDataSetBase tableModel = new TimeSeriesEditorDataSet(
					name, retrStartTime, retrEndTime, null);
			if(oldModel instanceof VerifyTimeSeriesDataSet){
				boolean editableData = ((VerifyTimeSeriesDataSet)oldModel).getEditableData();
				tableModel.setEditableData(editableData);
			}
			_dataTable.setModel(tableModel);
			setupTSEditorTable();
			setupTSEditorTableColumnHeaders();
		}
		updateTimeZone(this);
		_plotPnl.setVisible(false);
		_plotPnl.clearPanel();
		CardLayout layout = (CardLayout)plotPanel.getLayout();
		layout.show(plotPanel, "MISSING_CARD");
	}
	
	/**
	 * Moves the source's time window and re-retrieves. The table is refilled only when the result
	 * is a DataSetTx and the current model is an editor model.
	 */
	private void mergeTSEditingData(HecTime newStartTime, HecTime newEndTime){
		if(_dataSource == null || newStartTime == null || newEndTime == null){
			return;
		}
		if(_dataTable.getModel() != null && _dataTable.getModel() instanceof TimeSeriesEditorDataSet == false)
		{
			return;
		}
		TimeSeriesEditorDataSet tableModel = (TimeSeriesEditorDataSet)_dataTable.getModel();
		_dataSource.setTimeWindow(newStartTime.getTimeInMillis(), newEndTime.getTimeInMillis());
		
		Serializable data = retrieveValueData(_dataSource);
		if(data instanceof DataSetTx == false){
			return;
		}
		// The dialog is detached from the table and its model, so changes made while refilling do
		// not reach its handlers.
		_dataTable.removeTableChangeListener(this);
		tableModel.removeTableModelListener(this);

		fillFormTSEditor(tableModel);
	}
}
