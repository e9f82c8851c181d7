package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;
import hec.data.TimeWindowMap;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.TsContainerDataSource;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.Margin;
import hec.gfx2d.ObjectSelectionListener;
import hec.gfx2d.PrintProperties;
import hec.gui.HelpFrame;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.logging.Level;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import rma.swing.RmaJTable;
import rma.swing.event.TableChangeListener;
import rma.swing.table.AlignTableCellRenderer;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.wmf.WMF;
import rma.util.wmf.WMFGraphics2D;
import rma.util.wmf.WMFUtil;

public class VerifyDataDlg extends HelpFrame
  implements ItemListener, ActionListener, TableChangeListener, KeyListener, PopupMenuListener,
             ObjectSelectionListener, TableModelListener, Observer, Printable, Pageable,
             ListSelectionListener
{
  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

  PrintProperties _printProperties = new PrintProperties();
  PageFormat _pageFormat;
  boolean _useLocalPageFormat = true;
  MyG2dPanel _plotPnl = new MyG2dPanel();
  RmaJTable _dataTable;
  JTextArea textAreaMessages;
  private int _mode = 0;

  private class MyG2dPanel extends G2dPanel
    {
        public boolean ignorePopupPlotEvent() {
            return true;
        }
    }

  private void writeLocal() {
      RMAFilenameFilter plotPropFileFilter = new
          RMAFilenameFilter("template",
              "Plot Properties (*.template)");
      JFileChooser chooser = new JFileChooser();
      chooser.addChoosableFileFilter(plotPropFileFilter);
      File file;
      int state = chooser.showSaveDialog(this);

      file = chooser.getSelectedFile();
      if (state == JFileChooser.CANCEL_OPTION) {
          return;
      }

      // An approved dialog with no file selected shows a message instead of writing.
      if (file == null && state == JFileChooser.APPROVE_OPTION) {
          JOptionPane.showMessageDialog(this, "Please select a file!",
                                        "File Error",
                                        JOptionPane.OK_OPTION);
          return;
      }

      if (file == null) {
          return;
      }

      String path = file.getPath();
      // The .template suffix is added only when missing, so "a.template" is not written as
      // "a.template.template".
      if (!path.endsWith(".template")) {
          path = path.concat(".template");
      }
      if (file.exists()) {
          int reply = RMAIO.postYesNoWarning(this,
              file.getName() + " already exists!\n Do you want to replace it?");
          if (reply == JOptionPane.NO_OPTION) {
              return;
          }
      }
      G2dPanelProp panelProp = _plotPnl.getProperties();

      try (FileWriter fileW = new FileWriter(path);
           BufferedWriter buffW = new BufferedWriter(fileW))
        {
        panelProp.writeProperties(buffW);
        buffW.flush();
        }
      catch(IOException e)
        {
        // Write failures are only logged; no message is shown.
        LOGGER.atWarning().withCause(e).log("Error writing to " + path);
        }
  }

  private void importProperties() {
    readLocal();
  }

  private void readLocal() {
      RMAFilenameFilter plotPropFileFilter =
          new RMAFilenameFilter("template",
              "Plot Properties (*.template)");
      JFileChooser chooser = new JFileChooser();
      chooser.addChoosableFileFilter(plotPropFileFilter);
      File file;
      int state = chooser.showOpenDialog(this);

      file = chooser.getSelectedFile();
      if (state == JFileChooser.CANCEL_OPTION) {
          return;
      }
      G2dPanelProp panelProp = new G2dPanelProp();
      String path = file.getPath();
      if (!path.endsWith(".template")) {
          path = path.concat(".template");
      }
      try (FileReader fileR = new FileReader(path);
           BufferedReader buffR = new BufferedReader(fileR);)
        {
        panelProp.readProperties(buffR);
        // Properties are applied only after the whole file has been read, so a failed read leaves
        // the plot unchanged.
        _plotPnl.resetProperties(panelProp);
        }
      catch(Exception e)
        {
        LOGGER.atWarning().withCause(e).log("Could not read template properties from file: " + path);
        }
  }
 /*------------------------------------------------------------------*/
 /*               printable interface method - print()               */
 /*------------------------------------------------------------------*/
 /**
 *
 * Prints the title and the contents of the G2dPanel.
 *
 */
 @Override
 public int print(Graphics g, PageFormat pageFormat, int pageIndex) {

    // Only page 0 exists, matching getNumberOfPages.
    if (pageIndex > 0)
        return NO_SUCH_PAGE;

    double imageableX = pageFormat.getImageableX();
    double imageableY = pageFormat.getImageableY();
    double pageWidth  = pageFormat.getImageableWidth();
    double pageHeight = pageFormat.getImageableHeight();


    Graphics2D g2 = (Graphics2D) g;
    g2.setColor(Color.black);
    Font origFont = g2.getFont();

    double scaleX = 1;
    double scaleY = 1;
    double plotWidth = _plotPnl.getWidth();
    double plotHeight = _plotPnl.getHeight();
    // Scaling only ever shrinks: a plot smaller than the printable area keeps scale 1. Width and
    // height scale independently, so an 800 x 500 plot on a 540 x 720 area prints at 0.675 across
    // and 1 down.
    if (plotWidth >= pageWidth)
        scaleX = pageWidth / plotWidth;
    if (plotHeight >= pageHeight)
        scaleY = pageHeight / plotHeight;

    double plotWidthOnPage = plotWidth * scaleX;

    g2.translate(imageableX, imageableY);

    if (_useLocalPageFormat && _printProperties.usePlotFrame())
    {
      Color oldColor = g.getColor();
      g.setColor(Color.black);
      g.drawRect(0, 0, (int)pageWidth, (int)(pageHeight));
      g.setColor(oldColor);
    }

    // add the current date and time to the bottom left-hand corner of the page
    // as a print stamp
    String printDateStr = (new Date()).toString().substring(4);

    int fontHeight = g2.getFontMetrics().getHeight();
    int fontDesent = g2.getFontMetrics().getDescent();

    if (pageIndex == 0) {  // do only on the first page
      int cnt = 0;
      FontMetrics fm;
      cnt++;
      String line = getTitle();

      int yTitleLoc;
      int lineWidth;
      double titleWidthDiff;
      // shrink the font until the title fits the plot width
      while (true)
      {
        fm = g2.getFontMetrics();
        lineWidth = fm.stringWidth(line);
        // fontHeight and fontDesent were measured before any shrinking, so the title baseline
        // stays one original line height down even after the font gets smaller.
        yTitleLoc = (fontHeight * cnt) - fontDesent;
        titleWidthDiff = (int)plotWidthOnPage - lineWidth;
        if (titleWidthDiff < 0)
        {
          Font f = g2.getFont();
          g2.setFont(new Font(f.getName(), f.getStyle(), f.getSize() - 1));
        }
        else
        {
          break;
        }
      }
      int xTitleLoc = (int)titleWidthDiff / 2;
      g2.drawString(line, xTitleLoc, yTitleLoc);
    }
    if (_useLocalPageFormat  && _printProperties.usePageNumber()) {
      String pageStr = "Page: " + (pageIndex + 1) ;
      int pageStrLen = g.getFontMetrics().stringWidth(pageStr);
      g2.drawString(printDateStr, 2, (int)(pageHeight - fontDesent));
      g2.drawString("Page: " + (pageIndex + 1),
                    (int)(plotWidthOnPage / 2 - pageStrLen / 2), (int)(pageHeight - fontDesent));

      // When the page stamp is printed, two font heights are taken from the bottom for the date
      // and page number, and the vertical scale is recomputed against the smaller height.
      pageHeight -= (2 * fontHeight);

      if (plotHeight >= pageHeight)
        scaleY = pageHeight / plotHeight;
    }

    // Shifts the plot down one line so it starts below the title; this and the scale are undone in
    // reverse order afterwards, so g2 ends with the transform it started with.
    if (pageIndex == 0)
        g2.translate(0.0, fontHeight);

    g2.scale(scaleX, scaleY);

    _plotPnl.paintGfx(g);

    // scale back to normal
    g2.scale(1/scaleX, 1/scaleY);
    if (pageIndex == 0)
        g2.translate(0.0, -fontHeight);

    g2.translate(-imageableX, -imageableY);
    g2.setFont(origFont);

    return PAGE_EXISTS;

  }
/*------------------------------------------------------------------*/
//           pageable interface method - getPageFormat()            */
/*------------------------------------------------------------------*/
/**
*
* Determines the PageFormat of a specific page based on the properties of the printjob.
*
*/
@Override
public PageFormat getPageFormat(int pageNum) {

    // _pageFormat must be set before this is called; the same object is changed and returned for
    // every page number.
    _pageFormat.setOrientation(_printProperties.getLayout());
    Margin margin = _printProperties.getMargins();

    Paper paper = new Paper();
    // Margins are multiplied by 72 to convert inches to print points. For the default Letter paper
    // (612 points wide), 1 inch left and right leaves 612 - 144 = 468 points.
    double imageableX = margin.getLeftMargin() * 72;
    double imageableY = margin.getTopMargin() * 72;
    double imageableW = paper.getWidth() - ((margin.getLeftMargin() + margin.getRightMargin()) * 72);
    double imageableH = paper.getHeight() - ((margin.getTopMargin() + margin.getBottomMargin()) * 72);
    paper.setImageableArea(imageableX, imageableY, imageableW, imageableH);
    _pageFormat.setPaper(paper);

    return _pageFormat;
}
 /*------------------------------------------------------------------*/
 /*               pageable interface method - getPrintable()         */
 /*------------------------------------------------------------------*/
 /**
 *
 * Returns the printable object of the requested page.
 *
 */
@Override
public Printable getPrintable(int pageNum)
{
    return this;
}
/*------------------------------------------------------------------*/
/*               pageable interface method - getNumberOfPages()     */
/*------------------------------------------------------------------*/
/**
*
* Always a single page.
*
*/
@Override
public int getNumberOfPages()
{
    return 1;
}
/*-----------------------------------------------------------------*/
/*           copies the selected rows in the table                 */
/*-----------------------------------------------------------------*/
/**
 * Copies the selected rows in the table to the clipboard.
 */
public void copyTable() {

  if (_dataTable == null) {
      return;
  }
  _dataTable.copy();
}
public String copyTableHeader()
  {
  // Unlike copyTable and copyAll, this does not check _dataTable for null.
  JTableHeader header = _dataTable.getTableHeader();
  char tabChar = '\t';
  String tabStr = Character.valueOf(tabChar).toString();
  StringBuilder line;
  StringBuilder lastLine;
  List<StringBuilder> headerLines = new ArrayList<>();
  Enumeration enumeration = header.getColumnModel().getColumns();
  lastLine = new StringBuilder();
  while (enumeration.hasMoreElements())
    {
    TableColumn aColumn = (TableColumn)enumeration.nextElement();
    // Newlines in header text become spaces so each header stays on one line of the copied text.
    String text = aColumn.getHeaderValue().toString().replace('\n',' ');
    lastLine.append(text);
    if (enumeration.hasMoreElements())
      {
      lastLine.append (tabStr);
      }
    }
  line = new StringBuilder();
  if (header instanceof GroupableTableHeader)
    {
    Map<ColumnGroup, ColumnGroup> displayedHeaders = new HashMap<>();
    Enumeration<?> cGroups;

    enumeration = header.getColumnModel().getColumns();
    headerLines.add(line);
    int cnt = 0;
    while (enumeration.hasMoreElements())
      {
      TableColumn aColumn = (TableColumn)enumeration.nextElement();
      cnt++;
      cGroups = ((GroupableTableHeader)header).getColumnGroups(aColumn);
      if (cGroups != null)
        {
        boolean first = true;
        int headerLine = 0;
        while (cGroups.hasMoreElements())
          {
          headerLine++;
          ColumnGroup cGroup = (ColumnGroup)cGroups.nextElement();
          StringBuilder tmp;

          // The first group of a column goes on the top line. displayedHeaders acts as a set, so a
          // group spanning several columns is written once and later columns get only a tab.
          if (first || displayedHeaders.containsKey(cGroup))
            {
            tmp = line;
            }
          else
            {
            if (headerLines.size() < headerLine)
              {
              tmp = new StringBuilder();
              // Pads a header row with tabs up to column cnt so the group label lines up under its
              // own column.
              for (int i=0; i<cnt-1; i++)
                {
                tmp.append(tabStr);
                }
              headerLines.add(tmp);
              }
            else
              {
              tmp = headerLines.get(headerLine-1);
              int tabs = RMAIO.getNumChars(tmp.toString(), tabChar);
              for (int i=tabs; i<cnt-1; i++)
                {
                tmp.append(tabStr);
                }
              }
            }

          if (displayedHeaders.containsKey(cGroup))
            {
            tmp.append(tabStr);
            first = false;
            continue;
            }
          else
            {
            displayedHeaders.put(cGroup, cGroup);
            }

          tmp.append(cGroup.getHeaderValue().toString().replace('\n', ' '));
          tmp.append(tabStr);
          first = false;
          }
        }
      else
        {
        // A column with no groups still gets an empty tab-separated cell, which keeps the columns
        // aligned.
        line.append(tabStr);
        }
      }
    }
  // Returns the first group-header line and the column-title line separated by a newline. Extra
  // group rows built in headerLines are not part of the result.
  return line + "\n" + lastLine;
  }
  public void copyAll() {

    if (_dataTable == null) {
        return;
    }
    StringWriter sw = new StringWriter();
    BufferedWriter bw = new BufferedWriter(sw);
        _dataTable.exportData(bw, '\t', true);
    // If flushing fails, nothing is put on the clipboard and no error is shown.
    try{bw.flush();} catch (Exception e) {return;}


    Clipboard cb = getToolkit().getSystemClipboard();
    StringBuilder strbuf = new StringBuilder(sw.toString());
    int len = strbuf.length();
    StringBuilder strbufnew = new StringBuilder(strbuf.length());
    // Carriage returns are removed so rows in the copied text end with '\n' alone.
    for(int i = 0; i<len; i++)
    {
      char chr = strbuf.charAt(i);
      if(chr != '\r')
      {
        strbufnew.append(chr);
      }
    }
    StringSelection s = new StringSelection(strbufnew.toString());
    cb.setContents(s, s);

  }
  /**
   * Copies the title and the plot as a metafile to the clipboard.
   */
  public void copyToClipboard()
  {
      // Only OS types 0 and 1 are accepted; any other throws an unchecked exception before
      // anything is drawn.
      if(RMAIO.getOSType() != 1 && RMAIO.getOSType() != 0)
      {
        throw new RuntimeException("Cannot copy metafile to clipboard on any OS other than WINDOWS!!");
      }
      WMF wmf = new WMF();
      Dimension d = _plotPnl.getSize();
      // The extra 50 units of height leave room for the title that paintGfx draws above the plot.
      WMFGraphics2D g = new WMFGraphics2D(wmf, d.width, d.height+50, _plotPnl.getForeground(), _plotPnl.getBackground());
      paintGfx(g);
      try
        {
        WMFUtil.writePlaceableWMFToClipboard(wmf, 0, 0, d.width, d.height+50, Toolkit.getDefaultToolkit().getScreenResolution());
        }
      catch (IOException ex)
        {
        String messge = "The following error occured while writing wmf File to Clipboard:\n" + ex.getMessage();
        RMAIO.postError(this, messge);
        LOGGER.at(Level.SEVERE).withCause(ex).log(messge);
        }
  }
  private void paintGfx(Graphics g)
  {
    String line = getTitle();
    Dimension d = _plotPnl.getSize();
    Rectangle rect = _plotPnl.getBounds();
    FontMetrics fm;
    int fontHeight = g.getFontMetrics().getHeight();
    int fontDescent = g.getFontMetrics().getDescent();
    int cnt = 1;
    Color oldColor = g.getColor();
    int yTitleLoc;
    int lineWidth;
    // shrink the font until the title fits the panel width
    while (true)
    {
      fm = g.getFontMetrics();
      lineWidth = fm.stringWidth(line);
      yTitleLoc = (fontHeight * cnt) - fontDescent;
      double titleWidthDiff = d.width - lineWidth;
      if (titleWidthDiff < 0)
      {
        Font f = g.getFont();
        g.setFont(new Font(f.getName(), f.getStyle(), f.getSize() - 1));
      }
      else
      {
        break;
      }
    }

    // Title and plot are placed with translations that are never undone, so the caller's Graphics
    // is left shifted. With fontHeight 15 and descent 3, the origin moves 12, then 2 * 15 + 1 = 31
    // more before the plot is drawn.
    g.translate(0, fontHeight - fontDescent);
    g.setColor(Color.black);
    // rect.x is the panel's offset in its parent, so the title is centred over the panel where it
    // sits.
    int xTitleLoc = (int)(d.width - lineWidth) / 2 + rect.x;
    g.drawString(line, xTitleLoc, yTitleLoc);
    ++cnt;
    g.setColor(oldColor);
    g.translate(0, cnt * fontHeight + 1);
    _plotPnl.paintGfx(g);
  }

  /**
   * Selects the next row
   */
  public void downArrowKey(ActionEvent e)
  {
	  // Acts only when the table lacks focus, so the table's own arrow-key handling and this one
	  // never both move the selection.
	  if (!_dataTable.hasFocus())
	  {
	    int currentRow = _dataTable.getSelectedRow();
	    if(currentRow < _dataTable.getNumRows()) {
	      setSelectedRow(++currentRow);
	    }
	  }
  }

  /**
   * Selects previous row
   */
  public void upArrowKey()
  {
	  if (!_dataTable.hasFocus())
	  {
      int currentRow = _dataTable.getSelectedRow();
      // Decrements only when the row is above 1, so this never selects a row below 1.
      if(currentRow > 1) {
        setSelectedRow(--currentRow);
      }
    }
  }

  /**
   * Selects next flagged value
   */
  public void altDownArrowKey()
  {
    nextFlaggedValue(+1);
  }

  /**
   * Selects previous flagged value
   */
  public void altUpArrowKey()
  {
    nextFlaggedValue(-1);
  }

  class SymWindow extends WindowAdapter
    {
    @Override
    public void windowClosing(WindowEvent event)
      {
      Object object = event.getSource();
      if (object == VerifyDataDlg.this)
        VerifyDataDlg_WindowClosing(event);
      }

      @Override
      public void windowOpened(WindowEvent event) {
          // Deferred with invokeLater so the focus request runs after the window-opened processing
          // has finished.
          SwingUtilities.invokeLater( () -> {
              _dataTable.requestFocus();
              _dataTable.requestDefaultFocus();
          });
      }
    }

  private static class PrecisionJRadioButtonMenuItem extends JRadioButtonMenuItem
    {
    int _precision;

    public PrecisionJRadioButtonMenuItem(String label, int precision)
      {
      super(label);
      // Keeps the precision value with its menu item so a selection handler can read it back.
      _precision = precision;
      }

    public int getPrecision()
      {
      return _precision;
      }
    }


  
  public class UpdateRunnable implements Runnable
  {
    Object _arg;
    public UpdateRunnable(Object arg)
    {
      _arg = arg;
    }
 
    @Override
    public void run()
    {
      // Must run on the Swing event thread. The message must not be empty, because charAt(0) would
      // throw.
      String sMsg = _arg.toString();
      // A newline goes before the message unless it already both starts and ends with '\n'.
      if (sMsg.charAt(0) != '\n' || sMsg.charAt(sMsg.length() - 1) != '\n')
        textAreaMessages.append("\n");
      if (sMsg.charAt(sMsg.length() - 1) == '\n')
        textAreaMessages.append(sMsg);
      else
        textAreaMessages.append(sMsg);
      // Moving the caret to the end scrolls the text area to the newest message.
      textAreaMessages.setCaretPosition(textAreaMessages.getText().length());
 
    }
  }

  private void setEnabled(JComponent component, boolean bEnabled, String enabledToolTip, String disabledToolTip)
  {
    // The tooltip follows the enabled state, so a disabled control can explain why.
    if(bEnabled)
      component.setToolTipText(enabledToolTip);
    else
      component.setToolTipText(disabledToolTip);
    component.setEnabled(bEnabled);
  }
    private class DataSourceListCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList<?> list,
                Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String dsName = null;
            // The container's full versioned name is used when there is one; otherwise the
            // source's own name. For a value that is not a DataSource the cell text stays null.
            if (value instanceof TsContainerDataSource && ((TsContainerDataSource)value).retrieveValueTsContainer() != null) {
                dsName = ((TsContainerDataSource)value).retrieveValueTsContainer().getFullVersionedName();
            } else if (value instanceof DataSource) {
                dsName = ((DataSource)value).getName();
            }
            // The quality note is added only when _mode is not 1.
            if (value instanceof DataSource && _mode != 1 && ((DataSource)value).hasQuality()) {
                dsName += " (Has Quality Flags)";
            }

            Component comp = super.getListCellRendererComponent(list, dsName, index,
                    isSelected, cellHasFocus);
            setComboToolTip(value, list);  
            return comp;
        }
    }

  private Serializable retrieveRawValueData(DataSource ds) {
    Serializable data = ds.retrieveRawData();
    // A TimeSeries is wrapped in DataSetTx so callers deal with one data type; storeRevisedData
    // and deleteValues unwrap it again before handing it back to the source.
    if (data instanceof TimeSeries) { // this is a wrapper on TIMESERIES
      data = new DataSetTx((TimeSeries)data);
    }
    return data;
  }

  private Serializable retrieveValueData(DataSource ds) {
    Serializable data = ds.retrieveValueData();
    if (data instanceof TimeSeries) { // this is a wrapper on TIMESERIES
      data = new DataSetTx((TimeSeries)data);
    }
    return data;
  }

  private Serializable getRetrieveMetaData(DataSource ds) {
    Object retrieveMetadata = ds.getRetrieveMetadata();
    // Template metadata is wrapped the same way as the data, giving DataSetTxTemplate to match
    // DataSetTx.
    if (retrieveMetadata instanceof TimeSeriesTemplate) { // this is a wrapper on TIMESERIES metadata
      retrieveMetadata = new DataSetTxTemplate((TimeSeriesTemplate)retrieveMetadata);
    }
    return (Serializable)retrieveMetadata;
  }

  private void deleteValues(DataSource ds, Serializable newRevised, TimeWindowMap timeWindowMap) {
    if (newRevised instanceof DataSetTx) {
      // The data source receives the underlying TimeSeries, not the DataSetTx wrapper used inside
      // this dialog.
      newRevised = ((DataSetTx)newRevised).getTimeSeries();
    }
    ds.deleteValues(newRevised, timeWindowMap);
  }

  /**
   * stores the provided 'revised' data back to the original source provider
   */
  private boolean storeRevisedData(DataSource ds, Serializable revisedData) {
    if (revisedData instanceof DataSetTx) {
      revisedData = ((DataSetTx)revisedData).getTimeSeries();
    }
    return ds.storeRevisedData(revisedData);
  }

    private final static class QualityTableCellRenderer extends AlignTableCellRenderer {

        private QualityTableCellRenderer() {
            super(0);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            Component retval = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (retval instanceof JComponent) {
                TableModel m = table.getModel();
                if (m instanceof VerifyTSDataSetBase) {
                    String tooltip = ((VerifyTSDataSetBase) m).getToolTipText(row, column);
                    JComponent comp = (JComponent) retval;
                    // The tooltip is wrapped in html so it can carry markup; it is set only when
                    // the model is a VerifyTSDataSetBase.
                    comp.setToolTipText("<html>" + tooltip + "</html>");
                }
            }
            return retval;
        }
    }
}
