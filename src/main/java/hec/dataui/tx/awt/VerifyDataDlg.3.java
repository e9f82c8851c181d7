package hec.dataui.tx.awt;
import hec.data.TimeWindow;
import hec.data.TimeWindowMap;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.DssDataSource;
import hec.dataui.tx.TimeSeriesDataSource;
import hec.dataui.tx.TsContainerDataSource;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.gfx2d.ObjectSelectionListener;
import hec.gui.HelpFrame;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Observer;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelListener;
import rma.swing.FlatPanelButton;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.event.TableChangeListener;
import rma.util.RMAConst;

public class VerifyDataDlg
    extends HelpFrame
    implements ItemListener, ActionListener, TableChangeListener, KeyListener,
               PopupMenuListener, ObjectSelectionListener, TableModelListener,
               Observer, Printable, Pageable,
               ListSelectionListener {

  protected Preferences _preferences ;

  DataSourceList _dataSourceList = null;
  DataSource     _dataSource = null;

  ListSelectionModel _lsm;

  Cursor _waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
  Cursor _defaultCursor = Cursor.getDefaultCursor();

  boolean _dataModified = false;

  MyG2dPanel _plotPnl = new MyG2dPanel();
  RmaJTable _dataTable;
  RmaJCheckBox editableDataCheckBox= new RmaJCheckBox("Edit All Data");
  RmaJCheckBox _jCheckBox_showComparisons= new RmaJCheckBox("Show Comparisons in Plot");
  JButton _provideEstBtn = new JButton( "Estimate");
  JButton _estimateMissBtn = new JButton( "Estimate Missing");
  JButton _estimateAllBtn = new JButton( "Estimate All");
  JButton _acceptEstBtn = new JButton("Accept");
  JButton _acceptAllBtn = new JButton("Accept All");
  JButton _addBtn = new JButton("Add Data");
  JButton _deleteBtn = new JButton( "Delete Data");
  JButton _timeWindowBtn = new JButton( "Time Window");
  JButton _prevBtn = new JButton( "< Previous Data Set");
  JButton _nextBtn = new JButton( "Next Data Set >");
  JButton _saveNextBtn = new JButton("Save and Next >");
  RmaJComboBox<DataSource> jComboDataSource = new RmaJComboBox<DataSource>();

  ReflectMultiListener _rml = new ReflectMultiListener();

  /**
   * Lists of time series containers skip unit conversion and report false.
   */
  public boolean updateUnitSystem(Container c)
  {
    if(this._dataSourceList instanceof TsContainerDataSourceList)
      return false;

    return super.updateUnitSystem(c);
  }

  /**
   * For time series container lists, the display zone comes from the selected data set's raw
   * offset. UTC is used when there is no data set or its data is not a TimeSeriesContainer. Other
   * lists use the zone passed in.
   */
  protected boolean updateTimeZone(Container c, TimeZone timezone)
  {
    if(this._dataSourceList instanceof TsContainerDataSourceList)
    {
      int itemIndex = jComboDataSource.getSelectedIndex();
      DataSource ds = _dataSourceList.get(itemIndex);
      if(ds == null)
        return super.updateTimeZone(c, TimeZone.getTimeZone("UTC"));
      Serializable data = retrieveValueData(ds);
      if(data instanceof TimeSeriesContainer)
      {
        TimeSeriesContainer tsc = (TimeSeriesContainer)data;
        TimeZone tz = TimeZone.getDefault();
        tz.setRawOffset(tsc.timeZoneRawOffset);
        return super.updateTimeZone(c, tz);
      }
      else
        return super.updateTimeZone(c, TimeZone.getTimeZone("UTC"));
    }
    else
      return super.updateTimeZone(c, timezone);
  }

  ButtonGroup _storageButtonGroup;
  JCheckBoxMenuItem _optPostInBackgroundMenuItem;
  JCheckBoxMenuItem _showComparisonMenuItem;
  JCheckBoxMenuItem _estimateMissingMenuItem;
  JMenu _optionsMenu;
  JMenuItem _plotMenuItem;
  FlatPanelButton _plotButton;
  JMenuItem _tabulateMenuItem;
  FlatPanelButton _tabulateButton;
  JMenuItem _saveAsMenuItem;
  FlatPanelButton _saveAsButton;
  FlatPanelButton _reloadButton;
  JSeparator _plotTabSeparator;

  private JToolBar buildToolbar() {

    JToolBar tb = new JToolBar();

    // Save

    JButton  saveBtn = new FlatPanelButton( RmaImage.getImageIcon( "Images/Save.gif"));
    // The handler is named by a string, so renaming saveAction (and the other action methods
    // below) needs the string changed too.
    saveBtn.addActionListener( _rml.add( this, saveBtn, "saveAction"));
    saveBtn.setToolTipText("Save");
    saveBtn.setMargin( RmaInsets.INSETS0000);
    saveBtn.setVerticalAlignment( SwingConstants.TOP);
    tb.add( saveBtn);

    // Save As

    _saveAsButton = new FlatPanelButton( RmaImage.getImageIcon("Images/saveAs.gif"));
    _saveAsButton.addActionListener( _rml.add( this, _saveAsButton, "saveAsAction"));
    _saveAsButton.setToolTipText("Save As");
    _saveAsButton.setMargin( RmaInsets.INSETS0000);
    _saveAsButton.setVerticalAlignment( SwingConstants.TOP);
    tb.add( _saveAsButton);

    tb.addSeparator();

    // Reload

    ImageIcon reloadIcon = RmaImage.getImageIcon("Images/reload.gif");
    _reloadButton = new FlatPanelButton( reloadIcon);
    _reloadButton.addActionListener( _rml.add( this, _reloadButton, "reloadAction"));
    _reloadButton.setToolTipText("Reload");
    _reloadButton.setMargin( RmaInsets.INSETS0000);
    _reloadButton.setVerticalAlignment( SwingConstants.TOP);
    tb.add( _reloadButton);

    tb.addSeparator(); // "Plot" separator

    // Plot

    _plotButton = new FlatPanelButton( RmaImage.getImageIcon( "Images/smallPlot.gif"));
    _plotButton.addActionListener( _rml.add( this, _plotButton, "plotAction"));
    _plotButton.setToolTipText("Plot");
    _plotButton.setMargin( RmaInsets.INSETS0000);
    _plotButton.setVerticalAlignment( SwingConstants.TOP);
    tb.add( _plotButton);

    // Tabulate

    _tabulateButton = new FlatPanelButton( RmaImage.getImageIcon("Images/smallTabulate.gif"));
    _tabulateButton.addActionListener( _rml.add( this, _tabulateButton, "tabulateAction"));
    _tabulateButton.setToolTipText("Tabulate");
    _tabulateButton.setMargin( RmaInsets.INSETS0000);
    _tabulateButton.setVerticalAlignment( SwingConstants.TOP);
    tb.add( _tabulateButton);

    return tb;

  }

  //--------------------------------------------------------

  private boolean _initPerformed = false;

  private int _mode = 0;
  private boolean _showSaveAs = true;
  private boolean _showPlotTool = true;
  private boolean _showTabulateTool = true;
  private boolean _showAddDataBtn = true;
  private boolean _showDeleteDataBtn = true;

  private void setMode(int mode) { _mode = mode; }

  /**
   * Visibility rules are applied once. setMode and the _show* flags must be set before the first
   * call, and the toolbar and menu fields must already exist.
   */
  private void initComponents() {

    // perform this initialization only once
    if (_initPerformed)
      return;
    _initPerformed = true;

    // mode 1 is the validation mode
    boolean isValidation = _mode == 1;
    boolean isTsContainer = _dataSourceList instanceof TsContainerDataSourceList;

    // configure options and settings based on category

    _prevBtn.setVisible(isValidation);
    _nextBtn.setVisible(isValidation);
    _saveNextBtn.setVisible(isValidation);

    // "Options" menu only applicable for Validation mode
    _optionsMenu.setVisible(isValidation);
    // Comparisons are shown by default outside validation mode and hidden in it.
    _showComparisonMenuItem.setSelected(!isValidation);
    _jCheckBox_showComparisons.setSelected(!isValidation);

    // A tool shows only when its flag allows it and the list holds time series containers.
    if (_showPlotTool) {
      _plotButton.setVisible(isTsContainer);
      _plotMenuItem.setVisible(isTsContainer);
    } else {
      _plotButton.setVisible(false);
      _plotMenuItem.setVisible(false);
    }

    if (_showTabulateTool) {
      _tabulateButton.setVisible(isTsContainer);
      _tabulateMenuItem.setVisible(isTsContainer);
    } else {
      _tabulateButton.setVisible(false);
      _tabulateMenuItem.setVisible(false);
    }

    if (_showSaveAs) {
      _saveAsButton.setVisible(isTsContainer);
      _saveAsMenuItem.setVisible(isTsContainer);
    } else {
      _saveAsButton.setVisible(false);
      _saveAsMenuItem.setVisible(false);
    }

    _addBtn.setVisible(_showAddDataBtn);
    _deleteBtn.setVisible(_showDeleteDataBtn);

    _plotTabSeparator.setVisible(isTsContainer);

  }

  @Override
  public void setVisible(boolean b) {
    if (b) {
      setLocation(50, 50);
    }
    super.setVisible(b);
  }

  //------------------------------------------------------------------

  void VerifyDataDlg_WindowClosing(WindowEvent event) {

    if ( _dataModified) {
      String message = "Do you want to save changes before closing?";
      int ianswer = JOptionPane.showConfirmDialog(this, message, "Warning!",
                                                  JOptionPane.YES_NO_CANCEL_OPTION,
                                                  JOptionPane.WARNING_MESSAGE);

      // Cancel leaves the frame open. No closes it without saving.
      if (ianswer == JOptionPane.CANCEL_OPTION) {
        return;
      }
      else if (ianswer == JOptionPane.YES_OPTION) {
        // The wait cursor and the reselection happen only for a blocking store. A background post
        // leaves the current view as it is.
        if ( !_optPostInBackgroundMenuItem.isSelected()) {
          setCursor(_waitCursor);
        }

        storeData();

        if ( !_optPostInBackgroundMenuItem.isSelected()) {
          selectDataSet();
          setCursor(_defaultCursor);
        }

      } // if (ianswer
    } // if (_dataModified

    // Save the settings
    _preferences.putInt("selectedTool", _plotPnl.getSelectedToolbarButton());

    setVisible(false);

  }

  void VerifyDataDlg_componentResized(ComponentEvent event) {
  }

  //--------------------------------------------------------

  @Override
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    Object object = e.getSource();
    if (object == _provideEstBtn ) {
      provideEstimateAction();
    }
    else if (object == _estimateMissBtn ) {
      provideEstimateMissingAction();
    }
    else if (object == _estimateAllBtn ) {
      provideEstimateAllAction();
    }
    else if (object == _acceptEstBtn ) {
      acceptEstimateAction();
    }
    else if (object == _acceptAllBtn ) {
      acceptEstimateAllAction();
    }
    else if (object == _addBtn ) {
      addRowAction();
    }
    else if (object == _deleteBtn ) {
      deleteRowAction();
    }
    else if (object == _prevBtn ) {
      previousLocationAction();
    }
    else if (object == _nextBtn ) {
      nextLocationAction();
    }
    else if (object == _saveNextBtn ) {
      saveAndNextAction();
    }
    else if (object == _timeWindowBtn ) {
      timeWindowAction();
    }
    else if (object == this.editableDataCheckBox)
    {
      setEditableData(editableDataCheckBox.isSelected());
    }
    else if (object == this._jCheckBox_showComparisons) {
      showComparisonData(_jCheckBox_showComparisons.isSelected());
    }
    else if (object instanceof JCheckBoxMenuItem) {
      JCheckBoxMenuItem jm2 = (JCheckBoxMenuItem) object;
      if (jm2.getText().equalsIgnoreCase("Rejected")) {
        setSelectedFlags("R");
      }
      else if (jm2.getText().equalsIgnoreCase("Questionable")) {
        setSelectedFlags("Q");
      }
      else if (jm2.getText().equalsIgnoreCase("Missing")) {
        setSelectedFlags("M");
      }
      else if (jm2.getText().equalsIgnoreCase("Acceptable")) {
        setSelectedFlags("A");
      }
      else if (jm2.getText().equalsIgnoreCase("Protected")) {
        setSelectedProtected(true);
      }
      else if (jm2.getText().equalsIgnoreCase("Unprotected")) {
        setSelectedProtected(false);
      }
    }
    else if (object instanceof JMenuItem) {
      switch (command) {
        case "linearFill":
          linearFillEstimate();
          break;
        case "repeatFill":
          repeatFillEstimate();
          break;
        case "rawFill":
          rawFillEstimate();
          break;
        case "clear":
          clearEstimate();
          break;
        default:
          break;
      }
    }
  }

  //--------------------------------------------------------

  public void saveAction() {

    if ( !_optPostInBackgroundMenuItem.isSelected()) {
      setCursor(_waitCursor);
    }

    storeData();

    if ( !_optPostInBackgroundMenuItem.isSelected()) {
      // The display precision is captured before selectDataSet and restored after it, so the
      // user's choice survives the reselection.
      int dlgPrecision = getSelectedPrecision();
      selectDataSet();
      setCursor(_defaultCursor);
      setSelectedPrecision(dlgPrecision);
    }
  }

  /**
   * Returns null when there is no model, or the model or source type is not handled. Both callers
   * then store nothing. With addModifiedFlag set, a DSS or container version "X" becomes
   * "Modified-X".
   */
  private Serializable getRevised(boolean addModifiedFlag) {
    if (_dataTable.getModel() == null) {
      return null;
    }

    Serializable newRevised = null;

    if (_dataTable.getModel() instanceof VerifyTimeSeriesDataSet) {
      VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet) _dataTable.
          getModel();
      newRevised = tableModel.storeRevisedData();
    }
    else if (_dataTable.getModel() instanceof TimeSeriesEditorDataSet) {
      TimeSeriesEditorDataSet tableModel = (TimeSeriesEditorDataSet) _dataTable.
          getModel();
      if (_dataSource instanceof TimeSeriesDataSource) {
        newRevised = tableModel.storeRevisedData();
      }
      else if (_dataSource instanceof DssDataSource|| _dataSource instanceof TsContainerDataSource ) {
        TimeSeriesContainer tsCont = tableModel.storeRevisedDssData();

        //
        // Change the version identifier.
        //
        if (addModifiedFlag) {
          tsCont.version = "Modified-" + tsCont.version;
        }

        newRevised = tsCont;
      }
    }

    return newRevised;
  }

  /**
   * Assumes the model is a VerifyTSDataSetBase with at least one time. An empty time array throws
   * here.
   */
  private HecTime getRetrieveStartTime() {
    VerifyTSDataSetBase model = (VerifyTSDataSetBase) _dataTable.getModel();
    int retrieveStartTime = model.getTimes()[0];
    return new HecTime(retrieveStartTime, 1);
  }

  private HecTime getRetrieveEndTime() {
    VerifyTSDataSetBase model = (VerifyTSDataSetBase) _dataTable.getModel();
    int retrieveEndTime = model.getTimes()[model.getTimes().length - 1];
    return new HecTime(retrieveEndTime, 1);
  }

  public void storeData() {

    Serializable newRevised = getRevised(false);
    if (null == newRevised) {
      return;
    }

    boolean overrideProtection = false;
    if (_dataTable.getModel() instanceof VerifyTimeSeriesDataSet) {
      VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet) _dataTable.
          getModel();
      overrideProtection = tableModel.isOverrideProtection();
    }
    else if (_dataTable.getModel() instanceof TimeSeriesEditorDataSet) {
      TimeSeriesEditorDataSet tableModel = (TimeSeriesEditorDataSet) _dataTable.
          getModel();
      overrideProtection = tableModel.isOverrideProtection();
    }

    //
    // Retrieve the selected Storage Rule
    //
    Enumeration<AbstractButton> e = _storageButtonGroup.getElements();
    int idx = 0;
    while (e.hasMoreElements()) {
      if ( ( (JCheckBoxMenuItem) e.nextElement()).isSelected()) {
        break;
      }
      idx++;
    }
    int iaction = Const.RULE_NUMBERS[idx];

    boolean blocking = true;
    if ( _optPostInBackgroundMenuItem.isSelected()) {
      blocking = false;
    }

    if ( _dataSource instanceof TimeSeriesDataSource) {
      TimeSeriesDataSource txds = (TimeSeriesDataSource) _dataSource;
      txds.setBlocking(blocking);
      txds.setOverrideProtection(overrideProtection);
      txds.setStoreRule(iaction);
    }

    //delete values if necessary
    VerifyTSDataSetBase model = (VerifyTSDataSetBase) _dataTable.getModel();
    int retrieveStartTime = model.getRetrieveStartTime();
    int retrieveEndTime = model.getRetrieveEndTime();
    int[] times = model.getTimes();
    double[] revisedData = model.getRevisedData();
    TimeZone timeZone = model.getTimeZone();

    // Trimming is worked out only when the model gives a time zone and times and revised values
    // line up one to one. Otherwise the data is stored without deleting anything.
    if (timeZone != null && times != null && times.length > 0 && revisedData != null && revisedData.length == times.length) {

      // The calendar is cleared and set to the model's zone so every HecTime-to-Date conversion
      // below uses the same zone.
      Calendar cal = Calendar.getInstance();
      cal.clear();
      cal.setTimeZone(timeZone);

      //use valid time window dates for test; add time window to map only if valid dates test is true


      int revisedEndTime = getValidRevisedEndTime(times, revisedData);
      int revisedStartTime = getValidRevisedStartTime(times, revisedData);
      TimeWindowMap timeWindowMap = new TimeWindowMap();

      TimeWindow earlyDelete = null;
      TimeWindow lateDelete = null;
      // Values cut from the front of the series become a delete window. It runs from the retrieve
      // start (inclusive) up to the first valid revised time (exclusive), so the first kept value
      // is not deleted.
      if(retrieveStartTime < revisedStartTime){
        Date retrStartDate = new Date(new HecTime(retrieveStartTime, 1).getTimeInMillis(cal));
        Date revStartDate = new Date(new HecTime(revisedStartTime, 1).getTimeInMillis(cal));
        earlyDelete = new TimeWindow(retrStartDate, true, revStartDate, false);
        timeWindowMap.add(earlyDelete);
      }
      // Values cut from the end become a window from the last valid revised time (exclusive) to
      // the retrieve end (inclusive).
      if(retrieveEndTime > revisedEndTime){
        Date retrEndDate = new Date(new HecTime(retrieveEndTime, 1).getTimeInMillis(cal));
        Date revEndDate = new Date(new HecTime(revisedEndTime, 1).getTimeInMillis(cal));
        lateDelete = new TimeWindow(revEndDate, false, retrEndDate, true);
        timeWindowMap.add(lateDelete);
      }
      
      model.addDeletedTimeSlots(timeWindowMap, cal);

      // Deletion runs before the revised data is stored, and only when some window exists.
      if(!timeWindowMap.isEmpty()) 
        deleteValues(_dataSource, newRevised, timeWindowMap);
      
    }
    storeRevisedData(_dataSource, newRevised);
    _dataSourceList.initDataSources(_dataSource);

    setDataModified(false);
  }
  
  /**
   * Finds the last index holding a valid value by scanning from the end. range(1, n) mapped to n -
   * i visits n-1 down to 1, so for n = 5 it checks 4, 3, 2, 1. Index 0 is never tested: it is the
   * fallback when nothing later is valid.
   */
  private int getValidRevisedEndTime(int[] times, double[] values) {
    int index = IntStream.range(1, values.length).map(i -> values.length - i).filter(i -> RMAConst.isValidValue(values[i])).
        findFirst().orElse(0);
    return times[index];
  }
  
  /**
   * Finds the first index holding a valid value. When none is valid it falls back to the last
   * index, so with no valid values the start is the last time and the end is the first time.
   */
  private int getValidRevisedStartTime(int[] times, double[] values) {
    int index = IntStream.range(0, values.length).filter(i -> RMAConst.isValidValue(values[i])).findFirst().orElse(values.length - 1);
    return times[index];
  }

  public void storeDataAs() {

    Serializable newRevised = getRevised(false);
    if (null == newRevised) {
      return;
    }

    boolean overrideProtection = false;
    if (_dataTable.getModel() instanceof VerifyTimeSeriesDataSet) {
      VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet) _dataTable.
          getModel();
      overrideProtection = tableModel.isOverrideProtection();
    }
    else if (_dataTable.getModel() instanceof TimeSeriesEditorDataSet) {
      TimeSeriesEditorDataSet tableModel = (TimeSeriesEditorDataSet) _dataTable.
          getModel();
      overrideProtection = tableModel.isOverrideProtection();
    }

    //
    // Retrieve the selected Storage Rule
    //
    Enumeration e = _storageButtonGroup.getElements();
    int idx = 0;
    while (e.hasMoreElements()) {
      if ( ( (JCheckBoxMenuItem) e.nextElement()).isSelected()) {
        break;
      }
      idx++;
    }
    int iaction = Const.RULE_NUMBERS[idx];

    boolean blocking = true;
    if ( _optPostInBackgroundMenuItem.isSelected()) {
      blocking = false;
    }

    if ( _dataSource instanceof TimeSeriesDataSource) {
      TimeSeriesDataSource txds = (TimeSeriesDataSource) _dataSource;
      txds.setBlocking(blocking);
      txds.setOverrideProtection(overrideProtection);
      txds.setStoreRule(iaction);
    }

    // Unlike storeData, no trimmed-value deletion is done here, and every data source is
    // re-initialised.
    _dataSource.storeRevisedDataAs(newRevised);
    _dataSourceList.initDataSources();

    setDataModified(false);
  }

  public void reloadAction() {

    // The user is asked only when there are unsaved edits. Reload then fetches the same span as
    // the current table.
    int ianswer = JOptionPane.YES_OPTION;
    if (_dataModified) {
      String message =
          "Are you sure you want to reload and lose all changes?";
      ianswer = JOptionPane.showConfirmDialog(this, message, "Warning!",
                                              JOptionPane.YES_NO_OPTION,
                                              JOptionPane.QUESTION_MESSAGE);
    }

    if (ianswer == JOptionPane.YES_OPTION) {
      int dlgPrecision = getSelectedPrecision();
      HecTime startTime = getRetrieveStartTime();
      HecTime endTime = getRetrieveEndTime();
      _dataSource.reloadTsContainer(startTime, endTime, true);
      setDataModified(false);
      selectDataSet();
      setSelectedPrecision(dlgPrecision);
    }
  }

  /**
   * Turning the option on saves the preference and estimates missing values right away. Turning it
   * off only saves it.
   */
  public void alwaysEstimateAction() {
    boolean missSelected = _estimateMissingMenuItem.getState();
    _preferences.putBoolean("alwaysEstimateMissing", missSelected);
    if (missSelected) {
      provideEstimateMissingAction();
    }
  }

  //--------------------------

  public void provideEstimateAction() {
    // Only the selected rows are estimated, with the missing-only flag off. Nothing happens
    // without a selection.
    int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                                         _lsm.getMaxSelectionIndex());
    if ( (selection == null) || (selection.length < 1)) {
      return;
    }

    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.
        getModel();
    // The accept buttons are enabled only when an estimate was produced. The plot is repainted
    // either way.
    if ( tableModel.provideEstimate( selection, false)) {
      setEnabled( _acceptEstBtn, true, "", "");
      setEnabled( _acceptAllBtn, true, "", "");
    }
    _plotPnl.repaint();
  }

  /**
   * Every row is passed, with the flag on, so only missing values get estimates.
   */
  public void provideEstimateMissingAction() {

    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.
        getModel();

    int rows = _dataTable.getNumRows();
    int[] selection = new int[rows];
    for (int i = 0; i < rows; i++) {
      selection[i] = i;
    }

    if ( tableModel.provideEstimate( selection, true)) {
      setEnabled( _acceptEstBtn, true, "", "");
      setEnabled( _acceptAllBtn, true, "", "");
    }
    _plotPnl.repaint();
  }

  /**
   * Every row is passed with the flag off, so all values get estimates.
   */
  public void provideEstimateAllAction() {

    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.
        getModel();

    int rows = _dataTable.getNumRows();
    int[] selection = new int[rows];
    for (int i = 0; i < rows; i++) {
      selection[i] = i;
    }

    if ( tableModel.provideEstimate( selection, false)) {
      setEnabled( _acceptEstBtn, true, "", "");
      setEnabled( _acceptAllBtn, true, "", "");
    }
    _plotPnl.repaint();
  }

}
