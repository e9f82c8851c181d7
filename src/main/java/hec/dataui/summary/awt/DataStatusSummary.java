package hec.dataui.summary.awt;

import com.google.common.flogger.FluentLogger;

import hec.appInterface.FileOpener;
import hec.csinterface.RmiFileDialog;
import hec.dataTable.HecDataTableFrame;
import hec.dataui.tx.client.QualityColorBar;
import hec.dataui.tx.client.QualityColorBarLegendFrame;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.gfx2d.G2dDialog;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hec.heclib.util.booleanContainer;
import hec.io.DssManagerBridge;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerTimeZoneCheck;
import hec.map.vrt.SimpleFileOpeners;
import hec.lang.LoginException;
import hec.serversuite.RemoteServerEnum;
import hec.serversuite.ServerSuite;
import hec.serversuite.ServerSuiteBuilder;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;
import hec.util.TimeWindowDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableColumn;

import mil.army.usace.hec.serversuite.radar.RadarAuthenticationSource;

import rma.services.ServiceLookup;
import rma.swing.RmaFrame;
import rma.swing.RmaImage;
import rma.swing.RmaJTable;
import rma.swing.table.RmaCellRenderer;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.lookup.Lookups;

/**
 * The data status summary GUI, used standalone or within a display
 * application, allows the user to quickly see the latest data for
 * multiple time series.
 *
 */
