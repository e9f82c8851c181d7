package hec.dataui.tx.awt;
import hec.data.ParamDouble;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.gfx2d.ObjectSelectionListener;
import hec.gui.HelpFrame;
import hec.model.Interpolate;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Observer;
import java.util.TimeZone;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import mil.army.usace.hec.data.timeseries.Quality;
import rma.swing.RmaJTable;
import rma.swing.event.TableChangeListener;
import rma.swing.table.AlignTableCellRenderer;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaDateTimeRenderer;
import rma.swing.table.TimeZoneHeaderRenderer;

/**
 * Frame that shows a time series table and plot. _mode chooses editor (0) or verification (1)
 * behavior for popup flags and quality changes.
 */
public class VerifyDataDlg
    extends HelpFrame
    implements ItemListener, ActionListener, TableChangeListener,
               KeyListener, PopupMenuListener,
               ObjectSelectionListener,
               TableModelListener,
               Observer,
               Printable,
               Pageable,
               ListSelectionListener
{

  //------ Fields -----------------------------------------------

  DataSourceList _dataSourceList = null;

  ListSelectionModel _lsm;
  MyG2dPanel _plotPnl = new MyG2dPanel();

  RmaJTable _dataTable;
  ValidationDecimalField _validationDecimalField;

  private int _unitSystem = 1;
  private int _mode = 0;	// 0 = editor, 1 = verify

  private static final class QualityTableCellRenderer
    extends AlignTableCellRenderer
  {
    private QualityTableCellRenderer()
    {
      super(0);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column)
    {
      Component retval = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      // Each quality cell gets a tooltip from the model, wrapped as HTML so markup in the text is
      // rendered.
      if (retval instanceof JComponent)
      {
        TableModel model = table.getModel();
        if (model instanceof VerifyTSDataSetBase)
        {
          String tooltip = ((VerifyTSDataSetBase) model).getToolTipText(row, column);
          ((JComponent) retval).setToolTipText("<html>" + tooltip + "</html>");
        }
      }

      return retval;
    }
  }

  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent e)
  {
    int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                                         _lsm.getMaxSelectionIndex());
    JPopupMenu popup = (JPopupMenu) e.getSource();
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.
        getModel();

    // check for enabling menu items related to estimate column
    boolean isEditable = checkIfEstimateEnabled();

    // gather info about selected rows
    int[] revQual = tableModel.getRevisedQuality();
    // Counts how many selected rows are in each state. Only "some row has this state" matters when
    // setting the checkboxes below.
    int numRejVal = 0, numQueVal = 0, numMisVal = 0, numAccVal = 0,
        numProVal = 0, numUnproVal = 0;
    for (int irow : selection)
    {
      int valIdx = tableModel.getValueIndex(irow);
      // Rows that map to no value index (-1) add to no count.
      if (valIdx != -1)
      {
        if (_mode == 1)
        {
          // check quality flags
          int qual = 0;
          // Without revised qualities the row is treated as quality 0.
          if (revQual != null)
          {
            qual = revQual[valIdx];
          }
          byte[] bytes = Quality.getBytes(qual);
          boolean aFlag = Quality.isAccepted(bytes) ||
              Quality.isRevisedAutomaticallyCheckAllBits(bytes)
              || Quality.isRevisedInteractivelyCheckAllBits(bytes) ||
              Quality.isRevisedManuallyCheckAllBits(bytes);
          boolean qFlag = Quality.isQuestion(bytes);
          boolean rFlag = Quality.isReject(bytes);
          boolean mFlag = Quality.isMissing(bytes);
          boolean pFlag = Quality.isProtected(bytes);
          // In verify mode each row counts toward at most one of accepted, questionable, rejected
          // or missing. Accepted, including automatic, interactive or manual revision, wins over
          // questionable, which wins over rejected, which wins over missing. The protection count
          // is kept separately.
          if (aFlag)
          {
            numAccVal++;
          }
          else if (qFlag)
          {
            numQueVal++;
          }
          else if (rFlag)
          {
            numRejVal++;
          }
          else if (mFlag)
          {
            numMisVal++;
          }

          if (pFlag)
          {
            numProVal++;
          }
          else
          {
            numUnproVal++;
          }
        } // if _mode == 1(verify)
        else if (_mode == 0)
        {
          // check protect flag
          boolean prot = tableModel.isRevisedProtected(irow);
          if (prot)
          {
            numProVal++;
          }
          else
          {
            numUnproVal++;
          }
        }// if _mode == 0(editor)
      } //if revised valIdx != -1
    } // for each row

    // enable and check menu items
    MenuElement[] melem = popup.getSubElements();
    for (MenuElement menuElement : melem)
    {
      if (menuElement instanceof JMenuItem)
      {
        ( (JMenuItem) menuElement).setEnabled(isEditable);
      }
      if (menuElement instanceof JCheckBoxMenuItem)
      {
        JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) menuElement;
        // reset checkbox state
        menuItem.setState(false);

        // Checkboxes are matched by their exact label text, so renaming a popup item removes it
        // from this logic. A box is checked when at least one selected row has that state.
        if (menuItem.getText().equals("Rejected") && numRejVal > 0)
        {
          menuItem.setState(true);
        }
        else if (menuItem.getText().equals("Questionable") && numQueVal > 0)
        {
          menuItem.setState(true);
        }
        else if (menuItem.getText().equals("Missing") && numMisVal > 0)
        {
          menuItem.setState(true);
        }
        else if (menuItem.getText().equals("Acceptable") && numAccVal > 0)
        {
          menuItem.setState(true);
        }
        else if (menuItem.getText().equals("Unprotected"))
        {
          if (numUnproVal > 0)
          {
            menuItem.setState(true);
          }
          menuItem.setEnabled(true);
        }
        else if (menuItem.getText().equals("Protected") && numProVal > 0)
        {
          menuItem.setState(true);
        }
        if (_mode == 0)
        {
          if (menuItem.getText().equals("Unprotected"))
          {
            menuItem.setEnabled(true);
          }
          else if (menuItem.getText().equals("Protected"))
          {
            menuItem.setEnabled(true);
          }
        }
      }
    }
  }

  /**
   * Data Verification Dialog: set quality flags for selected rows
   * @param flag String
   */
  public void setSelectedFlags(String flag)
  {
    // Quality flags are only set in verify mode (1).
    if (_mode != 1)
    {
      return; // no-op for editor
    }

    // build estimate qualities
    boolean showWarning = false;

    int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                                         _lsm.getMaxSelectionIndex());

    if (selection != null && selection.length > 0)
    {
      VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet) _dataTable.
          getModel();
      int revisedQualCol = tableModel.getRevisedQualityColumnIndex();
      int estimateDataCol = tableModel.getEstimateDataColumnIndex();
      int estimateQualCol = tableModel.getEstimateQualityColumnIndex();

      for (int j : selection)
      {
        // Only rows whose estimate value is editable get the new flag.
        if (tableModel.isCellEditable(j, estimateDataCol))
        {
          String qstr = (String) tableModel.getValueAt(j, revisedQualCol);
          // The first character of the revised quality string is kept and the rest is replaced by
          // flag. The same string is written to both the estimate and revised quality columns.
          // Strings shorter than two characters are left alone.
          if (qstr != null && qstr.length() >= 2)
          {
            String newStr = qstr.charAt(0) + flag;
            tableModel.setValueAt(newStr, j,
                                  estimateQualCol);
            tableModel.setValueAt(newStr, j,
                                  revisedQualCol);
            setDataModified(true);
          }
        }
      } // for each row
    } // if selection

    if (showWarning)
    {
      String message = "No overwrite of Protected Acceptable Data";
      JOptionPane.showConfirmDialog(this, message, "Warning!",
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Data Verification Dialog: set protected flags for selected rows
   * @param tf boolean, true for protected, false for unprotected
   */
  public void setSelectedProtected(boolean tf)
  {
    // do this for both editor and verification dialogs

    int nchanged = 0;

    int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                                         _lsm.getMaxSelectionIndex());

    if (selection != null && selection.length > 0)
    {
      VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.
          getModel();
      int n = selection.length;

      for (int j : selection)
      {
        int valIdx = tableModel.getValueIndex(j);
        if (valIdx != -1)
        {
          boolean isProt = tableModel.isRevisedProtected(j);
          // Only rows whose protection actually changes are counted, so the data is marked
          // modified only when something changed.
          if (isProt != tf)
          {
            tableModel.setRevisedProtected(j, tf);
            // Removing protection clears it on the estimate as well. Setting protection touches
            // only the revised value.
            if (!tf)
            {
              tableModel.setEstimateProtected(j, tf);
            }
            nchanged++;
          }
        }
      } // for each row
    } // if( selection)

    if (nchanged > 0)
    {
      setDataModified(true);
    }
  }

  public void linearFillEstimate()
  {
    // Pushes any open cell edit into the model before the fill reads the estimate column.
    _dataTable.commitEdit(true);
    // row selection
    int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                                         _lsm.getMaxSelectionIndex());
    if (selection == null || selection.length < 1)
    {
      return;
    }

    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
    tableModel.linearFillForEstimate(selection);
    // The fill can change which rows hold editable estimates, so the estimate-related state is
    // checked again.
    checkIfEstimateEnabled(); // dialog level
    _plotPnl.repaint();
  }

  public void repeatFillEstimate()
  {
    _dataTable.commitEdit(true);
    // row selection
    int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                                         _lsm.getMaxSelectionIndex());
    if (selection == null || selection.length < 1)
    {
      return;
    }

    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
    tableModel.repeatFillForEstimate(selection);
    checkIfEstimateEnabled(); // dialog level
    _plotPnl.repaint();
  }

  public void clearEstimate()
  {
    _dataTable.commitEdit(true);
    // row selection
    int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                                         _lsm.getMaxSelectionIndex());
    if (selection == null || selection.length < 1)
    {
      return;
    }

    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
    // Of the four fill actions, only clearing marks the data modified here.
    tableModel.clearEstimate(selection);
    setDataModified(true);

    checkIfEstimateEnabled(); // dialog level
    _plotPnl.repaint();
  }

  public void rawFillEstimate()
  {
    _dataTable.commitEdit(true);
    // row selection
    int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                                         _lsm.getMaxSelectionIndex());
    if (selection == null || selection.length < 1)
    {
      return;
    }

    VerifyTimeSeriesDataSet tableModel = (VerifyTimeSeriesDataSet) _dataTable.
        getModel();
    tableModel.rawFillForEstimate(selection);
    checkIfEstimateEnabled(); // dialog level
    _plotPnl.repaint();
  }

  /**
   * Replaces editable estimates with values interpolated along the given line
   * and selects the affected rows.
   * @param x double[]
   * @param y double[]
   */
  public void interpolateToLine(double[] x, double[] y)
  {
    if (x == null || x.length < 1 || y == null || y.length < 1)
    {
      return;
    }
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
    int estimateCol = tableModel.getEstimateDataColumnIndex();
    int npts = x.length;
    int istart, iend;
    // firstRow starts past the last row and lastRow at 0, so the first segment always sets both.
    int firstRow; // compute range of changed values
    int lastRow = 0; // first change and last change
    int[] times = tableModel.getTimes();
    firstRow = times.length;
    int dataunitssystem = tableModel.getUnitSystem();
    int paramid = tableModel.getYParameterId();
    // Commits any open cell edit before interpolation so it does not overwrite the interpolated
    // values afterwards.
    _dataTable.commitEdit(true);
    // Each pair of consecutive points is one segment, so at least two points are needed. With a
    // single point nothing is written, and nsel stays below 1 unless the table has no times.
    for (int i = 0; i < npts - 1; i++)
    {
      // Segment end times are rounded to the nearest whole time unit, by adding 0.5, before they
      // are matched against the model's integer times.
      int tim0 = (int) (x[i] + 0.5);
      int tim1 = (int) (x[i + 1] + 0.5);
      int nvals = times.length;
      istart = Interpolate.bisearch(times, tim0, nvals);
      iend = Interpolate.bisearch(times, tim1, nvals);
      if (istart < 0)
      {
        istart = 0;
      }
      if (iend > nvals - 1)
      {
        iend = nvals - 1;
      }
      // make sure the end times
      // are properly rounded
      if (times[istart] < tim0)
      {
        ++istart;
      }

      if (firstRow > istart) // for range of changed values
      {
        firstRow = istart;
      }

      if (lastRow < iend) // for range of changed values
      {
        lastRow = iend;
      }

      double dy = y[i + 1] - y[i];
      for (int irow = istart; irow <= iend; irow++)
      {
        if (tableModel.isCellEditable(irow, estimateCol))
        {
          double tim = times[irow];
          // Linear interpolation between the two points of this segment. For example, with x = 100
          // and 200, y = 10 and 30, a row at time 150 gets fact 0.5 and an estimate of 20.
          double fact = (tim - x[i]) / (x[i + 1] - x[i]);
          double newval = dy * fact + y[i];
          ParamDouble pd = new ParamDouble(newval, paramid, dataunitssystem,
                                           7);
          _dataTable.setValueAt(pd, irow, estimateCol);
          // Marks the written value as an estimate. Rows whose estimate cell is not editable keep
          // their value and flag.
          tableModel.setEstimateFlag(irow, "E");
        } // if cell is editable
      } // for each data value time row
    } // for each interpolated time interval

    // create selection row array
    int nsel = lastRow - firstRow + 1;
    if (nsel < 1)
    {
      return;
    }
    int[] sel = new int[nsel];
    for (int i = 0; i < nsel; i++)
    {
      sel[i] = i + firstRow;
    }
    setSelectedRows(sel);
  }

  /**
   * Verification layout with ten columns. Column 0 is time, 1–2 raw, 3–5 original, 6–7 estimate or
   * entry, and 8–9 revised. The colwidths array has one entry per column.
   */
  private void setupTable()
  { // see also TS Editor setup  --------------------------

    TableColumnModel columnModel = _dataTable.getColumnModel();

    _dataTable.setDoubleCellEditor(1, true); // precision
    _dataTable.setDoubleCellEditor(3, true); // precision
    _dataTable.setDoubleCellEditor(8, true); // precision
    _dataTable.setDoubleCellEditor(6, true); // precision
    _dataTable.setDisplayUnitsSystem(_unitSystem);

    // The estimate value column gets a validating decimal editor that uses the selected display
    // precision.
    TableColumn column6 = columnModel.getColumn(6);
    if (column6 == null)
    {
      _dataTable.setDoubleCellEditor(6, true); // column 6 == estimated column
    }
    else
    {
      // Editable double value cells

      _validationDecimalField = new ValidationDecimalField(0, 5);

      // 4 is the Swing RIGHT alignment, so entered numbers are right-aligned.
      _validationDecimalField.setHorizontalAlignment(4);

      _validationDecimalField.addMouseListener(_dataTable);

      _validationDecimalField.setPrecision(getSelectedPrecision());

      RmaCellEditor dcf = new RmaCellEditor(_validationDecimalField);

      column6.setCellEditor(dcf);
    }
    _dataTable.setHorizontalAlignment(0, 2);
    _dataTable.setHorizontalAlignment(0, 4);
    _dataTable.setHorizontalAlignment(0, 5);
    _dataTable.setHorizontalAlignment(0, 7);
    _dataTable.setHorizontalAlignment(0, 9);
    int[] colwidths = {
        150, 80, 40, 80, 40, 40, 80, 40, 80, 40};

    _dataTable.setColumnWidths(colwidths);
    _dataTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    _dataTable.setCellSelectionEnabled(false);
    _dataTable.setColumnSelectionAllowed(false);
    _dataTable.setRowSelectionAllowed(true);
    _dataTable.setPrecision(2);
    _dataTable.setTabToEditCell(true);
    _dataTable.setUnitsHeaderRenderer();
    _dataTable.setDisplayUnitsSystem(_unitSystem);

    TableColumn column0 = columnModel.getColumn(0);

    RmaDateTimeRenderer rend = new RmaDateTimeRenderer(2);
    TableModel model = _dataTable.getModel();

    if (model instanceof VerifyTSDataSetBase)
    {
        VerifyTSDataSetBase dataSet = (VerifyTSDataSetBase) model;

        // The quality columns are looked up from the model rather than fixed indices, so they
        // follow the model's layout.
        columnModel.getColumn(dataSet.getRawQualityColumnIndex()).setCellRenderer(new QualityTableCellRenderer());
        columnModel.getColumn(dataSet.getValueQualityColumnIndex()).setCellRenderer(new QualityTableCellRenderer());
        columnModel.getColumn(dataSet.getValueTestColumnIndex()).setCellRenderer(new QualityTableCellRenderer());
        columnModel.getColumn(dataSet.getEstimateQualityColumnIndex()).setCellRenderer(new QualityTableCellRenderer());
        columnModel.getColumn(dataSet.getRevisedQualityColumnIndex()).setCellRenderer(new QualityTableCellRenderer());

        TimeZone dataTimeZone = dataSet.getTimeZone();
        // When the data carries no time zone, times are shown without time zone adjustment.
        rend.setIgnoreTimeZoneAdjustments(dataTimeZone == null);
    }

    // For container data sources, times use the view time zone defined by the data, and column 0
    // keeps its default header instead of the time zone header.
    if (_dataSourceList instanceof TsContainerDataSourceList)
    {
      rend.setUseDataDefinedViewTimeZone(true);
    }

    column0.setCellRenderer(rend);

    if (!(_dataSourceList instanceof TsContainerDataSourceList))
    {
      column0.setHeaderRenderer(new TimeZoneHeaderRenderer());
    }

    // The popup is built after the editors and renderers are in place.
    buildPopup();
  }

  /**
   * Fills four header groups in the same order as setupTable's column layout. The quality columns
   * 2, 4, 5, 7 and 9 use the multi-line header renderer.
   */
  private void setupTableColumnHeaders()
  {
    MleHeadRenderer rdr = new MleHeadRenderer();

    JTableHeader tableHeader = _dataTable.getTableHeader();

    TableColumnModel cm = _dataTable.getColumnModel();
    TableColumn tc1 = cm.getColumn(1);
    TableColumn tc2 = cm.getColumn(2);
    TableColumn tc3 = cm.getColumn(3);
    TableColumn tc4 = cm.getColumn(4);
    TableColumn tc5 = cm.getColumn(5);
    TableColumn tc6 = cm.getColumn(6);
    TableColumn tc7 = cm.getColumn(7);
    TableColumn tc8 = cm.getColumn(8);
    TableColumn tc9 = cm.getColumn(9);

    // An existing groupable header is reused. Its four groups are cleared and refilled, so a
    // repeated call does not add columns twice. Only the Raw group title is reset here.
    if (tableHeader instanceof GroupableTableHeader)
    {
      GroupableTableHeader header = (GroupableTableHeader) tableHeader;
      ColumnGroup cg_Raw = header.getColumnGroup(0);
      ColumnGroup cg_Value = header.getColumnGroup(1);
      ColumnGroup cg_Estimate = header.getColumnGroup(2);
      ColumnGroup cg_Revised = header.getColumnGroup(3);

      cg_Raw.clear();
      cg_Value.clear();
      cg_Estimate.clear();
      cg_Revised.clear();

      tc2.setHeaderRenderer(rdr);
      cg_Raw.add(tc1);
      cg_Raw.add(tc2);
      String rawName = null;
      TableModel model = _dataTable.getModel();
      rawName = "Raw";
      // The Raw group title becomes "Raw-<name>" when the model supplies a raw name.
      if (model instanceof VerifyTSDataSetBase && ( ( (VerifyTSDataSetBase) model).getRawName() != null))
      {
        rawName = rawName + "-" + ( (VerifyTSDataSetBase) model).getRawName();
      }
      cg_Raw.setHeaderValue(rawName);

      tc4.setHeaderRenderer(rdr);
      tc5.setHeaderRenderer(rdr);
      cg_Value.add(tc3);
      cg_Value.add(tc4);
      cg_Value.add(tc5);

      tc7.setHeaderRenderer(rdr);
      cg_Estimate.add(tc6);
      cg_Estimate.add(tc7);

      tc9.setHeaderRenderer(rdr);
      cg_Revised.add(tc8);
      cg_Revised.add(tc9);

    }
    else
    {
      // init Column Groupings
      TableModel model = _dataTable.getModel();
      String rawName = "Raw";
      if (model instanceof VerifyTSDataSetBase && ( ( (VerifyTSDataSetBase) model).getRawName() != null))
      {
        rawName = rawName + "-" + ( (VerifyTSDataSetBase) model).getRawName();
      }

      ColumnGroup cg_Raw = new ColumnGroup(rawName); // with name
      tc2.setHeaderRenderer(rdr);
      cg_Raw.add(tc1);
      cg_Raw.add(tc2);

      // Value group
      ColumnGroup cg_Value = new ColumnGroup("Original"); // with name
      tc4.setHeaderRenderer(rdr);
      tc5.setHeaderRenderer(rdr);
      cg_Value.add(tc3);
      cg_Value.add(tc4);
      cg_Value.add(tc5);

      // Estimate group
      ColumnGroup cg_Estimate = new ColumnGroup("Estimate/Entry"); // with name
      tc7.setHeaderRenderer(rdr);
      cg_Estimate.add(tc6);
      cg_Estimate.add(tc7);

      // Revised group
      ColumnGroup cg_Revised = new ColumnGroup("Revised"); // with name
      tc9.setHeaderRenderer(rdr);
      cg_Revised.add(tc8);
      cg_Revised.add(tc9);

      // Otherwise a new groupable header is built from the same column model and replaces the
      // table header.
      GroupableTableHeader header = new GroupableTableHeader(cm);
      header.addColumnGroup(cg_Raw);
      header.addColumnGroup(cg_Value);
      header.addColumnGroup(cg_Estimate);
      header.addColumnGroup(cg_Revised);

      _dataTable.setTableHeader(header);
    } // regular table header
  }

  /**
   * Sets up the table for the time series editor layout.
   */
  private void setupTSEditorTable()
  {
    _dataTable.setDoubleCellEditor(1, true); // precision
    _dataTable.setDoubleCellEditor(3, true); // precision
    _dataTable.setDoubleCellEditor(2, true); // precision

    TableColumn tc = _dataTable.getColumnModel().getColumn(2);
    if (tc == null)
    {
      _dataTable.setDoubleCellEditor(2, true);
    }
    else
    { // Editable double value cells

      ValidationDecimalField df = new ValidationDecimalField(0, 5);

      df.setHorizontalAlignment(4);
      df.addMouseListener(_dataTable);
      RmaCellEditor dcf = new RmaCellEditor(df);
      tc.setCellEditor(dcf);
    }

    int[] colwidths = {
        150, 80, 80, 80};

    _dataTable.setColumnWidths(colwidths);
    _dataTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    _dataTable.setCellSelectionEnabled(false);
    _dataTable.setColumnSelectionAllowed(false);
    _dataTable.setRowSelectionAllowed(true);

    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
    // Display precision comes from the model here, not from the fixed value used in the
    // verification layout.
    int precis = tableModel.getPrecision();
    _dataTable.setPrecision(precis);
    _dataTable.setUnitsHeaderRenderer();
    _dataTable.setDisplayUnitsSystem(_unitSystem);

    tc = _dataTable.getColumnModel().getColumn(0);
    RmaDateTimeRenderer rend = new RmaDateTimeRenderer(2);

    TableModel model = _dataTable.getModel();
         if (model instanceof VerifyTSDataSetBase)
         {
             VerifyTSDataSetBase verifyTSDataSetBase = (VerifyTSDataSetBase) model;

             TimeZone dataTimeZone = verifyTSDataSetBase.getTimeZone();
             rend.setIgnoreTimeZoneAdjustments(dataTimeZone == null);
         }

         if ( _dataSourceList instanceof TsContainerDataSourceList )
    {
      rend.setUseDataDefinedViewTimeZone(true);
    }

    tc.setCellRenderer(rend);
    // Unlike the verification layout, the time zone header renderer is set for every data source
    // type.
    tc.setHeaderRenderer(new TimeZoneHeaderRenderer());

    buildPopup();
  }


}
