package hec.dataui.tx.awt;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.tx.ComparisonDataSource;
import hec.data.tx.DataSetTx;
import hec.dataui.tx.DataSource;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.ObjectSelectionListener;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.gfx2d.ToolbarButtonProp;
import hec.gfx2d.Viewport;
import hec.gui.HelpFrame;
import hec.io.TimeSeriesContainer;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.metadata.UnitUtil;

import rma.services.ServiceLookup;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.event.TableChangeListener;

/**
 * Frame pairing a time-series table with a plot so flagged values can be reviewed, estimated and
 * accepted. It listens to its own table, selection model, plot and data source, so listener
 * registration is repeated in several places.
 */
public class VerifyDataDlg extends HelpFrame
    implements ItemListener,ActionListener, TableChangeListener, KeyListener, PopupMenuListener,
    ObjectSelectionListener, TableModelListener, Observer, Printable, Pageable,
    ListSelectionListener {

  protected Preferences _preferences;
  DataSetTx _dataSetTxValue = null;
  TimeSeriesContainer _tscValue = null;

  DataSource _dataSource = null;
  ListSelectionModel _lsm;
  ScrollViewData _scrollViewData = null;

  // Data set modification flag
  boolean _dataModified = false;

  RmaJIntegerField _rejValInt = new RmaJIntegerField(0,5);
  RmaJIntegerField _qstValInt = new RmaJIntegerField(0,5);
  RmaJIntegerField _misValInt = new RmaJIntegerField(0,5);


  JPanel _valuePanel = new JPanel(new GridBagLayout());
  MyG2dPanel _plotPnl = new MyG2dPanel();
  RmaJTable _dataTable;
  JScrollPane _scrollPane;

  RmaJCheckBox editableDataCheckBox = new RmaJCheckBox("Edit All Data");
  RmaJCheckBox _jCheckBox_showComparisons = new RmaJCheckBox("Show Comparisons in Plot");
  JButton _provideEstBtn = new JButton("Estimate");
  JButton _estimateMissBtn = new JButton("Estimate Missing");
  JButton _estimateAllBtn = new JButton("Estimate All");
  JButton _acceptEstBtn = new JButton("Accept");
  JButton _acceptAllBtn = new JButton("Accept All");

  JCheckBoxMenuItem _showComparisonMenuItem;
  JCheckBoxMenuItem editableDataMenuItem;
  JCheckBoxMenuItem _optScaleToRawMenuItem;

  private int _unitSystem = 1;

  private boolean _scaleToRawValues = true;

  private final List<G2dObject> _comparisonDataList = new ArrayList<G2dObject>();
  private final List<G2dObject> _plotVec = new ArrayList<G2dObject>();
  private final List<G2dObject> _plotVecWithComparison = new ArrayList<G2dObject>();
  private final List<G2dLineProperties> _colorVec = new ArrayList<G2dLineProperties>();


  /**
   * Appends a data-source message to the message area on the Swing thread. The message's string
   * must not be empty, because charAt(0) would throw.
   */
  public class UpdateRunnable implements Runnable {
    Object _arg;
    public UpdateRunnable(Object arg) {
      _arg = arg;
    }
    public void run() {
      String sMsg = _arg.toString();
      // A newline is added first unless the message both starts and ends with one, so consecutive
      // messages don't run together.
      if (sMsg.charAt(0) != '\n' || sMsg.charAt(sMsg.length()-1) != '\n') {
        textAreaMessages.append("\n");
      }
      if (sMsg.charAt(sMsg.length()-1) == '\n') {
        textAreaMessages.append(sMsg);
      }
      else {
        textAreaMessages.append(sMsg);
      }

      // Moving the caret to the end keeps the newest message in view.
      textAreaMessages.setCaretPosition(textAreaMessages.getText().length());
    }
  }

  private class MyG2dPanel extends G2dPanel {
    @Override
    public boolean ignorePopupPlotEvent() {
      return true;
    }
  } // END MyG2dPanel class

  private void fillForm(VerifyTimeSeriesDataSet tableModel) {

    if (tableModel == null) {
      return;
    }

    // The "edit all data" choice is carried over from the model being replaced, so reloading data
    // keeps the user's edit mode.
    TableModel oldModel = _dataTable.getModel();
    if (oldModel instanceof VerifyTimeSeriesDataSet) {
      boolean editableData = ((VerifyTimeSeriesDataSet)oldModel).getEditableData();
      tableModel.setEditableData(editableData);
    }

    _dataTable.setModel(tableModel);
    setupTable();
    // Every listener is removed before it is added, so calling fillForm repeatedly still registers
    // this frame only once.
    _dataTable.removeTableChangeListener(this); // to prevent duplicate warnings
    _dataTable.addTableChangeListener(this);
    tableModel.removeTableModelListener(this);
    tableModel.addTableModelListener(this);
    _lsm = _dataTable.getSelectionModel();
    _lsm.removeListSelectionListener(this); // prevent duplicate msgs
    _lsm.addListSelectionListener(this);

    // handle null data
    if (_dataSetTxValue == null && _tscValue == null) {
      // With no data at all, only the warning and the column headers are set up; counts, plot and
      // selection are left untouched.
      String message =  "DataSetTx for value data is null";
      JOptionPane.showConfirmDialog(this,
          message, "Warning!",
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.WARNING_MESSAGE);
      setupTableColumnHeaders();
      return;
    }

    // Counts come from the DataSetTx when present, otherwise from the container through the static
    // helpers.
    int numRejVal = (_dataSetTxValue != null ?
        _dataSetTxValue.getNumberValuesReject()
        : DataSetTx.getNumberValuesReject(_tscValue));
    int numQueVal = (_dataSetTxValue != null ?
        _dataSetTxValue.getNumberValuesQuestion()
        : DataSetTx.getNumberValuesQuestion(_tscValue));
    int numMisVal = (_dataSetTxValue != null ?
        _dataSetTxValue.getNumberValuesMissing()
        : DataSetTx.getNumberValuesMissing(_tscValue));
    _rejValInt.setValue(numRejVal);
    _qstValInt.setValue(numQueVal);
    _misValInt.setValue(numMisVal);
    _valuePanel.revalidate();
    buildPlotData();
    // handle select row on Flag modifications
    int rowselect = 0;
    // The initial selection is the first row whose revised quality is nonzero and not okay, or row
    // 0 if there is none. Rows whose value index is -1 have no value and are skipped.
    int[] times = tableModel.getTimes();
    int[] revisedQual = tableModel.getRevisedQuality();
    if (revisedQual != null && revisedQual.length > 0) {
      byte[] bytes = new byte[4];
      for (int i=0; i<times.length; i++) {
        int valIdx = tableModel.getValueIndex(i);
        if (valIdx != -1) {
          int qual = revisedQual[valIdx];
          Quality.getBytes(qual, bytes);
          boolean isOk = Quality.isOkay(bytes);
          if (qual != 0 && !isOk) {
            rowselect = i;
            break;
          }
        }
      }
    }

    setEnabled(_provideEstBtn, true, "", "");
    setEnabled(_estimateMissBtn, true, "", "");
    setEnabled(_estimateAllBtn, true, "", "");
    setEnabled(_acceptEstBtn, false, "", "No estimate");
    setEnabled(_acceptAllBtn, true, "", "");

    int nsize = _comparisonDataList.size();
    boolean tf = nsize > 0;
    this._showComparisonMenuItem.setEnabled(tf);
    _jCheckBox_showComparisons.setEnabled(tf);

    boolean editableData = tableModel.getEditableData();
    editableDataMenuItem.setSelected(editableData);
    editableDataCheckBox.setSelected(editableData);
    setEditableData(editableData);

    setSelectedRow(rowselect);
    setSelectedRow(rowselect);
    // Scale-to-raw is always switched on here; the time-series editor form always switches it off.
    _optScaleToRawMenuItem.setState(true);
    _optScaleToRawMenuItem.setVisible(true);
    _scaleToRawValues = true;
    int precis = getSelectedPrecision();
    // Precision outside 0..6 falls back to 2.
    if (precis < 0 || precis > 6) {
      precis = 2;
    }
    setSelectedPrecision(precis);
    initComponents();
    showComparisonAction();
    setupTableColumnHeaders();
  }

  private void fillFormTSEditor(TimeSeriesEditorDataSet tableModel) {

    if (tableModel == null) {
      return;
    }
    TableModel oldModel = _dataTable.getModel();
    if (oldModel instanceof VerifyTimeSeriesDataSet) {
      boolean editableData = ((VerifyTimeSeriesDataSet)oldModel).getEditableData();
      tableModel.setEditableData(editableData);
    }

    _dataTable.setModel(tableModel);
    setupTSEditorTable();
    _dataTable.removeTableChangeListener(this); // to prevent duplicate warnings
    _dataTable.addTableChangeListener(this);
    tableModel.removeTableModelListener(this);
    tableModel.addTableModelListener(this);
    _lsm = _dataTable.getSelectionModel();
    _lsm.removeListSelectionListener(this); // prevent duplicate msgs
    _lsm.addListSelectionListener(this);

    int numRejVal = 0;
    int numQueVal = 0;
    int numMisVal = 0;

    _rejValInt.setValue(numRejVal);
    _qstValInt.setValue(numQueVal);
    _misValInt.setValue(numMisVal);
    // The editor form has no flag counts, so the counts are zeroed and the count panel is hidden.
    _valuePanel.setVisible(false);
    buildPlotData();
    // handle select row on Flag modifications
    int rowselect = 0;
    int[] revisedQual = tableModel.getRevisedQuality();
    if (revisedQual != null && revisedQual.length > 0) {
      byte[] bytes = new byte[4];
      // Here a quality index is used directly as a row, which assumes one table row per quality
      // entry.
      for (int i=0; i<revisedQual.length; i++) {
        Quality.getBytes(revisedQual[i], bytes);
        boolean isOk = Quality.isOkay(bytes);
        if (revisedQual[i] != 0 && !isOk) {
          rowselect = i;
          break;
        }
      }
    }

    setEnabled(_provideEstBtn, true, "", "");
    setEnabled(_estimateMissBtn, true, "", "");
    setEnabled(_estimateAllBtn, true, "", "");
    setEnabled(_acceptEstBtn, false, "", "No estimate");
    setEnabled(_acceptAllBtn, true, "", "");

    boolean editableData = tableModel.getEditableData();
    editableDataMenuItem.setSelected(editableData);
    editableDataCheckBox.setSelected(editableData);
    setEditableData(editableData);
    editableDataMenuItem.setVisible(false);
    editableDataCheckBox.setVisible(false);
    _jCheckBox_showComparisons.setVisible(false);

    int nsize = _comparisonDataList.size();
    boolean tf = nsize > 0;
    this._showComparisonMenuItem.setEnabled(tf);
    _jCheckBox_showComparisons.setEnabled(tf);

    _optScaleToRawMenuItem.setState(false); // turns off raw chart
    _optScaleToRawMenuItem.setVisible(false);
    _scaleToRawValues = false;

    setSelectedRow(rowselect);
    setSelectedRow(rowselect);
    initComponents();
    showComparisonAction();
    setupTSEditorTableColumnHeaders();
  }

  /**
   * Builds the plot data from the table contents.
   * @return the table data for plotting
   */
  SimpleJTableData getVerifyPlotArray() {

    SimpleJTableData sa = new SimpleJTableData();
    sa.xunits = "Date/Time";
    sa.yunits = "cfs";
    sa.setXAxisType(0);

    sa.setData(_dataTable, 5, 5);

    return sa;
  }

  private void buildPlotData() {

    List<G2dObject> plotVec = new ArrayList<G2dObject>();

    List<G2dLineProperties> colorVec = new ArrayList<G2dLineProperties>();
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
    // Must run before the model is plotted, so that it draws with the current scale-to-raw
    // setting.
    tableModel.setScaleToRawData(_optScaleToRawMenuItem.getState());
    // verify table data model
    plotVec.add(tableModel);
    // Line styles are appended in the same order as the objects they style. The table model takes
    // three (original, estimate, revised), or four when raw data exists, followed by one for the
    // scroll view and one for the interpolation line.
    G2dLineProperties properties = new G2dLineProperties();
    properties.setLineColor(VerifyTimeSeriesGlyph.ORIGINAL_COLOR);
    colorVec.add(properties);

    properties = new G2dLineProperties();
    properties.setLineColor(VerifyTimeSeriesGlyph.ESTIMATE_COLOR);
    properties.setDrawLine(false);
    properties.setDrawPoints(true);
    colorVec.add(properties);

    properties = new G2dLineProperties();
    properties.setLineColor(VerifyTimeSeriesGlyph.REVISED_COLOR);
    colorVec.add(properties);
    double[] rawData = tableModel.getRawData();
    if (rawData != null) {
      properties = new G2dLineProperties();
      properties.setLineColor(VerifyTimeSeriesGlyph.RAW_COLOR);
      colorVec.add(properties);
    }
    if (_scrollViewData == null) {
      _scrollViewData = new ScrollViewData();
    }
    int timeCol = 0;
    _scrollViewData.setData(_dataTable, _scrollPane, timeCol, tableModel);
    plotVec.add(_scrollViewData);

    properties = new G2dLineProperties();
    properties.setLineColor(VerifyTimeSeriesGlyph.ORIGINAL_COLOR);
    colorVec.add(properties);


    _plotVecWithComparison.clear();
    _plotVec.clear();
    _colorVec.clear();

    InterpolationLineData ldata = new InterpolationLineData(tableModel);
    plotVec.add(ldata);

    properties = new G2dLineProperties();
    properties.setLineColor(VerifyTimeSeriesGlyph.ESTIMATE_COLOR);
    colorVec.add(properties);

    // _plotVec is copied before comparisons are appended, so it holds the plot without
    // comparisons. _plotVecWithComparison and _colorVec also include the comparison series.
    _plotVec.addAll(plotVec);
    addComparisonData(plotVec, colorVec);
    _plotVecWithComparison.addAll(plotVec);
    _colorVec.addAll(colorVec);
  }

  private void buildPlotPanel(List<G2dObject> plotVec, List<G2dLineProperties> colorVec) {
    // The previously selected tool is read from preferences so it survives a rebuild; a negative
    // value leaves the default.
    int selectedButton = _preferences.getInt("selectedTool", 0);
    // Listeners are detached from the old panel before it is replaced, so the discarded panel no
    // longer notifies this frame.
    _plotPnl.removeObjectSelectionListener(this);
    _plotPnl.removeFocusListener(_plotFocusListener);

    _plotPnl = new MyG2dPanel();
    _plotPnl.buildComponents(plotVec, colorVec);
    _plotPnl.setDisplayUnitsSystem(_unitSystem);

    Viewport[] viewports = _plotPnl.getViewports();
    for (int i=0; viewports != null && i < viewports.length; i++) {
      viewports[i].setDoubleBuffered(false);
    }

    ToolbarButtonProp bgstr = new ToolbarButtonProp();
    bgstr.up = "Images/edit.gif";
    bgstr.down = "Images/edit.gif";
    bgstr.over = "Images/edit.gif";
    bgstr.on = "Images/edit.gif";
    // The adapter is given as a class-name string, so renaming or moving that class is not caught
    // by the compiler.
    bgstr.adapter ="hec.dataui.tx.awt.ValidationEditAdapter";
    bgstr.toolTipText = "Single Point Edit";
    _plotPnl.addTool(bgstr);

    bgstr = new ToolbarButtonProp();
    bgstr.up = "Images/drawLine.gif";
    bgstr.down = "Images/drawLine.gif";
    bgstr.over = "Images/drawLine.gif";
    bgstr.on = "Images/drawLine.gif";
    bgstr.adapter ="hec.dataui.tx.awt.InterpolationLineAdapter";
    bgstr.toolTipText = "Multi-point Edit";
    _plotPnl.addTool(bgstr);

    _plotPnl.addObjectSelectionListener(this);
    if (selectedButton >= 0) {
      _plotPnl.setSelectedToolbarButton(selectedButton);
    }
    _plotPnl.addFocusListener(_plotFocusListener);
  }

  /**
   * Adds the comparison time series from the data source, if any, to the plot lists
   */
  private void addComparisonData(List<G2dObject> plotVec, List<G2dLineProperties> colorVec) {
    // Cleared even when there is no comparison source, which leaves the "show comparisons"
    // controls disabled.
    _comparisonDataList.clear();
    if (_dataSource == null || !(_dataSource instanceof ComparisonDataSource)) {
      return;
    }
    List<TimeSeriesContainer> compList =
        ((ComparisonDataSource)_dataSource).retrieveComparisonList();

    if (compList != null && compList.size() >= 1) {
      // Colors already used by the verify curves are excluded, so comparison series never share a
      // color with them.
      List<Color> usedColors = new ArrayList<Color>();
      for (G2dLineProperties properties : colorVec) {
        usedColors.add(properties.getLineColor());
      }

      List<Color> comparisonColorList = buildComparisonColors(usedColors);

      int colorIndex = 0;
      for (TimeSeriesContainer tsCont : compList) {
        // Comparisons follow the display unit system from the service, or this frame's own setting
        // when that system is not valid.
        int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
        if (!UnitUtil.isValidUnitsSystem(unitSystem)) {
          unitSystem = _unitSystem;
        }
        // Checked before unit conversion; series whose type starts with "PER" are drawn as steps.
        boolean bAver = tsCont.type.toUpperCase().startsWith("PER");
        Units.convertUnits(tsCont, unitSystem);
        String paramName = tsCont.getParameterName();
        // An invalid parameter name is replaced by the first available parameter that it starts
        // with, ignoring case, so the order of the available parameters decides ties. If nothing
        // matches, the name is written back unchanged.
        if (Parameter.isNotValid(paramName)) {
          String[] params = Parameter.getAvailableParameters();
          for (String aParam : params) {
            if (paramName.toLowerCase().startsWith(aParam.toLowerCase())) {
              paramName = aParam;
              break;
            }
          }
          tsCont.parameter = paramName;
        }
        TimeSeriesDataSetBase o = new TimeSeriesDataSetBase(tsCont) {
          @Override
          public String getYAxisName() {
            String unitString = getData().units;
            // The plain unit string is used when there is no parameter id, or when the parameter's
            // units can't convert to the data's units.
            if (getYParameterId() == -1 && getData() != null) {
              return unitString;
            }
            String parameterdString = Parameter.getParamString(getYParameterId());
            try {
              Parameter param = Parameter.getParameter(getYParameterId());
              if (!UnitUtil.canConvertBetweenUnits(param.getUnitsString(),  unitString))
                return unitString;
            } catch (DataSetIllegalArgumentException e) {
              return unitString;
            }
            parameterdString = parameterdString+" (" + "%S" + ") ";
            return parameterdString;
          }
        };
        o.name = tsCont.getShortName();
        if (o != null) {
          plotVec.add(o);

          // Colors wrap around when there are more comparison series than colors left.
          if (colorIndex >= comparisonColorList.size()) {
            colorIndex = 0;
          }
          Color compColor = comparisonColorList.get(colorIndex);
          colorIndex++;

          G2dLineProperties properties = new G2dLineProperties();
          if (bAver) {
            properties.setLineStepStyle(1);
          }
          properties.setLineColor(compColor);
          colorVec.add(properties);
          _comparisonDataList.add(o);
        }
      }
    }
  }

  private List<Color> buildComparisonColors(List<Color> colorVec) {
    List<Color> comparisonColorList = new Vector<Color>(7);
    comparisonColorList.add(Color.blue);
    comparisonColorList.add(Color.red);
    comparisonColorList.add(Color.green.darker());
    comparisonColorList.add(Color.darkGray);
    comparisonColorList.add(Color.magenta);
    comparisonColorList.add(Color.orange);
    comparisonColorList.add(Color.black);

    // Removal uses Color equality, so the returned list can be shorter than seven.
    comparisonColorList.removeAll(colorVec);
    return comparisonColorList;
  }

  private void setDataModified(boolean tf) {
    _dataModified = tf;
  }

  private boolean setSelectedRow(int selectedRow) {
    int[] selRows = new int[1];
    selRows[0] = selectedRow;
    return setSelectedRows(selRows);
  }

  private boolean setSelectedRows(int[] selectedRows) {
    // a hack to determine if the top of the view needs to be moved

    if (_dataTable != null && _scrollPane != null
        && selectedRows != null && selectedRows.length >= 1) {
      // The listener is detached and the selection marked as adjusting while rows change, so
      // intermediate selections don't fire. valueChanged is then called once directly.
      _lsm.removeListSelectionListener(this);
      _lsm.setValueIsAdjusting(true);
      _lsm.clearSelection();

      for (int row : selectedRows) {
        _lsm.addSelectionInterval(row, row);
      }
      JScrollBar sb = _scrollPane.getVerticalScrollBar();
      int sbval = sb.getValue();
      int sbext = sb.getVisibleAmount();
      int rowheight = _dataTable.getRowHeight();
      int selectedRow = selectedRows[0];
      // Assumes uniform row height. When the selected row's top lies outside the visible range,
      // the view is centered on it. Example: row 50 at height 16 gives 800; with value 0 and
      // extent 400 the scroll bar moves to 600. The result is never set below 0.
      int selectY = selectedRow*rowheight;
      if (selectY < sbval + 1 || selectY > sbval+sbext-1) {
        int setY = selectY-sbext/2;
        if (setY < 0) setY = 0;
        sb.setValue(setY);
      }
      valueChanged(null);
      _lsm.setValueIsAdjusting(false);
      _lsm.addListSelectionListener(this);
      return true;
    }
    else {
      // Returns false, with the selection unchanged, when the table or scroll pane is missing or
      // no rows are given.
      return false;
    }
  }

  /**
   * Searches from the current position for the next flagged value.
   * Puts the selection at this point, if found
   * @param dir int - 1 for forward, -1 for backwards
   */
  private void nextFlaggedValue(int dir) {

    if (dir != 1 && dir != -1) {
      return;
    }
    boolean searchDown = dir == 1;

    // JTable returns -1 when nothing is selected; that value is passed to the model's search as
    // is.
    int currentRow = _dataTable.getSelectedRow();
    int nrows = _dataTable.getRowCount();
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
    int ifound = tableModel.getNextFlaggedValue(currentRow, searchDown);
    // An index out of range, such as a negative "not found" result, leaves the selection as it is.
    if (ifound >= 0 && ifound <= nrows-1) {
      setSelectedRow(ifound);
    }
    return;
  }
  /**
   * Invoked to display the notification message from the Data Source.
   * For example:  Status of retrieve operation or changes in the doc state
   */
  public void update(Observable o, Object arg) {
    if (!(o instanceof DataSource)) {
      return;
    }

    Runnable run = new UpdateRunnable(arg);
    // Swing components must only be touched on the event thread, so calls from other threads are
    // queued.
    if (SwingUtilities.isEventDispatchThread()) {
      run.run();
    }
    else {
      SwingUtilities.invokeLater(run);
    }
  }


  private void exportProperties() {

    writeLocal();
  }

}