public class DataStatusSummary extends RmaFrame implements ActionListener, MouseListener, Observer
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	private static final String LIST_EXTENSION = ".dataStatus";

	private static boolean showRetainTimeWindow = true;
	protected RmaJTable _table;
	protected DataStatusTableModel _tableModel;

	protected String _dataStatusListFileName = null;
	protected String _iconQualityInformation = null;

	protected HecTime _startTime = new HecTime();
	protected HecTime _endTime = new HecTime();

	protected TimeWindowDialog _timeWindowDialog = null;
	protected Preferences _preferences = null;

	protected boolean _editable = true;
	protected boolean _statusUpdated = false;
	protected boolean _dataListChanged = false;
	protected boolean _insertMode = false;
	protected boolean _standalone = false;
	protected int _unitSystem;

	protected List<DataSetInfo> _dataSetList = new ArrayList<>();
	protected List<TimeSeriesContainer> _tsContainers = new ArrayList<>();
	protected Object _parent;
	protected String _lastFileName = null;
	private final TimeZone _clientTimeZone;
	private final DataBrowser _dataBrowser;
	private JLabel _startDateLabel;
	private JLabel _startTimeLabel;
	private JLabel _endDateLabel;
	private JLabel _endTimeLabel;
	private JTextField _noReportHoursText;
	private JMenuItem _newMenu;
	private JMenuItem _openMenu;
	private JMenuItem _saveAsMenu;
	private JMenuItem _saveMenu;
	private JMenuItem _plotMenu;
	private JMenuItem _tabulateMenu;
	private JMenuItem _refreshMenu;
	private JMenuItem _closeMenu;
	private JMenuItem _insertMenu;
	private JMenuItem _deleteMenu;
	private JMenuItem _missingSegmentsMenu;
	private JMenuItem _validationMenu;
	private JMenuItem _qualityColorLegend;
	private boolean _localDataListFile = true;
	private QualityColorBarLegendFrame _legend = null;
	private FileOpener _fileOpener = new SimpleFileOpeners();
	private JMenuItem _logoutMenu;

	public DataStatusSummary(Object parent, TimeZone clientTimeZone, DataAccessFactory dataAccessFactory,
			int unitSystem, DssManagerBridge dssManager, DssManagerBridge remoteManager)
	{
		_parent = parent;
		_dataBrowser = new DataBrowser(dataAccessFactory, dssManager, remoteManager, new CallbackImpl());
		_clientTimeZone = clientTimeZone;
		_unitSystem = unitSystem;

		Image image = RmaImage.loadURLImage("Images/rts32.gif");
		if(image != null)
		{
			setIconImage(image);
		}

		setTitle("Data Status Summary");
		buildMenu();
		buildComponents();
	}

	/**
	 * Sets whether the option to remember the last time window is shown
	 * when putting up the time window dialog.
	 * @param bShow
	 */
	public static void setShowRetainTimeWindow(boolean bShow)
	{
		showRetainTimeWindow = bShow;
	}

	/**
	 * Sets the preferences to use to store file locations, time windows, etc.
	 * @param preferences
	 */
	public void setPreferences(Preferences preferences)
	{
		_preferences = preferences;
		// The stored time window is applied only when the retain setting is on.
		if(_preferences.getBoolean("RetainSetting", false))
		{
			String startString = _preferences.get("startTime", "");
			String endString = _preferences.get("endTime", "");
			HecTime startTime = new HecTime(startString);
			HecTime endTime = new HecTime(endString);
			TimeWindowDialog.getTimeWindow(startTime, endTime, _preferences);
			updateTimeWindow(startTime, endTime);
		}
	}

	/**
	 * Loads the last used data list file, if it exists, and the stored
	 * no report hours.
	 */
	private void loadDataList()
	{
		// Values stored in preferences are used only where nothing was set explicitly beforehand.
		if(_lastFileName == null && _preferences != null)
		{
			_lastFileName = _preferences.get("LastFileName", null);
		}

		if(_noReportHoursText.getText().trim().length() == 0 && _preferences != null)
		{
			String nr = _preferences.get("noReportHours", "");
			if(nr.length() > 0)
			{
				_noReportHoursText.setText(nr);
			}
		}

		if(_lastFileName != null && (new File(_lastFileName).exists()))
		{
			setTitle("Data Status Summary - " + RMAIO.getFileFromPath(_lastFileName));
			List<String> dataList = readDataList(_lastFileName);
			// An empty or unreadable list file leaves the list file name unset, and the empty list
			// then turns on insert mode.
			if(!dataList.isEmpty())
			{
				_dataStatusListFileName = _lastFileName;
				setDataSetList(dataList);
			}
		}

		if(_dataSetList.isEmpty())
		{
			_insertMode = true;
		}
	}

	/**
	 * Handles preferences when the visibility is changed.
	 * @param visible If true, just made visible.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if(visible)
		{
			loadDataList();
			int ix = 50;
			int iy = 50;
			int x = -1000;
			int y = -1000;
			int width = 600;
			int height = 700;
			int w = 600;
			int h = 700;

			// Get the size of the screen
			Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
			Rectangle screenSize = new Rectangle(size);

			// Calculate appropriate default values
			if(_preferences != null)
			{
				x = _preferences.getInt("x", x);
				y = _preferences.getInt("y", y);
				w = _preferences.getInt("width", width);
				h = _preferences.getInt("height", height);
			}
			// The saved position is used only if it falls on the current screen; otherwise the
			// frame goes to 50,50.
			if(screenSize.contains(x, y))
			{
				ix = x;
				iy = y;
			}
			setLocation(ix, iy);

			// The saved size is used only if it fits the screen and is larger than 100 in both
			// directions; otherwise 600 by 700 is used.
			if(screenSize.contains(new Rectangle(w, h)) && w > 100 && h > 100)
			{
				width = w;
				height = h;
			}
			setSize(width, height);
		}
		else
		{
			// Hiding the frame stops the browser and closes its browsers before the superclass
			// hides the window.
			_dataBrowser.shutdown();
			_dataBrowser.closeBrowsers();
		}

		super.setVisible(visible);
	}

	/**
	 * Sets the last file name for when the file is opened.
	 * @param name
	 */
	public void setLastFileName(String name)
	{
		_lastFileName = name;
	}

	/**
	 * Sets whether or not the table is editable.
	 * @param editable
	 */
	public void setEditable(boolean editable)
	{
		_editable = editable;
		_insertMenu.setEnabled(_editable);
		_deleteMenu.setEnabled(_editable);
		_newMenu.setEnabled(_editable);
		_saveMenu.setEnabled(_editable);
		_saveAsMenu.setEnabled(_editable);
	}

	/**
	 * Changes the cursor to the wait cursor.
	 */
	public void setWaitCursor()
	{
		_refreshMenu.setEnabled(false);
		_plotMenu.setEnabled(false);
		_tabulateMenu.setEnabled(false);
		_missingSegmentsMenu.setEnabled(false);
		_validationMenu.setEnabled(false);
		_insertMenu.setEnabled(false);
		_deleteMenu.setEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	/**
	 * Sets the color settings used for the quality color bars.
	 * @param iconQualityInformation The quality color settings.
	 */
	public void setIconQualityInformation(String iconQualityInformation)
	{
		_iconQualityInformation = iconQualityInformation;
	}

	/**
	 * Sets the number of hours after which, if no data appears, the record
	 * is considered missing.
	 * @param numberHours
	 */
	public void setNoReportHours(double numberHours)
	{
		// Zero or a negative value clears the field, which getMinutesNoReport reads as 0.
		if(numberHours <= 0)
		{
			_noReportHoursText.setText("");
		}
		else
		{
			// Formats with one decimal and drops a trailing ".0". Example: 6.0 shows "6", and 2.5
			// stays "2.5".
			HecDouble d = new HecDouble(numberHours, 1);
			String s = d.toString();
			if(s.indexOf(".0") > 0)
			{
				d.setPrecision(0);
				_noReportHoursText.setText(d.toString());
			}
			else
			{
				_noReportHoursText.setText(s);
			}
		}
	}

	/**
	 * Updates the time window.
	 * @param start
	 * @param end
	 */
	public void updateTimeWindow(HecTime start, HecTime end)
	{
		_startTime = start;
		if(start.isDefined())
		{
			_startDateLabel.setText(start.date(7));
			_startTimeLabel.setText(start.time());
		}
		else
		{
			_startDateLabel.setText("");
			_startTimeLabel.setText("");
		}
		_endTime = end;
		if(end.isDefined())
		{
			_endDateLabel.setText(end.date(7));
			_endTimeLabel.setText(end.time());
		}
		else
		{
			_endDateLabel.setText("");
			_endTimeLabel.setText("");
		}
	}

	/**
	 * Sets the data set list and updates the list.
	 * @param nameList The names of the data sets to retrieve.
	 */
	public void setDataSetList(List<String> nameList)
	{
		_dataSetList.clear();
		_dataSetList.addAll(DataSetInfoParser.parseDataSetList(nameList));
		updateList();
	}

	/**
	 * Adds to the data set list.
	 * @param dataSets The data sets to add.
	 */
	private void addDataSetList(List<DataSetInfo> dataSets)
	{
		for(DataSetInfo dataSetInfo : dataSets)
		{
			// Entries already in the list (by equals) are not added twice.
			if(!_dataSetList.contains(dataSetInfo))
			{
				_dataSetList.add(dataSetInfo);
				// An added row is a change of the list, as a table edit is.
				_dataListChanged = true;
				_saveMenu.setEnabled(_editable);
			}
		}
		updateList();
	}

	/**
	 * Returns the start time of the retrieved data.
	 * @return The start time in a HecTime object
	 */
	public HecTime getStartTime()
	{

		return new HecTime(_startTime);
	}

	/**
	 * Returns the end time of the retrieved data.
	 * @return The end time in a HecTime object
	 */
	public HecTime getEndTime()
	{

		return new HecTime(_endTime);
	}

	/**
	 * Returns the number of minutes after which, if no data appears, the record
	 * is considered missing. 0 means ignore this criteria
	 * @return The number of minutes, or 0.
	 */
	public int getMinutesNoReport()
	{
		int minutesNoReport = 0;

		String noReport = _noReportHoursText.getText().trim();
		if(noReport.length() > 0)
		{
			try
			{
				double value = Double.parseDouble(_noReportHoursText.getText());
				// Converts hours to minutes and truncates the result. Example: 1.5 gives 90, and
				// 0.01 gives 0. Negative input becomes 0.
				minutesNoReport = (int)(value * 60);
				if(minutesNoReport < 0)
				{
					minutesNoReport = 0;
				}
			}
			catch(RuntimeException e)
			{
				String mess = "Invalid number: " + _noReportHoursText.getText();
				LOGGER.atFine().withCause(e).log(mess);
				JOptionPane.showMessageDialog(this, mess, "", JOptionPane.WARNING_MESSAGE);
			}
		}
		return minutesNoReport;
	}


	public List<TimeSeriesContainer> getValidationSelectedDataSets()
	{
		return getSelectedDataSets(d -> !isRadarRow(d));
	}

	/**
	 * Retrieves the selected time series containers.
	 * @param filter Filters data sources with a predicate.
	 * @return The selected set of time series.
	 */
	public List<TimeSeriesContainer> getSelectedDataSets(Predicate<DataSetInfo> filter)
	{
		List<TimeSeriesContainer> containers = new ArrayList<>();
		int[] rows = _table.getSelectedRows();
		if(rows == null || rows.length == 0)
		{
			JOptionPane.showMessageDialog(this,
				"Please select data sets from the table for this operation.",
				"No Data Selected", JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			for(int row : rows)
			{
				// Selected rows past the end of the list are skipped, since the table can show
				// more rows than the list holds.
				if(_dataSetList.size() > row)
				{
					DataSetInfo info = _dataSetList.get(row);
					// Rows not yet retrieved are left out, so the result can be empty even when
					// rows are selected.
					if(filter.test(info) && info.getDataRetrieved())
					{
						containers.add(info.getTsContainer());
					}
				}
			}
		}
		return containers;
	}

	/**
	 * Retrieves only the selected time series data in the selected time range.
	 * @param filter Filters data sources with a predicate.
	 * @return The selected set of time series.
	 */
	public List<TimeSeriesContainer> getSelectedDataForDisplay(Predicate<DataSetInfo> filter)
	{
		List<TimeSeriesContainer> containers = new ArrayList<>();
		int[] rows = _table.getSelectedRows();
		if(rows == null || rows.length == 0)
		{
			JOptionPane.showMessageDialog(this,
				"Please select data sets from the table for this operation.",
				"No Data Selected", JOptionPane.WARNING_MESSAGE);


		}
		else
		{

			List<String> noDataNames = new ArrayList<>();
			for(int row : rows)
			{
				if(_dataSetList.size() > row)
				{
					DataSetInfo info = _dataSetList.get(row);
					// Selected rows with no values are listed in one message instead of being
					// returned. The container's full name is shown, or the row's pathname when
					// that name is empty.
					if(info.getDataRetrieved() && filter.test(info))
					{
						if(info.getTsContainer().numberValues > 0)
						{
							if(info.getTsContainer().startTime < info.getStartTime())
							{
								TimeSeriesContainer tsc = (TimeSeriesContainer)info.getTsContainer().clone();
								// The values from the first one inside the window are kept.
								int j = 0;
								while(j < tsc.numberValues && tsc.times[j] < info.getStartTime())
								{
									j++;
								}
								tsc.numberValues = info.getTsContainer().numberValues - j;

								tsc.values = new double[tsc.numberValues];
								tsc.times = new int[tsc.numberValues];
								if(info.getTsContainer().quality != null)
								{
									tsc.quality = new int[tsc.numberValues];
								}
								tsc.startTime = info.getStartTime();
								for(int k = 0; k < tsc.numberValues; k++)
								{
									tsc.values[k] = info.getTsContainer().values[k + j];
									tsc.times[k] = info.getTsContainer().times[k + j];
									if(info.getTsContainer().quality != null)
									{
										tsc.quality[k] = info.getTsContainer().quality[k + j];
									}
								}
								containers.add(tsc);
							}
							else
							{
								containers.add(info.getTsContainer());
							}
						}
						else
						{
							if(info.getTsContainer().fullName.isEmpty())
							{
								noDataNames.add(info.getPathname());
							}
							else
							{
								noDataNames.add(info.getTsContainer().fullName);
							}
						}
					}
				}
			}
			if(!noDataNames.isEmpty())
			{
				StringBuilder sb = new StringBuilder("No data for location(s):\n ");
				for(String noDataName : noDataNames)
				{
					sb.append("\n\t");
					sb.append(noDataName);
				}
				JOptionPane.showMessageDialog(this, sb.toString(), "No Data", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		return containers;
	}

	/**
	 * Resets to the default cursor.
	 */
	public void resetCursor()
	{
		_plotMenu.setEnabled(true);
		_tabulateMenu.setEnabled(true);
		_missingSegmentsMenu.setEnabled(true);
		_validationMenu.setEnabled(true);
		_refreshMenu.setEnabled(true);
		if(_editable)
		{
			_insertMenu.setEnabled(true);
			_deleteMenu.setEnabled(true);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Updates the current status table with the retrieved
	 * time series containers.
	 * @param tsContainers
	 */
	public void updateStatus(List<TimeSeriesContainer> tsContainers)
	{
		_tsContainers = tsContainers;
		processTsContainers();
		_statusUpdated = true;
	}

	/**
	 * Looks for missing (no report) records. If there is a missing record,
	 * this will increment the number missing for the struct, which will
	 * be used to update the ratio of records that
	 * are available to those that exist.
	 * @param info
	 * @param minutesNoReport
	 */
	public void checkForNoReportData(DataSetInfo info, int minutesNoReport)
	{
		// Counts no-report periods for irregular data. The caller must pass a minutesNoReport
		// above zero, because it is the divisor. Integer division counts only whole periods.
		// Example: window start 0, first value at 130, 60 minutes no-report gives 130/60 = 2
		// missing before the first value.
		int missing = (info.getTsContainer().times[0] - getStartTime().value())/minutesNoReport;
		// A first value earlier than the window start would give a negative count, so it is
		// clamped to zero.
		if(missing < 0)
		{
			missing = 0;
		}
		for(int i = 1; i < info.getTsContainer().numberValues; i++)
		{
			// Each gap between consecutive values adds whole no-report periods, with one extra
			// minute before dividing. Example: times 100 and 220 with 60 minutes gives (120+1)/60
			// = 2.
			missing += (info.getTsContainer().times[i] - info.getTsContainer().times[i-1] + 1)/minutesNoReport;
		}
		// Adds to the count of invalid values already set for this row, so this must run after
		// that count is computed.
		info.setNumberMissing(info.getNumberMissing() + missing);
	}

	/**
	 * Called by Java to handle events passed on to this action listener.
	 * @param event
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		Object object = event.getSource();
		String action = event.getActionCommand();
		if(object == _newMenu)
		{
			newAction();
		}
		else if(object == _openMenu)
		{
			openAction();
		}
		else if(object == _saveMenu)
		{
			saveAction();
		}
		else if(object == _saveAsMenu)
		{
			saveAsAction();
		}
		else if("Plot".equals(action))
		{
			plotAction();
		}
		else if("Tabulate".equals(action))
		{
			tabulateAction();
		}
		else if("TimeWindow".equals(action))
		{
			setTimeWindow();
		}
		else if(object == _qualityColorLegend)
		{
			openQualityColorBarLegend();
		}
		else if("Missing".equals(action))
		{
			missingSegmentsAction();
		}
		else if("Validate".equals(action))
		{
			validateData();
		}
		else if(object == _refreshMenu)
		{
			refreshAction();
		}
		else if(object == _logoutMenu)
		{
			logoutAction();
		}
		else if(object == _closeMenu)
		{
			closeAction();
		}
		else if(object == _insertMenu)
		{
			insertAction();
		}
		else if(object == _deleteMenu)
		{
			deleteAction();
		}
		else if(object == _noReportHoursText)
		{
			updateNoReportTime();
		}
	}

	private void validateData()
	{
		for(int row : _table.getSelectedRows())
		{
			if(row < _dataSetList.size())
			{
				DataSetInfo info = _dataSetList.get(row);
				boolean isRadarRow = isRadarRow(info);
				if(isRadarRow)
				{
					JOptionPane.showMessageDialog(this, "Cannot validate CWMS CWMS Data API data in this version of CWMS." +
							"\nrow: " + (row + 1), "CWMS CWMS Data API Selected", JOptionPane.WARNING_MESSAGE);
					break;
				}
			}
		}
		List<TimeSeriesContainer> containers = getSelectedDataForDisplay(d -> !isRadarRow(d));

		_dataBrowser.validate(this, _preferences, containers);
	}

	public final boolean isRadarRow(DataSetInfo info)
	{
		boolean isRadarRow = false;
		if(info instanceof DataSetInfo.CwmsDataSetInfo)
		{
			Optional<DataAccessFactory> dataAccessFactory = _dataBrowser.findDataAccessFactory(
					(DataSetInfo.CwmsDataSetInfo) info);
			String dbKey = dataAccessFactory
					.map(DataAccessFactory::getDbConnection)
					.map(DbConnection::getPluginKey)
					.orElse("");
			// A row counts as radar only when its connection's plugin key is "db-radar". A missing
			// factory gives an empty key, so such a row is not radar.
			if("db-radar".equals(dbKey))
			{
				isRadarRow = true;
			}
		}
		return isRadarRow;
	}
	/**
	 * Called when the time window dialog reports updated times; applies
	 * the new time window and updates the list.
	 * @param o
	 * @param arg
	 */
	@Override
	public void update(Observable o, Object arg)
	{
		if(arg instanceof ActionEvent)
		{
			ActionEvent event = (ActionEvent)arg;
			String eventName = event.getActionCommand();
			// Only "timesUpdated" events from an existing dialog apply a new window and start a
			// retrieval.
			if(_timeWindowDialog != null && eventName.compareTo("timesUpdated") == 0)
			{
				booleanContainer applyToAll = new booleanContainer();
				HecTime startTime = new HecTime();
				HecTime endTime = new HecTime();
				_timeWindowDialog.getTimeWindow(startTime, endTime, applyToAll);
				updateTimeWindow(startTime, endTime);
				updateList();
			}
		}
	}

	/**
	 * Processes mouse clicks, looking for right-mouse button.
	 * @param event
	 */
	@Override
	public void mouseClicked(MouseEvent event)
	{
		if(SwingUtilities.isRightMouseButton(event))
		{
			int numberSelected = _table.getSelectedRowCount();
			// A right click with nothing selected selects the row under the pointer, so the popup
			// entries act on that row.
			if(numberSelected == 0)
			{
				int row = _table.rowAtPoint(event.getPoint());
				if(row >= 0)
				{
					_table.setRowSelectionInterval(row, row);
					numberSelected = 1;
				}
			}
			JPopupMenu popup = new JPopupMenu();
			JMenuItem menuItem = new JMenuItem("Plot");
			menuItem.setActionCommand("Plot");
			if(numberSelected == 0)
			{
				menuItem.setEnabled(false);
			}
			menuItem.addActionListener(this);
			popup.add(menuItem);
			menuItem = new JMenuItem("Tabulate");
			menuItem.setActionCommand("Tabulate");
			if(numberSelected == 0)
			{
				menuItem.setEnabled(false);
			}
			menuItem.addActionListener(this);
			popup.add(menuItem);
			menuItem = new JMenuItem("Missing Segments");
			menuItem.setActionCommand("Missing");
			if(numberSelected == 0)
			{
				menuItem.setEnabled(false);
			}
			menuItem.addActionListener(this);
			popup.add(menuItem);
			popup.addSeparator();
			menuItem = new JMenuItem("Validate");
			menuItem.setActionCommand("Validate");
			if(numberSelected == 0)
			{
				menuItem.setEnabled(false);
			}
			menuItem.addActionListener(this);
			popup.add(menuItem);

			popup.show(event.getComponent(), event.getX(), event.getY());
		}
	}

	@Override
	public void mousePressed(MouseEvent event)
	{

	}

	/**
	 * Processes mouse releases, looking for right-mouse button.
	 * @param event
	 */
	@Override
	public void mouseReleased(MouseEvent event)
	{
		if(SwingUtilities.isRightMouseButton(event))
		{
			int numberSelected = _table.getSelectedRowCount();
			if(numberSelected == 0)
			{
				int row = _table.rowAtPoint(event.getPoint());
				if(row >= 0)
				{
					_table.setRowSelectionInterval(row, row);
					numberSelected = 1;
				}
			}
			JPopupMenu popup = new JPopupMenu();
			JMenuItem menuItem = new JMenuItem("Plot");
			menuItem.setActionCommand("Plot");
			if(numberSelected == 0)
			{
				menuItem.setEnabled(false);
			}
			menuItem.addActionListener(this);
			popup.add(menuItem);
			menuItem = new JMenuItem("Tabulate");
			menuItem.setActionCommand("Tabulate");
			if(numberSelected == 0)
			{
				menuItem.setEnabled(false);
			}
			menuItem.addActionListener(this);
			popup.add(menuItem);
			menuItem = new JMenuItem("Missing Segments");
			menuItem.setActionCommand("Missing");
			if(numberSelected == 0)
			{
				menuItem.setEnabled(false);
			}
			menuItem.addActionListener(this);
			popup.add(menuItem);
			popup.addSeparator();
			menuItem = new JMenuItem("Validate");
			menuItem.setActionCommand("Validate");
			if(numberSelected == 0)
			{
				menuItem.setEnabled(false);
			}
			menuItem.addActionListener(this);
			popup.add(menuItem);

			popup.show(event.getComponent(), event.getX(), event.getY());
		}
	}

	@Override
	public void mouseEntered(MouseEvent event)
	{

	}

	@Override
	public void mouseExited(MouseEvent event)
	{

	}

	/**
	 * Checks to see if the time window is valid.
	 * @return True if the time window is valid.
	 */
	private boolean isTimeWindowValid()
	{
		return getStartTime().isDefined() && getEndTime().isDefined();
	}

	/**
	 * Returns the name of the file selected by the user.
	 * @param save true if the dialog is being shown for a "save" operation;
	 * false if the dialog is being shown for an "open" operation.
	 * @return The file path.
	 */
	protected String getChooserFileName(boolean save)
	{
		List<String> v = new ArrayList<>();
		v.add("*"+LIST_EXTENSION);
		String directory;
		if(_preferences != null)
		{
			directory = _preferences.get("defaultDir", "/");
		}
		else
		{
			directory = "/";
		}
		// The directory passed to the dialog always ends with "/".
		if(!directory.endsWith("/"))
		{
			directory = directory + "/";
		}
		RmiFileDialog chooser = new RmiFileDialog(this, true,
			directory, v, false);
		chooser.setFileOpener(_fileOpener);
		chooser.setLocal(isLocalDataListFile());
		if(save)
		{
			chooser.setSaveTitle();
		}
		else
		{
			chooser.setOpenTitle();
		}
		if(_dataStatusListFileName != null)
		{
			String fileName = RMAIO.getFileFromPath(_dataStatusListFileName);
			chooser.setDefaultFilename(fileName);
		}
		else
		{
			// A name is proposed when no list file has been used yet.
			chooser.setDefaultFilename("CriticalData" + LIST_EXTENSION);
		}
		chooser.setVisible(true);
		if(chooser.isCanceled())
		{
			return null;
		}
		String name = chooser.getIdentifier().getPath();
		if(_preferences != null)
		{
			// Remembers the chosen file's directory for the next dialog.
			_preferences.put("defaultDir", RMAIO.getDirectoryFromPath(name));
		}
		return name;
	}

	/**
	 * Open the file dialog.
	 * @param title The dialog title.
	 * @param directory The directory to browse.
	 * @param newFile True if a new file should be created.
	 * @return The name of the selected file.
	 */
	public String openFileDialog(String title, String directory, boolean newFile)
	{
		JFileChooser chooser;
		if(directory != null)
		{
			chooser = new JFileChooser(directory);
		}
		else
		{
			chooser = new JFileChooser();
		}

		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setDialogTitle(title);

		if(newFile)
		{
			chooser.setApproveButtonText("Create");
		}

		// The filter is the only choice, because the accept-all filter is turned off above.
		FileNameExtensionFilter filter = new FileNameExtensionFilter("*" + LIST_EXTENSION, LIST_EXTENSION);
		chooser.addChoosableFileFilter(filter);
		int option = chooser.showSaveDialog(this);
		if(option != JFileChooser.APPROVE_OPTION)
		{
			return null;
		}

		File file = chooser.getSelectedFile();
		if(file == null)
		{
			return null;
		}

		return file.getAbsolutePath();
	}

	/**
	 * Sets the file opener to use when opening files.
	 * @param fileOpener
	 */
	public void setFileOpener(FileOpener fileOpener)
	{
		_fileOpener = fileOpener;
	}

	/**
	 * Returns a list of the data set info to save.
	 * @return The list of names.
	 */
	protected List<String> getCurrentList()
	{
		// Any pending cell edit is committed first, so it is included in what gets saved.
		stopEditing();
		return DataSetInfoParser.serializeDataSetInfo(_dataSetList);
	}

	/**
	 * Builds the menu.
	 */
	protected void buildMenu()
	{
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
		menuBar.add(fileMenu);
		_newMenu = new JMenuItem("New");
		_newMenu.setMnemonic('N');
		_newMenu.addActionListener(this);
		_newMenu.setEnabled(_editable);
		fileMenu.add(_newMenu);
		_openMenu = new JMenuItem("Open...");
		_openMenu.setMnemonic('O');
		_openMenu.addActionListener(this);
		_openMenu.setEnabled(true);
		fileMenu.add(_openMenu);
		_saveMenu = new JMenuItem("Save");
		_saveMenu.setMnemonic('S');
		_saveMenu.addActionListener(this);
		_saveMenu.setEnabled(false);
		fileMenu.add(_saveMenu);
		_saveAsMenu = new JMenuItem("Save As...");
		_saveAsMenu.setMnemonic('A');
		_saveAsMenu.addActionListener(this);
		_saveAsMenu.setEnabled(true);
		fileMenu.add(_saveAsMenu);
		fileMenu.addSeparator();
		_logoutMenu = new JMenuItem("Logout...");
		_logoutMenu.setMnemonic('L');
		_logoutMenu.addActionListener(this);
		_logoutMenu.setEnabled(true);
		fileMenu.add(_logoutMenu);
		_closeMenu = new JMenuItem("Close");
		_closeMenu.setMnemonic('C');
		_closeMenu.addActionListener(this);
		_closeMenu.setEnabled(true);
		fileMenu.add(_closeMenu);

		JMenu editMenu = new JMenu("Edit");
		editMenu.setMnemonic('E');
		menuBar.add(editMenu);
		_insertMenu = new JMenuItem("Insert Row(s)");
		_insertMenu.setMnemonic('I');
		_insertMenu.addActionListener(this);
		_insertMenu.setEnabled(_editable);
		editMenu.add(_insertMenu);
		_deleteMenu = new JMenuItem("Delete Row(s)");
		_deleteMenu.setMnemonic('D');
		_deleteMenu.addActionListener(this);
		_deleteMenu.setEnabled(_editable);
		editMenu.add(_deleteMenu);

		// The CWMSVue browse entry is added only when a server connection exists at menu build
		// time.
		if(ServerSuiteUtil.isConnected())
		{
			editMenu.addSeparator();
			JMenuItem menuItem = new JMenuItem("Browse CWMSVue...", KeyEvent.VK_B);
			menuItem.addActionListener(this::browseOracle);
			editMenu.add(menuItem);
		}

		final JMenu radarMenu = new JMenu("Browse CWMS Data API...");
		radarMenu.setToolTipText("Setup CWMS Data API data sources through the CWMS Login Setup dialog");
		editMenu.add(radarMenu);

		// One submenu entry is added for each radar source among the preference servers. The
		// submenu is left empty when there are none.
		CwmsLoginUtil.buildPreferenceServers()
					 .stream()
					 .filter(RadarAuthenticationSource .class::isInstance)
					 .map(RadarAuthenticationSource.class::cast)
					 .map(this::browseRadar)
					 .forEach(radarMenu::add);

		JMenuItem menuItem = new JMenuItem("Browse DSS...", KeyEvent.VK_D);
		menuItem.addActionListener(this::browseDss);
		editMenu.add(menuItem);


		JMenu viewMenu = new JMenu("View");
		viewMenu.setMnemonic('V');
		menuBar.add(viewMenu);
		_plotMenu = new JMenuItem("Plot");
		_plotMenu.setMnemonic('P');
		_plotMenu.addActionListener(this);
		_plotMenu.setActionCommand("Plot");
		_plotMenu.setEnabled(false);
		viewMenu.add(_plotMenu);
		_tabulateMenu = new JMenuItem("Tabulate");
		_tabulateMenu.setMnemonic('T');
		_tabulateMenu.addActionListener(this);
		_tabulateMenu.setActionCommand("Tabulate");
		_tabulateMenu.setEnabled(false);
		viewMenu.add(_tabulateMenu);
		_missingSegmentsMenu = new JMenuItem("Missing Segments");
		_missingSegmentsMenu.setMnemonic('M');
		_missingSegmentsMenu.addActionListener(this);
		_missingSegmentsMenu.setActionCommand("Missing");
		_missingSegmentsMenu.setEnabled(false);
		viewMenu.add(_missingSegmentsMenu);
		viewMenu.addSeparator();
		_validationMenu = new JMenuItem("Validate");
		_validationMenu.setMnemonic('V');
		_validationMenu.addActionListener(this);
		_validationMenu.setActionCommand("Validate");
		viewMenu.add(_validationMenu);
		viewMenu.addSeparator();
		_qualityColorLegend = new JMenuItem("Quality Color Legend", KeyEvent.VK_Q);
		_qualityColorLegend.addActionListener(this);
		viewMenu.add(_qualityColorLegend);
		viewMenu.addSeparator();
		JMenuItem miTimeWindow = new JMenuItem("Time Window...");
		miTimeWindow.addActionListener(this);
		miTimeWindow.setActionCommand("TimeWindow");
		viewMenu.add(miTimeWindow);
		_refreshMenu = new JMenuItem("Refresh");
		_refreshMenu.setMnemonic('R');
		_refreshMenu.addActionListener(this);
		_refreshMenu.setEnabled(true);
		viewMenu.add(_refreshMenu);

		setJMenuBar(menuBar);
	}

	/**
	 *Generates the user interface components.
	 */
	protected void buildComponents()
	{
		getContentPane().setLayout(new GridBagLayout());


		JPanel jPanel1 = new JPanel();
		jPanel1.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(20,50,0,50);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(jPanel1, gbc);
		getContentPane().add(jPanel1);

		JLabel jLabelStartDate = new JLabel();
		jLabelStartDate.setText("Start Date:");
		jLabelStartDate.setFont(new Font("Dialog", Font.PLAIN, 12));
		jLabelStartDate.setForeground(Color.black);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)jPanel1.getLayout()).setConstraints(jLabelStartDate, gbc);
		jPanel1.add(jLabelStartDate);

		_startDateLabel = new JLabel();
		_startDateLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0,5,0,0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)jPanel1.getLayout()).setConstraints(_startDateLabel, gbc);
		jPanel1.add(_startDateLabel);

		JLabel jLabelStartTime = new JLabel();
		jLabelStartTime.setText("Start Time:");
		jLabelStartTime.setFont(new Font("Dialog", Font.PLAIN, 12));
		jLabelStartTime.setForeground(Color.black);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = new Insets(0,10,0,0);
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)jPanel1.getLayout()).setConstraints(jLabelStartTime, gbc);
		jPanel1.add(jLabelStartTime);

		_startTimeLabel = new JLabel();
		_startTimeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0,5,0,0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)jPanel1.getLayout()).setConstraints(_startTimeLabel, gbc);
		jPanel1.add(_startTimeLabel);

		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		jPanel1.add(new JLabel(" "), gbc);

		JLabel jLabelEndDate = new JLabel();
		jLabelEndDate.setText("End Date:");
		jLabelEndDate.setFont(new Font("Dialog", Font.PLAIN, 12));
		jLabelEndDate.setForeground(Color.black);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(10,0,0,0);
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)jPanel1.getLayout()).setConstraints(jLabelEndDate, gbc);
		jPanel1.add(jLabelEndDate);

		_endDateLabel = new JLabel();
		_endDateLabel.setBounds(96,80,108,24);
		_endDateLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(10,5,0,0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)jPanel1.getLayout()).setConstraints(_endDateLabel, gbc);
		jPanel1.add(_endDateLabel);

		JLabel jLabelEndTime = new JLabel();
		jLabelEndTime.setText("End Time:");
		jLabelEndTime.setFont(new Font("Dialog", Font.PLAIN, 12));
		jLabelEndTime.setForeground(Color.black);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.insets = new Insets(10,10,0,0);
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)jPanel1.getLayout()).setConstraints(jLabelEndTime, gbc);
		jPanel1.add(jLabelEndTime);

		_endTimeLabel = new JLabel();
		_endTimeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(10,5,0,0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)jPanel1.getLayout()).setConstraints(_endTimeLabel, gbc);
		jPanel1.add(_endTimeLabel);

		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		jPanel1.add(new JLabel(" "), gbc);

		JLabel label = new JLabel("Time Zone:");
		label.setFont(new Font("Dialog", Font.PLAIN, 12));
		label.setForeground(Color.black);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new Insets(10,0,0,0);
		gbc.fill = GridBagConstraints.NONE;
		jPanel1.add(label, gbc);

		JLabel timeZoneDisplay = new JLabel();
		if(getClientTimeZone() != null)
		{
			timeZoneDisplay.setText(getClientTimeZone().getID());
		}
		timeZoneDisplay.setFont(new Font("Dialog", Font.PLAIN, 12));
		timeZoneDisplay.setForeground(Color.black);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(10,10,0,0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		jPanel1.add(timeZoneDisplay, gbc);


		JPanel jPanel2 = new JPanel();
		jPanel2.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(15,50,0,50);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(jPanel2, gbc);
		getContentPane().add(jPanel2);

		JLabel jLabelshowNoReport = new JLabel();
		jLabelshowNoReport.setText("Consider missing when no report after  ");
		jLabelshowNoReport.setFont(new Font("Dialog", Font.PLAIN, 12));
		jLabelshowNoReport.setForeground(Color.black);
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0,0,0,0);
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)jPanel2.getLayout()).setConstraints(jLabelshowNoReport, gbc);
		jPanel2.add(jLabelshowNoReport);

		_noReportHoursText = new JTextField();
		_noReportHoursText.addActionListener(this);
		_noReportHoursText.setFont(new Font("Dialog", Font.PLAIN, 12));
		_noReportHoursText.setForeground(Color.black);
		_noReportHoursText.setColumns(4);
		_noReportHoursText.setHorizontalAlignment(JTextField.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)jPanel2.getLayout()).setConstraints(_noReportHoursText, gbc);
		jPanel2.add(_noReportHoursText);

		JLabel hoursLabel = new JLabel("   hours");
		hoursLabel.setLabelFor(_noReportHoursText);
		hoursLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		hoursLabel.setForeground(Color.black);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)jPanel2.getLayout()).setConstraints(hoursLabel, gbc);
		jPanel2.add(hoursLabel);

		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		jPanel2.add(new JLabel(" "), gbc);
		
		_tableModel = new DataStatusTableModel(this);
		_table = new RmaJTable(this);

		_table.setModel(_tableModel);
		_table.setDefaultRenderer(JLabel.class, new DataStatusSummaryTableCellRenderer());
		// String cells take their tooltip from the table model for the same cell.
		_table.setDefaultRenderer(String.class, new RmaCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
			{
				Component c = super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
				String pathValue = _tableModel.getToolTipText(row, column);
				setToolTipText(pathValue);
				return c;
			}
		});
		JScrollPane scrollPane = new JScrollPane(_table);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(20,15,20,15);
		gbc.fill = GridBagConstraints.BOTH;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(scrollPane, gbc);
		getContentPane().add(scrollPane);
		// Column widths are set by index, so the model must have at least four columns.
		TableColumn column = _table.getColumnModel().getColumn(0);
		column.setPreferredWidth(220);
		column = _table.getColumnModel().getColumn(1);
		column.setPreferredWidth(160);
		column = _table.getColumnModel().getColumn(2);
		column.setPreferredWidth(50);
		column = _table.getColumnModel().getColumn(3);
		column.setPreferredWidth(112);

		//Register an event handler so that clicking on the close button on the
		//title bar will force the program to behave correctly.
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent event)
			{
				Object object = event.getSource();
				if(object == DataStatusSummary.this)
				{
					DataStatusSummary.this.DataStatusSummary_WindowClosing(event);
				}
			}
		});

		_table.addMouseListener(this);
	}

	/**
	 * Returns the time zone from the client application.
	 * @return The time zone.
	 */
	protected final TimeZone getClientTimeZone()
	{
		return _clientTimeZone;
	}

	/**
	 * Returns the project time zone.
	 * @return The project time zone, which is the client time zone.
	 */
	public TimeZone getProjectTimeZone()
	{
		return getClientTimeZone();
	}

	/**
	 * Updates the list of information on the time series.
	 */
	public void updateList()
	{
		stopEditing();
		_table.clearSelection();
		if(_insertMode)
		{
			_insertMode = false;
		}
		// An empty list switches to insert mode and skips retrieval entirely.
		if(_dataSetList.isEmpty())
		{
			_insertMode = true;
			_tableModel.fireTableDataChanged();
			return;
		}
		_tableModel.fireTableDataChanged();

		// No retrieval happens unless both window ends are defined. The table is still refreshed
		// above.
		boolean valid = isTimeWindowValid();
		if(!valid)
		{
			LOGGER.atFine().log("Time Window is invalid - start time or end time is undefined. Data sets will not be updated");
			return;
		}

		HecTime adjustedStartTime = new HecTime(getStartTime());
		int minutes = getMinutesNoReport();
		// Retrieval starts earlier than the displayed window by the no-report time, so a gap that
		// straddles the window start can still be detected. Example: 6 hours gives 360 minutes
		// earlier.
		adjustedStartTime.subtract(minutes);

		// Rows with an empty pathname are dropped from the list itself before retrieval, not just
		// skipped.
		_dataSetList.removeIf(d -> d.getPathname().isEmpty());
		for(DataSetInfo dataSetInfo : _dataSetList)
		{
			// Resets every row before the asynchronous retrieval. A numberMissing of -1 marks a
			// row whose status has not been computed yet.
			dataSetInfo.setDataRetrieved(false);
			dataSetInfo.setIsEarliest(false);
			dataSetInfo.setNumberMissing(-1);
			dataSetInfo.getLastTime().setUndefined();
			dataSetInfo.setTsContainer(new TimeSeriesContainer());
			dataSetInfo.setNoReportStartTime(adjustedStartTime.value());
			dataSetInfo.setStartTime(getStartTime().value());
			dataSetInfo.setEndTime(getEndTime().value());
			dataSetInfo.getQualityColorBar().clearData();
			// The color bar's x range is the displayed window, not the adjusted start.
			dataSetInfo.getQualityColorBar().setXLimits(getStartTime().value(), getEndTime().value());
		}
		// The menus disabled here are re-enabled by resetCursor in whenComplete. whenComplete runs
		// whether retrieval succeeds or fails.
		setWaitCursor();

		_dataBrowser.retrieveData(_dataSetList, getStartTime(), adjustedStartTime, getEndTime(), getClientTimeZone(),
					_unitSystem)
					.whenComplete((o, t) -> resetCursor());
	}

	/**
	 * Processes the list of retrieved time series containers.
	 */
	protected void processTsContainers()
	{
		// Reads the no-report field again, so editing it changes how already retrieved data is
		// evaluated.
		int minutesNoReport = getMinutesNoReport();
		for(DataSetInfo dataSetInfo : _dataSetList)
		{
			for(TimeSeriesContainer tsContainer : _tsContainers)
			{
				if(tscMatches(dataSetInfo, tsContainer))
				{
					// Each row keeps its own clone, so later changes to the received container
					// list do not reach the rows.
					dataSetInfo.setTsContainer((TimeSeriesContainer)tsContainer.clone());
					if(_iconQualityInformation != null)
					{
						dataSetInfo.getQualityColorBar().setColorSettings(_iconQualityInformation);
					}
					dataSetInfo.getQualityColorBar().setData(dataSetInfo.getTsContainer());

					// Only the first matching container is used for a row.
					break;
				}
			}
		}

		HecTime earliestTime = new HecTime();
		HecTime lastTime = new HecTime();
		for(DataSetInfo info : _dataSetList)
		{
			// Every row is marked retrieved, including rows that got no matching container.
			info.setDataRetrieved(true);
			// The color bar takes hours. Example: 90 minutes gives 1.5.
			info.getQualityColorBar().setNoReportHours(minutesNoReport / 60.0);
			int numberValues = info.getTsContainer().numberValues;
			if(numberValues > 0)
			{
				// ignore trailing missing values
				for(int j = info.getTsContainer().numberValues - 1; j >= 0 && !RMAConst.isValidValue(info.getTsContainer().values[j]); j--)
				{
					numberValues--;
				}
			}
			if(numberValues > 0)
			{
				// Counts only invalid values before the last valid one. Irregular series (interval
				// 0) also add no-report gaps, but only when a no-report time is set.
				info.setNumberMissing(0);
				for(int j = 0; j < numberValues; j++)
				{
					if(!RMAConst.isValidValue(info.getTsContainer().values[j]))
					{
						info.setNumberMissing(info.getNumberMissing() + 1);
					}
				}
				if(info.getTsContainer().interval == 0 && minutesNoReport > 0)
				{
					checkForNoReportData(info, minutesNoReport);
				}
				// The last time is shifted into the client time zone before it is compared and
				// displayed.
				lastTime.set(info.getTsContainer().times[numberValues - 1]);
				processTimeZone(lastTime, info.getTsContainer());
				info.getLastTime().set(lastTime);
				// Keeps the earliest of all the rows' last valid times.
				if(!earliestTime.isDefined())
				{
					earliestTime.set(info.getLastTime());
				}
				else
				{
					if(earliestTime.greaterThan(info.getLastTime()))
					{
						earliestTime.set(info.getLastTime());
					}
				}
			}
			else
			{
				info.getLastTime().setUndefined();
			}
		}

		// Every row whose last time equals the earliest is flagged, so ties flag several rows. The
		// flags of an earlier callback (another data source) are cleared.
		for(DataSetInfo info : _dataSetList)
		{
			info.setIsEarliest(earliestTime.equalTo(info.getLastTime()));
		}
		_tableModel.fireTableRowsUpdated(0, _tableModel.getRowCount());
		_table.invalidate();
		_table.validate();
	}

	private boolean tscMatches(DataSetInfo dataSetInfo, TimeSeriesContainer tsContainer)
	{
		// Pathnames are compared without regard to case. A container also has to come from the
		// same data source as the row.
		String infoName = dataSetInfo.getPathname().toLowerCase();
		String tscName = tsContainer.fullName.toLowerCase();
		boolean pathnamesMatch = tscName.equalsIgnoreCase(infoName);
		boolean dataSourcesMatch = false;
		if(pathnamesMatch)
		{
			if(dataSetInfo instanceof DataSetInfo.DssDataSetInfo)
			{
				String dataSourceLocation = ((DataSetInfo.DssDataSetInfo) dataSetInfo).getDataSourceLocation();
				// For a remote DSS file manager location, only the text after the last colon is
				// kept as the file path.
				if(dataSourceLocation.toLowerCase().contains(RemoteServerEnum.DSS_FILE_MANAGER.getRemoteName().toLowerCase()))
				{
					String[] split = dataSourceLocation.split(":");
					dataSourceLocation = split[split.length - 1];
				}
				// The file paths are compared as Path objects rather than as raw strings.
				dataSourcesMatch = Objects.equals(Paths.get(tsContainer.fileName), Paths.get(dataSourceLocation));
			}
			else if(dataSetInfo instanceof DataSetInfo.CwmsDataSetInfo)
			{
				Optional<DataAccessFactory> dataAccessFactory = _dataBrowser.findDataAccessFactory(
						(DataSetInfo.CwmsDataSetInfo) dataSetInfo);

				if(dataAccessFactory.isPresent())
				{
					try
					{
						// A CWMS row matches only when the container's file name equals the
						// factory's data source URL. If the URL cannot be obtained, the row is
						// treated as not matching.
						dataSourcesMatch = Objects.equals(tsContainer.fileName, dataAccessFactory.get().getDataSourceUrl());
					}
					catch(DbConnectionException e)
					{
						LOGGER.atWarning().withCause(e).log("Unable to obtain data source URL from: " + dataSetInfo.getDataSourceName());
					}
				}
			}
		}

		return pathnamesMatch && dataSourcesMatch;
	}

	/**
	 * Retrieves a list of data set info from a file.
	 * @param fullFileName File path.
	 * @return The list of names.
	 */
	protected List<String> readDataList(String fullFileName)
	{
		List<String> dataList = new ArrayList<>();
		if(_fileOpener != null)
		{
			Identifier id = _fileOpener.openFile(new Identifier(fullFileName), false);
			if(id != null)
			{
				HecFile file = id.getFile();
				try (BufferedReader in = file.getBufferedReader())
				{
					for(String line; (line = in.readLine()) != null; )
					{
						if(!line.startsWith("#"))
						{
							dataList.add(line.trim());
						}
					}
				}
				catch(IOException e)
				{
					LOGGER.atSevere().withCause(e).log("Error while reading file " + fullFileName + ".");
				}
			}
			else
			{
				LOGGER.atSevere().log("Failed to open file %s.", fullFileName);
			}
		}
		else
		{
			LOGGER.atSevere().log("Unable to open file %s. No FileOpener specified.", fullFileName);
		}
		return dataList;
	}

	/**
	 * Saves the list of data set info to an HecFile.
	 * @param id The identifier for the file to save.
	 * @param dataList List containing the data set info.
	 * @return 0 if the file is saved or an error code for various output.
	 */
	protected int saveDataStatusList(Identifier id, List<String> dataList)
	{
		if(id != null)
		{
			HecFile file = id.getFile();
			// Return codes: -3 for an existing unwritable file, -2 when the user declines to
			// overwrite, -1 for a write failure or null id, and 0 on success.
			if(!file.canWrite() && file.exists())
			{
				String mess = file.getName() + " is not writable.";
				JOptionPane.showMessageDialog(this, mess, "Error on Write", JOptionPane.ERROR_MESSAGE);
				return -3;
			}
			if(file.exists())
			{
				String mess = file.getName() + " already exists.\nDo you want to replace it?";
				int n = JOptionPane.showConfirmDialog(this, mess, "Save", JOptionPane.YES_NO_OPTION);
				if(n == JOptionPane.NO_OPTION)
				{
					try
					{
						file.close();
					}
					catch(IOException | RuntimeException e)
					{
						LOGGER.atWarning().withCause(e).log("Unable to close file: " + file);
					}
					return -2;
				}
			}

			try(BufferedWriter out = file.getBufferedWriter())
			{
				for(String s : dataList)
				{
					out.write(s);
					out.newLine();
				}
				return 0;
			}
			catch(IOException | RuntimeException e)
			{
				LOGGER.atWarning().withCause(e).log("Unable to read file: " + file);
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Opens the quality color bar legend frame.
	 */
	protected void openQualityColorBarLegend()
	{
		QualityColorBar colorBar = new QualityColorBar();
		if(_iconQualityInformation != null)
		{
			colorBar.setColorSettings(_iconQualityInformation);
		}
		else
		{
			colorBar.setColorSettings("");
		}
		int minutesNoReport = getMinutesNoReport();
		double noReport = minutesNoReport / 60.0;
		colorBar.setNoReportHours(noReport);
		String params = colorBar.getAllColorSettings();
		if(_legend == null)
		{
			_legend = new QualityColorBarLegendFrame(params);
			_legend.setIconImage(getIconImage());
		}
		else
		{
			_legend.setParameterString(params);
		}
		_legend.setVisible(true);
	}

	/**
	 * Reprocesses the retrieved data when the no report hours text field
	 * fires an action.
	 */
	protected void updateNoReportTime()
	{

		// Reprocesses at most once per retrieval. After that the flag is cleared, so further edits
		// change nothing until the next update arrives.
		if(_statusUpdated)
		{
			processTsContainers();
			_statusUpdated = false;
		}
	}

	/**
	 * Resets the table for a new set of Data Sets.
	 */
	protected void newAction()
	{
		_dataStatusListFileName = null;
		setTitle("Data Status Summary");
		setDataSetList(new ArrayList<>());
	}

	/**
	 * Opens a data set list from file.
	 */
	protected void openAction()
	{
		String fullFileName = getChooserFileName(false);
		if(fullFileName != null)
		{
			// Any retrieval in progress is cancelled before the list is replaced.
			_dataBrowser.cancelRetrieval();
			_dataStatusListFileName = fullFileName;

			List<String> dataList = readDataList(_dataStatusListFileName);
			setDataSetList(dataList);
			// The file is remembered as the last one only when it produced entries.
			if(!dataList.isEmpty() && _preferences != null)
			{
				String fileName = RMAIO.getFileFromPath(_dataStatusListFileName);
				_preferences.put("LastFileName", _dataStatusListFileName);
				setTitle("Data Status Summary - " + fileName);
			}
		}
	}

	/**
	 * Saves the data set list to a file.
	 * @return 0 if the file is saved or an error code of various output.
	 */
	protected int saveAction()
	{
		if(_dataStatusListFileName == null)
		{
			// With no file name yet, saving goes through the chooser. saveAsAction then calls back
			// here once the name is set.
			return saveAsAction();
		}
		int status;
		List<String> list = getCurrentList();
		if(_fileOpener != null)
		{
			Identifier id = _fileOpener.openFile(new Identifier(_dataStatusListFileName), false);
			if(id == null)
			{
				// A file that cannot be opened is created.
				id = _fileOpener.createFile(new Identifier(_dataStatusListFileName));
			}
			status = saveDataStatusList(id, list);
			if(status == 0)
			{
				String fileName = RMAIO.getFileFromPath(_dataStatusListFileName);
				JOptionPane.showMessageDialog(this, "Data status summary list " +
					fileName + " saved.", "", JOptionPane.INFORMATION_MESSAGE);
				_dataListChanged = false;
				setTitle("Data Status Summary - " + fileName);
			}
			else if(status == -1)
			{
				JOptionPane.showMessageDialog(this, "Unable to save data status summary list to " +
					_dataStatusListFileName, "", JOptionPane.WARNING_MESSAGE);
			}
		}
		else
		{
			status = -1;
		}
		return status;
	}

	/**
	 * Saves the data set list to a file chosen by the user.
	 * @return 0 if the file is saved or an error code of various output.
	 */
	protected int saveAsAction()
	{
		int status = -1;
		List<String> list = getCurrentList();
		if(list.isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Nothing in the list.", "",
				JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			String fullFileName = getChooserFileName(true);

			if(fullFileName != null)
			{
				// The list extension is appended when it is missing. Example: "crit" becomes
				// "crit.dataStatus".
				if(fullFileName.endsWith(LIST_EXTENSION))
				{
					_dataStatusListFileName = fullFileName;
				}
				else
				{
					_dataStatusListFileName = fullFileName + LIST_EXTENSION;
				}
				status = saveAction();
				if(status == 0 && _preferences != null)
				{
					_preferences.put("LastFileName", _dataStatusListFileName);
				}
			}
		}
		return status;
	}

	/**
	 * Shows the time window dialog box.
	 */
	protected void setTimeWindow()
	{
		createTimeWindowDialog();
		_timeWindowDialog.toFront();
		_timeWindowDialog.setVisible(true);
	}

	/**
	 * Creates the TimeWindowDialog, if necessary.
	 */
	protected void createTimeWindowDialog()
	{
		if(_preferences == null)
		{
			// Falls back to this package's user preferences node so the dialog always has
			// preferences.
			_preferences = Preferences.userNodeForPackage(this.getClass());
		}
		if(_timeWindowDialog == null)
		{
			// Without the retain option, a subclass builds no retain-settings controls and sets a
			// fixed selection type at init.
			if(showRetainTimeWindow)
			{
				_timeWindowDialog = new TimeWindowDialog(this,
					"Set Time Window", _preferences, false, false);
			}
			else
			{
				_timeWindowDialog = new TimeWindowDialog(this,
					"Set Time Window", _preferences, false, false)
				{
					protected void buildRetainSettings()
					{

					}

					@Override
					protected void init()
					{
						super.init();
						setSelectionType(2, true);
					}
				};
			}
			// Registers this frame to receive the dialog's "timesUpdated" events in update.
			_timeWindowDialog.addObserver(this);
			_timeWindowDialog.setLocation(100,100);
		}
	}

	/**
	 * Plots the selected data.
	 */
	protected void plotAction()
	{
		List<TimeSeriesContainer> containers = getSelectedDataForDisplay(d -> true);
		if(!containers.isEmpty())
		{
			Vector<TimeSeriesContainer> timeSeriesContainers = new Vector<>(containers);
			// The time-zone check runs on all selected containers before plotting. The first
			// container's name becomes the dialog title.
			TimeSeriesContainerTimeZoneCheck.checkTimezone(timeSeriesContainers);
			G2dDialog gfxdlg = new G2dDialog(this,
				containers.get(0).fullName, false, timeSeriesContainers);
			gfxdlg.setLocation(75, 75);
			gfxdlg.setIconImage(getIconImage());
			gfxdlg.setVisible(true);
		}
	}

	/**
	 * Shows the tabulate table for the selected data.
	 */
	protected void tabulateAction()
	{
		List<TimeSeriesContainer> containers = getSelectedDataForDisplay(d -> true);
		if(!containers.isEmpty())
		{
			HecDataTableFrame tabulateTable = new HecDataTableFrame(this);
			int status = tabulateTable.setData(containers);
			if(status == 0)
			{
				TimeSeriesContainer firstContainer = containers.get(0);
				if(getClientTimeZone() != null && firstContainer != null)
				{
					// The time-zone abbreviation is shown as the table title only if it is longer
					// than two characters.
					String timezone = getClientTimeZone().getDisplayName(false, TimeZone.SHORT);
					if(timezone != null && timezone.length() > 2)
					{
						tabulateTable.setTableTitleText(timezone);
					}
				}
				tabulateTable.allowEditing(false);
				tabulateTable.setLocation(50, 50);
				tabulateTable.setIconImage(getIconImage());
				tabulateTable.setVisible(true);
			}
		}
	}

	/**
	 * Routes the data browser's callbacks back into this frame: new entries, retrieved containers
	 * and error messages.
	 */
	private class CallbackImpl implements DataBrowser.Callback
	{
		@Override
		public void dataSetInfoAdded(List<DataSetInfo> dataSets)
		{
			addDataSetList(dataSets);
		}

		@Override
		public void dataSetInfoListUpdated(List<TimeSeriesContainer> timeSeriesContainers)
		{
			updateStatus(timeSeriesContainers);
		}

		@Override
		public void displayErrors(String message)
		{
			JOptionPane.showMessageDialog(DataStatusSummary.this, message, "",
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Finds the missing segments for the selected data.
	 */
	protected void missingSegmentsAction()
	{
		int minutesNoReport = getMinutesNoReport();
		List<TimeSeriesContainer> containers = getSelectedDataSets(d -> true);

		if(containers.isEmpty())
		{
			return;
		}
		JFrame missingFrame = new JFrame("Missing Data Segments");
		missingFrame.setIconImage(getIconImage());
		missingFrame.getContentPane().setLayout(new BorderLayout());
		MissingDataScrollPanel mainPanel = new MissingDataScrollPanel(missingFrame);
		mainPanel.setLayout(new GridBagLayout());
		JScrollPane scrollPane = new JScrollPane(mainPanel);
		missingFrame.getContentPane().add(scrollPane, BorderLayout.NORTH);
		for(int i = 0; i < containers.size(); i++)
		{
			TimeSeriesContainer tsContainer = containers.get(i);

			List<JLabel[]> missingTableInfo = processMissingSegments(tsContainer, minutesNoReport);
			MissingDataTableModel missingModel = new MissingDataTableModel(missingTableInfo);
			JTable missingDataTable = new JTable(missingModel);
			missingDataTable.setDefaultRenderer(JLabel.class, new DataStatusSummaryTableCellRenderer());

			JPanel missingPanel = new JPanel();
			missingPanel.setLayout(new BorderLayout());
			missingPanel.setBorder(new EtchedBorder());
			missingPanel.add(new JLabel(" " + tsContainer.fullName), BorderLayout.NORTH);
			if(!missingTableInfo.isEmpty())
			{
				missingPanel.add(missingDataTable.getTableHeader(), BorderLayout.CENTER);
				missingPanel.add(missingDataTable, BorderLayout.SOUTH);
			}
			else
			{
				// A series without a valid value has no data, as the summary's table shows.
				if(tsContainer.numberValues == 0 || Arrays.stream(tsContainer.values, 0, tsContainer.numberValues)
					.noneMatch(RMAConst::isValidValue))
				{
					missingPanel.add(new JLabel(" -- No Data -- "), BorderLayout.CENTER);
				}
				else
				{
					missingPanel.add(new JLabel(" -- No Missing Data -- "),
						BorderLayout.CENTER);
				}
			}
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = i;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0,0,10,0);
			((GridBagLayout)mainPanel.getLayout()).setConstraints(missingPanel, gbc);
			mainPanel.add(missingPanel);
		}
		missingFrame.setSize(500, 300);
		missingFrame.setLocation(75,75);
		missingFrame.setVisible(true);
	}

	/**
	 * Updates status
	 */
	protected void refreshAction()
	{
		updateList();
	}

	/**
	 * Sets whether this runs as a standalone application.
	 * @param standalone
	 */
	public void setStandalone(boolean standalone)
	{
		_standalone = standalone;
	}

	/**
	 * Handles the logout menu; does nothing by default.
	 */
	protected void logoutAction()
	{
	}

	/**
	 * Closes the data status summary.
	 */
	protected void closeAction()
	{
		closeAction(true);
	}

	/**
	 * Closes the data status summary.
	 * @param bExit boolean indicating system.exit should be called on close
	 */
	protected void closeAction(boolean bExit)
	{
		stopEditing();
		if(_dataListChanged)
		{
			int n = JOptionPane.showConfirmDialog(this, "Save changes?",
				"", JOptionPane.YES_NO_CANCEL_OPTION);
			if(n == JOptionPane.YES_OPTION)
			{
				// Saving on close always prompts for a file name. Any result other than success
				// aborts the close.
				int status = saveAsAction();
				if(status != 0)
				{
					return;
				}
			}
			else if(n == JOptionPane.CANCEL_OPTION)
			{
				return;
			}
		}

		_dataBrowser.cancelRetrieval();
		// The list file open now (opened or saved in this session) is the one to open next time.
		if(_dataStatusListFileName != null)
		{
			_lastFileName = _dataStatusListFileName;
		}

		Point p = getLocation();
		Dimension d = getSize();

		if(_standalone)
		{
			if(_lastFileName != null && _preferences != null)
			{
				_preferences.put("LastFileName", _lastFileName);
			}
			if(_preferences != null)
			{
				_preferences.putInt("x", p.x);
				_preferences.putInt("y", p.y);
				_preferences.putInt("width", d.width);
				_preferences.putInt("height", d.height);
				_preferences.put("noReportHours",_noReportHoursText.getText().trim());
			}


		}
		else
		{
			if(_lastFileName != null && _preferences != null)
			{
				_preferences.put("LastFileName", _lastFileName);
			}
			if(_preferences != null)
			{
				_preferences.putInt("x", p.x);
				_preferences.putInt("y", p.y);
				_preferences.putInt("width", d.width);
				_preferences.putInt("height", d.height);
				_preferences.put("noReportHours",_noReportHoursText.getText().trim());
			}
		}
		// Hiding the frame shuts down the data browser before a possible exit.
		setVisible(false);
		if(_standalone && bExit)
		{
			// Only a standalone instance ends the JVM.
			System.exit(0);
		}
		dispose();
	}

	/**
	 * Inserts rows (sets) into the list at the selected rows.
	 */
	protected void insertAction()
	{
		stopEditing();
		int[] rows = _table.getSelectedRows();
		// Rows are inserted at the selected positions, and the selection is cleared afterwards.
		_tableModel.insertRows(rows);
		_table.clearSelection();
	}

	/**
	 * Deletes the selected rows (sets) from the list.
	 * Shows a message if nothing could be deleted.
	 */
	protected void deleteAction()
	{
		stopEditing();
		int[] rows = _table.getSelectedRows();
		// A nonzero status means no rows were deleted.
		int status = _tableModel.deleteRows(rows);
		if(status != 0)
		{
			JOptionPane.showMessageDialog(this,
				"Please select data sets from the table for this operation.",
				"No Data Selected", JOptionPane.WARNING_MESSAGE);
		}
		_table.clearSelection();
	}

	/**
	 * Stops editing of a field in table if it is currently active.
	 */
	protected void stopEditing()
	{
		// Assumes any active cell editor is an AbstractCellEditor. Calling this when nothing is
		// being edited does nothing.
		AbstractCellEditor cellEditor = (AbstractCellEditor)_table.getCellEditor();
		if(cellEditor != null)
		{
			cellEditor.stopCellEditing();
		}
	}

	/**
	 * Takes a time series container and looks for segments where record
	 * data is missing and returns information about those segments.
	 * For irregular data, gaps longer than the no report time are also
	 * reported as missing segments.
	 * @param tsContainer The time series container for which to look.
	 * @param minutesNoReport Time elapsed after which, if no data
	 * is present, we consider the data to be missing. 0 to ignore
	 * this criteria.
	 * @return The list of missing segments, where each segment is
	 *   expressed as four array labels. The JLabels, in order, are:
	 *   <ol>
	 *     <li>Number consecutive missing. This contains an integer</li>
	 *     <li>Number of hours missing. This contains a double with
	 *       one digit after the decimal point</li>
	 *     <li>Start time of the missing interval</li>
	 *     <li>End time of the missing interval</li>
	 *   </ol>
	 */
	protected List<JLabel[]> processMissingSegments(TimeSeriesContainer tsContainer,
		int minutesNoReport)
	{
		List<JLabel[]> missingTableInfo = new ArrayList<>();
		HecDouble hecDoubleHours = new HecDouble();
		HecTime start = new HecTime();
		HecTime end = new HecTime();
		int missing = 0;
		for(int i = 0; i < tsContainer.numberValues; i++)
		{
			// A value equal to -Float.MAX_VALUE counts as missing. A run of such values is
			// recorded when the next valid value ends it. Example: start 100 and end 160 give 1.0
			// hours.
			if(tsContainer.values[i] == RMAConst.UNDEF_DOUBLE)
			{
				if(missing == 0)
				{
					start.set(tsContainer.times[i]);
				}
				missing++;
			}
			else
			{
				if(missing > 0)
				{
					end.set(tsContainer.times[i]);
					double hours = (end.value() - start.value())/ 60.0;
					hecDoubleHours.set(hours, 1);
					JLabel[] missingInfo = new JLabel[4];
					// Times are shifted into the client time zone only after the hours have been
					// computed from the unshifted values.
					processTimeZone(start, tsContainer);
					processTimeZone(end, tsContainer);

					missingInfo[0] = new JLabel(Integer.toString(missing));
					missingInfo[1] = new JLabel(hecDoubleHours.toString());
					missingInfo[2] = new JLabel(start.toString(14));
					missingInfo[3] = new JLabel(end.toString(14));

					missingTableInfo.add(missingInfo);

					missing = 0;
				}
			}
		}

		// For irregular data with a no-report time set, each gap spanning at least one whole
		// period is listed as well. The first gap is measured from the window start.
		if(tsContainer.interval == 0 && minutesNoReport > 0)
		{
			for(int i = 0; i < tsContainer.numberValues; i++)
			{
				if(i == 0)
				{
					missing = (tsContainer.times[0] - getStartTime().value())/minutesNoReport;
				}
				else
				{
					// Uses the same +1 minute rule as checkForNoReportData, so both places count
					// gaps alike.
					missing = (tsContainer.times[i] - tsContainer.times[i-1] + 1)/minutesNoReport;
				}
				if(missing > 0)
				{
					double hours;
					if(i == 0)
					{
						hours = (tsContainer.times[0] - getStartTime().value())/ 60.0;
						start.set(getStartTime());
					}
					else
					{
						hours = (tsContainer.times[i] - tsContainer.times[i-1]) / 60.0;
						start.set(tsContainer.times[i-1]);

					}
					hecDoubleHours.set(hours, 1);
					end.set(tsContainer.times[i]);
					JLabel[] missingInfo = new JLabel[4];
					processTimeZone(start, tsContainer);
					processTimeZone(end, tsContainer);
					missingInfo[0] = new JLabel(Integer.toString(missing));
					missingInfo[1] = new JLabel(hecDoubleHours.toString());
					missingInfo[2] = new JLabel(start.toString(14));
					missingInfo[3] = new JLabel(end.toString(14));

					missingTableInfo.add(missingInfo);
				}
			}
		}

		return missingTableInfo;
	}

	/**
	 * Called by Java when the user clicks the Close or X in the upper
	 * right-hand corner of the dialog.
	 * @param event information about the event
	 */
	protected void DataStatusSummary_WindowClosing(WindowEvent event)
	{
		closeAction(true);
	}

	/**
	 * Takes the passed in HecTime and shifts it from the time zone of the
	 * time series container to the client time zone.
	 * @param time HecTime to shift
	 * @param tsContainer The time series container containing the time zone information.
	 */
	private void processTimeZone(HecTime time, TimeSeriesContainer tsContainer)
	{
		String timeZoneID = tsContainer.timeZoneID;
		int timeZoneRawOffset = tsContainer.timeZoneRawOffset;
		TimeZone timeZone = null;
		if(timeZoneID != null)
		{
			timeZone = TimeZone.getTimeZone(timeZoneID);
		}
		if(timeZone == null && timeZoneRawOffset != 0) // handle creating time zone from stored info
		{
			timeZone = new SimpleTimeZone(timeZoneRawOffset, "");
		}
		if(getClientTimeZone() != null)
		{
			HecTime.convertTimeZone(time, timeZone, getClientTimeZone());
		}
	}

	/**
	 * Returns if the data list file is local or not.
	 * @return True if the data list file is local
	 */
	public boolean isLocalDataListFile()
	{
		return _localDataListFile;
	}

	/**
	 * Sets whether the data list is local or not.
	 * @param localDataListFile True if the data list file is local.
	 */
	public void setLocalDataListFile(boolean localDataListFile)
	{
		_localDataListFile = localDataListFile;
	}

	/**
	 * Returns the save menu item.
	 * @return The menu item.
	 */
	JMenuItem getSaveMenu()
	{
		return _saveMenu;
	}

	public void showLogoutMenu(boolean show, boolean enable)
	{
		if(_logoutMenu != null)
		{
			_logoutMenu.setVisible(show);
			_logoutMenu.setEnabled(enable);
		}
	}

	private void browseOracle(ActionEvent e)
	{
		// Pending table edits are committed before browsing, so the browser sees the current list.
		_table.commitEdit(true);
		_table.setModified(false);
		_dataBrowser.browseOracle(_dataSetList);
	}

	private JMenuItem browseRadar(RadarAuthenticationSource r)
	{
		JMenuItem radarInstanceMenuItem = new JMenuItem(r.getDisplayName());
		radarInstanceMenuItem.addActionListener(e ->
		{
			_table.commitEdit(true);
			_table.setModified(false);
			_dataBrowser.browseRadar(r, _dataSetList);
		});
		radarInstanceMenuItem.setToolTipText(r.getRadarRootUrl());
		return radarInstanceMenuItem;
	}

	private void browseDss(ActionEvent e)
	{
		_table.commitEdit(true);
		_table.setModified(false);
		_dataBrowser.browseDss(_dataSetList);
	}

	/**
	 * Starts the summary standalone. The system property dataui.db names a database store to log
	 * in to, with dataui.office its office.
	 * @param args not used
	 * @throws LoginException when the named store can't be logged in to
	 */
	public static void main(String[] args) throws LoginException
	{
		int unitSystem = 1;
		ServiceLookup.getUnitsDisplayService().setDisplayUnitsSystem(unitSystem);
		DataAccessFactory dataAccessFactory = null;
		String store = System.getProperty("dataui.db");
		if(store != null)
		{
			CwmsAuthenticationSource source = new CwmsAuthenticationSource("Database", store,
				System.getProperty("dataui.office", ""));
			ServerSuite serverSuite = Lookups.forPath(source.getLookup()).lookup(ServerSuiteBuilder.class).build(source);
			serverSuite.login("DataStatusSummary");
			dataAccessFactory = serverSuite.getDataAccessFactory();
		}
		DssManagerBridge dssManager = new DssManagerBridge();
		DataStatusSummary summary = new DataStatusSummary(null, TimeZone.getDefault(), dataAccessFactory,
			unitSystem, dssManager, dssManager);
		summary.setStandalone(true);
		summary.setPreferences(Preferences.userNodeForPackage(DataStatusSummary.class));
		summary.setVisible(true);
	}
}
