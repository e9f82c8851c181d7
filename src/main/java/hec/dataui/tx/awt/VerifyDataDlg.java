/*
 * Shows one time series at a time from a list of data sources, in validation mode (1) or editor
 * mode (0), with a plot above an editable table of raw, original, estimate and revised values. A
 * combo-box selection runs selectDataSet. It retrieves the value data, plus raw and comparison
 * data in validation mode, converts units and builds a VerifyTimeSeriesDataSet or
 * TimeSeriesEditorDataSet. fillForm or fillFormTSEditor then wires listeners, builds the plot
 * lists and panel and sets button states. Table edits, plot glyph selections and popup actions
 * change estimates, flags and protection through the table model and set _dataModified. The save
 * paths read revised data back from the model, work out deletion windows and write through the
 * DataSource. Because the constructor builds the menus that initComponents reads, and setMode runs
 * before setDataSourceList, the selection logic sees the right mode.
 */
package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;
import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.TimeWindow;
import hec.data.TimeWindowMap;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.data.tx.ComparisonDataSource;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxException;
import hec.data.tx.DataSetTxTemplate;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.DssDataSource;
import hec.dataui.tx.TimeSeriesDataSource;
import hec.dataui.tx.TsContainerDataSource;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.Margin;
import hec.gfx2d.ObjectSelectionEvent;
import hec.gfx2d.ObjectSelectionListener;
import hec.gfx2d.PageSetupJDialog;
import hec.gfx2d.PrintProperties;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.gfx2d.ToolbarButtonProp;
import hec.gfx2d.Viewport;
import hec.gui.HelpFrame;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;
import hec.model.Interpolate;
import hec.util.TimeWindowExtensionDialog;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.prefs.Preferences;
import java.util.stream.IntStream;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.UnitUtil;
import rma.services.ServiceLookup;
import rma.swing.FlatPanelButton;
import rma.swing.PrintPreview;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTitledSeparator;
import rma.swing.event.ReflectMultiListener;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.print.PageText;
import rma.swing.table.AlignTableCellRenderer;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaDateTimeRenderer;
import rma.swing.table.TimeZoneHeaderRenderer;
import rma.util.RMAConst;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.wmf.WMF;
import rma.util.wmf.WMFGraphics2D;
import rma.util.wmf.WMFUtil;

/*
 * Verification dialog that shows data sources and their plots.
 */
public class VerifyDataDlg extends HelpFrame implements ItemListener,
        ActionListener, TableChangeListener,
        KeyListener, PopupMenuListener, ObjectSelectionListener,
        TableModelListener, Observer, Printable, Pageable,
        ListSelectionListener {

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    /**
     * Tooltip texts that setEnabled shows when a navigation or estimate button is disabled, so the
     * user can see why the control is off.
     */
    private static final String FIRST_RECORD = "First record";
    private static final String LAST_RECORD = "Last record";
    private static final String NO_DATA = "No Data";
    private static final String NO_ESTIMATE = "No estimate";
    private static final String ESTIMATE_CELL_DISABLED = "Estimate cell is disabled";
    /**
     * Card names for the CardLayout of plotPanel. selectDataSet shows PLOT_CARD once data is
     * loaded, and selectedBadDataSet shows MISSING_CARD with its "No Data" label.
     */
    private static final String MISSING_CARD = "MISSING_CARD";
    private static final String PLOT_CARD = "PLOT_CARD";
    private static final long serialVersionUID = -6953361551900009841L;
    /**
     * Extra pixels added to the plot height for the metafile canvas in copyToClipboard, leaving
     * room for the title that paintGfx draws above the plot.
     */
    private static final int TITLE_OFFSET = 50;
    /**
     * Program name.
     */
    public static String _programName = "Data Verification";
    /**
     * Preference instance.
     */
    protected Preferences _preferences;
    /**
     * Value data of the selected set as retrieved by selectDataSet; the local that fills each of
     * these stays null on branches that do not assign it. fillForm reads them to count rejected,
     * questionable and missing values and warns when both are null.
     */
    DataSetTx _dataSetTxValue = null;
    TimeSeriesContainer _tscValue = null;


    /**
     * The list behind the combo box. Its runtime type decides time-zone handling, unit updates and
     * whether the plot, tabulate and save-as tools can show. _dataSource is the currently selected
     * entry and the target of save, reload, plot and tabulate.
     */
    DataSourceList _dataSourceList = null;
    DataSource _dataSource = null;

    /**
     * List selection model for the data table
     */
    ListSelectionModel _lsm;
    /**
     * Created on the first buildPlotData and then reused. Each rebuild points it at the current
     * table, scroll pane and model before adding it to the plot list.
     */
    ScrollViewData _scrollViewData = null;
    Cursor _waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    Cursor _defaultCursor = Cursor.getDefaultCursor();
    // Data set modification flag
    boolean _dataModified = false;

    /**
     * Replaced by pageSetupAction when the dialog is not cancelled. _pageFormat is set by
     * printGraph or created in printPrevAction, and getPageFormat dereferences it, so one of those
     * must run first.
     */
    PrintProperties _printProperties = new PrintProperties();
    PageFormat _pageFormat;


    /**
     * Gates the page frame and the page-number footer drawn in print; both also depend on the
     * matching print properties.
     */
    boolean _useLocalPageFormat = true;

    /**
     * Read-only five-column counters for rejected, questionable and missing values. fillForm sets
     * them from the value data and fillFormTSEditor zeroes them.
     */
    RmaJIntegerField _rejValInt = new RmaJIntegerField(0, 5);
    RmaJIntegerField _qstValInt = new RmaJIntegerField(0, 5);
    RmaJIntegerField _misValInt = new RmaJIntegerField(0, 5);
    JPanel _valuePanel = new JPanel(new GridBagLayout());
    JPanel _rejValPnl = new JPanel(new GridBagLayout());
    JPanel _qstValPnl = new JPanel(new GridBagLayout());
    JPanel _misValPnl = new JPanel(new GridBagLayout());
    TitledBorder _rejValBdr = new TitledBorder(new EtchedBorder(), "R");
    TitledBorder _qstValBdr = new TitledBorder(new EtchedBorder(), "Q");
    TitledBorder _misValBdr = new TitledBorder(new EtchedBorder(), "M");
    /**
     * Replaced by a new instance on every buildPlotPanel, so code that holds the panel must
     * re-read this field after a rebuild rather than keep an old reference.
     */
    MyG2dPanel _plotPnl = new MyG2dPanel();
    JPanel _missingDataMsg = new JPanel(new GridBagLayout());
    RmaJTable _dataTable;
    JScrollPane _scrollPane;
    JSplitPane _splitPane;
    /**
     * Kept in step with editableDataMenuItem by setEditableData, which sets both selections before
     * changing the model.
     */
    RmaJCheckBox editableDataCheckBox = new RmaJCheckBox("Edit All Data");
    RmaJCheckBox _jCheckBox_showComparisons = new RmaJCheckBox(
            "Show Comparisons in Plot");
    JButton _provideEstBtn = new JButton("Estimate");
    JButton _estimateMissBtn = new JButton("Estimate Missing");
    JButton _estimateAllBtn = new JButton("Estimate All");
    JButton _acceptEstBtn = new JButton("Accept");
    JButton _acceptAllBtn = new JButton("Accept All");
    JButton _addBtn = new JButton("Add Data");
    JButton _deleteBtn = new JButton("Delete Data");
    JButton _timeWindowBtn = new JButton("Time Window");
    JButton _prevBtn = new JButton("< Previous Data Set");
    JButton _nextBtn = new JButton("Next Data Set >");
    JButton _saveNextBtn = new JButton("Save and Next >");
    JTextArea textAreaMessages;
    /**
     * The item listener is attached only after fillDataSetCombo has filled and loaded the first
     * entry, so filling the combo does not trigger extra loads.
     */
    RmaJComboBox<DataSource> jComboDataSource = new RmaJComboBox<>();
    /**
     * Each add call pairs a component with a method name such as "saveAction" that matches a
     * public method of this frame, so renaming one of those methods means updating its string too.
     */
    ReflectMultiListener _rml = new ReflectMultiListener();
    /**
     * Storage-rule check items in menu order. The position of the selected item indexes
     * Const.RULE_NUMBERS when saving and is stored as the "storageRule" preference.
     */
    ButtonGroup _storageButtonGroup;
    /**
     * Holds the PrecisionJRadioButtonMenuItem entries for zero to six decimals.
     * getSelectedPrecision and setSelectedPrecision walk it to read or apply a precision.
     */
    ButtonGroup _decimalGroup;
    /**
     * When selected, saves run non-blocking and skip the wait cursor and the reload of the data
     * set afterwards.
     */
    JCheckBoxMenuItem _optPostInBackgroundMenuItem;
    JCheckBoxMenuItem _showComparisonMenuItem;
    JCheckBoxMenuItem editableDataMenuItem;
    JCheckBoxMenuItem _optScaleToRawMenuItem;
    JCheckBoxMenuItem _estimateMissingMenuItem;
    JMenu _optionsMenu;
    /**
     * Created in setupTable as the editor of the estimate column of the validation table, with its
     * precision taken from the decimal menu at that moment.
     */
    ValidationDecimalField _validationDecimalField;

    JMenuItem _plotMenuItem;
    FlatPanelButton _plotButton;
    JMenuItem _tabulateMenuItem;
    FlatPanelButton _tabulateButton;
    JMenuItem _saveAsMenuItem;
    FlatPanelButton _saveAsButton;
    FlatPanelButton _reloadButton;
    JSeparator _plotTabSeparator;
    JPanel plotPanel;

    /**
     * Commits a pending table edit and repaints the plot when the plot gains focus.
     */
    FocusListener _plotFocusListener = new FocusListener() {
        @Override
        public void focusLost(FocusEvent e) {
        }

        @Override
        public void focusGained(FocusEvent e) {
            // Fires only while a cell is being edited, so a value typed in the table reaches the
            // model before the plot is used.
            if (_dataTable.isEditing()) {
                _dataTable.commitEdit(true);
                _plotPnl.repaint();
            }
        }
    };

    /**
     * Starts at 1 and is replaced in the constructor by a valid caller value. selectDataSet also
     * replaces it with the system inferred from the data units whenever that is nonzero.
     */
    private int _unitSystem = 1;
    private boolean _scaleToRawValues = true;
    /**
     * Comparison series added by addComparisonData. Its size enables the comparison controls, and
     * showComparisonData toggles each entry's visibility.
     */
    private final List<G2dObject> _comparisonDataList = new ArrayList<>();
    /**
     * Plot objects without comparisons. _plotVecWithComparison holds the same objects followed by
     * the comparison series, and showComparisonData picks one of the two.
     */
    private final List<G2dObject> _plotVec = new ArrayList<>();
    // plot list with comparison data included
    private final List<G2dObject> _plotVecWithComparison = new ArrayList<>();
    /**
     * Line properties for every plotted series, in the order buildPlotData creates them.
     * Comparison colors come last, so the same list is passed with either plot list.
     */
    private final List<G2dLineProperties> _colorVec = new ArrayList<>();
    // 0 = time series editor mode, 1 = verify mode
    private int _mode = 0;
    /**
     * Show flag for save a copy
     */
    private boolean _showSaveAs = true;
    /**
     * Show flags for graph and table tool buttons
     */
    private boolean _showPlotTool = true;
    /**
     * Visibility switches read by initComponents and updated by the setShow methods. For the plot,
     * tabulate and save-as tools, initComponents also requires a container data source list.
     */
    private boolean _showTabulateTool = true;
    private boolean _showAddDataBtn = true;
    private boolean _showDeleteDataBtn = true;
    /**
     * Flag indicating if this dialog has been initialized
     */
    private boolean _initPerformed = false;

    /**
     * Uses unit system 1; see the two-argument constructor.
     */
    public VerifyDataDlg(DataSourceList dsl) {
        this(dsl, 1);
    }

    /**
     * Takes the title and layout from the list's mode. setDataSourceList fills the combo and loads
     * the first data set right away, so the frame is populated before it is shown.
     */
    public VerifyDataDlg(DataSourceList dsl, int unitSystem) {
        this(VerifyDataDlg.getTitle(dsl.getMode()), dsl.getMode(),
                unitSystem);
        setMode(dsl.getMode());
        setDataSourceList(dsl);

    }

    /**
     * Sets the mode-specific title after the main constructor has applied the default program
     * name.
     */
    private VerifyDataDlg(String title, int mode, int unitSystem) {
        this(mode, unitSystem);
        setTitle(title);
    }

    private VerifyDataDlg(String title, int mode) {
        this(mode, 1);
        setTitle(title);
    }

    /**
     * Renders combo entries by the versioned full name of a container source that has a container,
     * otherwise by the source name. Outside validation mode a note about quality flags is
     * appended. Rendering also sets the list tooltip for the item being drawn.
     */
    private class DataSourceListCellRenderer extends DefaultListCellRenderer{
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value,
                                                      int index, boolean isSelected,
                                                      boolean cellHasFocus) {

            String dsName = null;
            if(value instanceof TsContainerDataSource && ((TsContainerDataSource) value).retrieveValueTsContainer() != null){
                dsName = ((TsContainerDataSource) value).retrieveValueTsContainer().getFullVersionedName();
            }else if(value instanceof DataSource){
                dsName = ((DataSource) value).getName();
            }
            if(value instanceof DataSource && _mode != 1 && ((DataSource) value).hasQuality()){
                dsName = dsName + " (Has Quality Flags)";
            }

            Component comp = super.getListCellRendererComponent(list, dsName, index, isSelected, cellHasFocus);
            setComboToolTip(value, list);
            return comp;
        }
    }

    /**
     * Builds the whole frame. The mode decides only whether the estimate-missing button is laid
     * out; the title, table layout and visibility rules are applied later by the other
     * constructors, selectDataSet and initComponents.
     */
    private VerifyDataDlg(int mode, int unitSystem){
        super();
        // An invalid unit system from the caller leaves the default of 1 in place.
        if (UnitUtil.isValidUnitsSystem(unitSystem)){
            _unitSystem = unitSystem;
        }
        _preferences = Preferences.userNodeForPackage(getClass());
        // Closing does nothing by default so SymWindow can route it to
        // VerifyDataDlg_WindowClosing, which may ask to save or cancel the close.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.getContentPane().setLayout(new BorderLayout());

        JToolBar toolbar = buildToolbar();
        getContentPane().add(toolbar, BorderLayout.NORTH);
        JPanel mainPanel = new JPanel(new GridBagLayout());
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
        this.setSize(800,800);
        this.setLocation();
        this.setTitle(_programName);
        // Must run in the constructor because initComponents, the save paths and the precision
        // helpers all use the menu items created here.
        buildMenu();

        GridBagConstraints gbc = new GridBagConstraints();
        JPanel topPanel = new JPanel(new GridBagLayout());
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        mainPanel.add(topPanel, gbc);

        JPanel comboPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0,0,0,10);
        topPanel.add(comboPanel, gbc);

        JLabel jl = new JLabel("Selected Data Set:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0.0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5,5,5,5);
        comboPanel.add(jl, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5, 5, 5, 0);
        comboPanel.add(jComboDataSource, gbc);
        jComboDataSource.setRenderer(new DataSourceListCellRenderer());

        JPanel comboBtnsPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 1; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0,0,0,10);
        comboPanel.add(comboBtnsPanel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = RmaInsets.insets(2,5,2,5);
        comboBtnsPanel.add(_prevBtn, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 0.0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = RmaInsets.insets(2,5,2,5);
        comboBtnsPanel.add(_nextBtn, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 2; gbc.gridy = 0; gbc.weightx = 0.0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = RmaInsets.insets(2,5,2,5);
        comboBtnsPanel.add(_saveNextBtn, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        topPanel.add(_valuePanel, gbc);

        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0,0,0,5);
        _valuePanel.add(_rejValPnl, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0,0,0,5);
        _valuePanel.add(_qstValPnl,gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 2; gbc.gridy = 0; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0,0,0,5);
        _valuePanel.add(_misValPnl,gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        _rejValPnl.add(_rejValInt,gbc);

        _rejValPnl.setToolTipText("Number Rejected Values");
        _rejValInt.setToolTipText("Number Rejected Values");

        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        _qstValPnl.add(_qstValInt,gbc);

        _qstValPnl.setToolTipText("Number Questionable Values");
        _qstValInt.setToolTipText("Number Questionable Values");
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        _misValPnl.add(_misValInt,gbc);

        _misValPnl.setToolTipText("Number Missing Values");
        _misValInt.setToolTipText("Number Missing Values");

        //bottom panel ------------------------
        JPanel splitPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.fill = GridBagConstraints.BOTH; gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5,5,5,5);
        mainPanel.add(splitPanel, gbc);

        plotPanel = new JPanel();
        plotPanel.setLayout(new CardLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.fill = GridBagConstraints.BOTH; gbc.anchor = GridBagConstraints.SOUTH;
        gbc.insets = new Insets(5, 0, 0, 0);
        // The no-data card is added first; CardLayout shows the first card added until another is
        // chosen.
        plotPanel.add(_missingDataMsg, MISSING_CARD);
        _missingDataMsg.setBackground(Color.white);
        JLabel jlMissing = new JLabel(NO_DATA);
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = RmaInsets.insets(5,5,5,5);
        _missingDataMsg.add(jlMissing, gbc);

        // A placeholder with no data, so the plot panel has an object to display until a data set
        // is selected.
        Vector plotvec = new Vector<>();
        plotvec.addElement(getValuePlotArray());
        _plotPnl.setPlotObjects(plotvec);
        plotPanel.add(_plotPnl, PLOT_CARD);

        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.fill = GridBagConstraints.BOTH; gbc.anchor = GridBagConstraints.SOUTH;
        gbc.insets = new Insets(5, 32, 5, 0);
        // Ten initial headers matching the validation layout. Each model set later supplies its
        // own columns, and the header setup methods regroup them.
        String[] colName = { "Date/Time\n(%S)",
                "cfs",
                "",
                "cfs",
                "",
                "",
                "cfs",
                "",
                "cfs",
                "",
                };
        _dataTable = new RmaJTable(this,colName);
        _scrollPane = new JScrollPane(_dataTable);
        tablePanel.add(_scrollPane, gbc);
        // fillForm and fillFormTSEditor re-read the selection model after each model change and
        // register this frame on it again.
        _lsm = _dataTable.getSelectionModel();
        _splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, plotPanel, tablePanel);
	    _splitPane.setBorder(new LineBorder(getContentPane().getBackground().darker()));

        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.fill = GridBagConstraints.BOTH; gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = RmaInsets.insets(5,5,5,5);
        splitPanel.add(_splitPane,gbc);
        
        JPanel tableBtnPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 0.0; gbc.fill = GridBagConstraints.VERTICAL; gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(5,5,5,5);
        tablePanel.add(tableBtnPanel, gbc);
        
        // Each button takes the next grid row, so leaving out the estimate-missing button in
        // validation mode leaves no gap.
        int buttonCount = 0;
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = buttonCount++; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets = RmaInsets.insets(5,0,5,0);
        tableBtnPanel.add(_provideEstBtn, gbc);
        
        if (mode == 0){
        	gbc = new GridBagConstraints();
        	gbc.gridx = 0; gbc.gridy = buttonCount++; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHEAST;
        	gbc.insets = RmaInsets.insets(0,0,5,0);
        	tableBtnPanel.add(_estimateMissBtn, gbc);
        }

        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = buttonCount++; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets = RmaInsets.insets(0,0,5,0);
        tableBtnPanel.add(_estimateAllBtn, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = buttonCount++; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.weighty = 0.0;
        gbc.insets = RmaInsets.insets(5,0,5,0);
        tableBtnPanel.add(_acceptEstBtn, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = buttonCount++; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.weighty = 0.0;
        gbc.insets = RmaInsets.insets(0,0,5,0);
        tableBtnPanel.add(_acceptAllBtn, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = buttonCount++; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.weighty = 0.0;
        gbc.insets = RmaInsets.insets(10,0,5,0);
        tableBtnPanel.add(_addBtn, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = buttonCount++; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.weighty = 1.0;
        gbc.insets = RmaInsets.insets(0,0,5,0);
        tableBtnPanel.add(_deleteBtn, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = buttonCount++; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.weighty = 1.0;
        gbc.insets = RmaInsets.insets(15,0,5,0);
        tableBtnPanel.add(_timeWindowBtn, gbc);
        // The time-window button starts hidden; timeWindowAction has an empty body here.
        _timeWindowBtn.setVisible(false);

        //button panel------------------------
        JPanel btnPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 3; gbc.weightx = 1.0; gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH; gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.insets(0,5,5,5);
        mainPanel.add(btnPanel, gbc);

        editableDataCheckBox.setToolTipText("Allow editing of all Data");
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5,5,5,5);
        btnPanel.add(editableDataCheckBox,gbc);
        _jCheckBox_showComparisons.setToolTipText("Show other available data for comparisons in Plot");
        gbc = new GridBagConstraints();
        gbc.gridx = 2; gbc.gridy = 0; gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5,5,5,5);
        btnPanel.add(_jCheckBox_showComparisons,gbc);

        //message box------------------------
        String message = "";
        int rows=1;
        int columns=40;
        // One visible row with an always-present vertical scroll bar; UpdateRunnable appends
        // status messages from the data source here.
        textAreaMessages = new JTextArea(message, rows, columns);
        textAreaMessages.setBackground(Color.lightGray);
        textAreaMessages.setEditable(false);
        textAreaMessages.setRows(1);
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 4; gbc.weightx = 1.0;
        gbc.gridwidth = 1; gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.SOUTH;
        gbc.insets = RmaInsets.insets(0,5,5,5);
        // Reports the text area's minimum size so the layout can shrink the message area down to
        // one row.
        JScrollPane scrollPane = new JScrollPane(textAreaMessages,  JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER){
            @Override
            public Dimension getMinimumSize() {
                return textAreaMessages.getMinimumSize();
            }
        };
        mainPanel.add(scrollPane, gbc);

        // Routes window closing to the save prompt and gives the table focus once the window
        // opens.
        SymWindow aSymWindow = new SymWindow();
        this.addWindowListener(aSymWindow);
        
        // Every table and navigation button goes to actionPerformed, which dispatches on the
        // source. The key bindings registered below act on key release while focus is anywhere
        // inside the window: plain up and down move the row selection, and with Alt they jump to
        // flagged values.
        _provideEstBtn.addActionListener(this);
        _estimateMissBtn.addActionListener(this);
        _estimateAllBtn.addActionListener(this);
        _acceptEstBtn.addActionListener(this); 
        _acceptAllBtn.addActionListener(this); 
        _prevBtn.addActionListener(this);
        _addBtn.addActionListener(this);
        _deleteBtn.addActionListener(this);
        _timeWindowBtn.addActionListener(this);
        _nextBtn.addActionListener(this);
        _saveNextBtn.addActionListener(this);
        editableDataCheckBox.addActionListener(this);
        _jCheckBox_showComparisons.addActionListener(this);

        ((JComponent)getContentPane()).registerKeyboardAction(
                this::downArrowKey,
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ((JComponent)getContentPane()).registerKeyboardAction(
                e->upArrowKey(),
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ((JComponent)getContentPane()).registerKeyboardAction(
                e->altDownArrowKey(),
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_MASK, true),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ((JComponent)getContentPane()).registerKeyboardAction(
                e->altUpArrowKey(),
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.ALT_MASK, true),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        //general property configuration
        _rejValPnl.setBorder(_rejValBdr);
        _qstValPnl.setBorder(_qstValBdr);
        _misValPnl.setBorder(_misValBdr);

        // The counters are display only; fillForm writes them programmatically.
        _rejValInt.setColumns(5);
        _qstValInt.setColumns(5);
        _misValInt.setColumns(5);

        _rejValInt.setEditable(false);
        _qstValInt.setEditable(false);
        _misValInt.setEditable(false);
        
        // Estimate and navigation buttons start disabled with tooltips until a data set is loaded
        // and fillForm or selectDataSet enables them.
        setEnabled(_provideEstBtn,false, "", NO_DATA);
        setEnabled(_estimateMissBtn,false, "", NO_DATA);
        setEnabled(_estimateAllBtn,false, "", NO_DATA);
        setEnabled(_acceptAllBtn,false, "", NO_DATA);
        setEnabled(_prevBtn,false, "", FIRST_RECORD);
        setEnabled(_nextBtn,false, "", LAST_RECORD);
        setEnabled(_saveNextBtn,false, "", LAST_RECORD);
        _provideEstBtn.setMnemonic('E');
        _acceptEstBtn.setMnemonic('A');
        
        // Places the divider between plot and table at half the frame's preferred height.
        java.awt.Dimension dm = getPreferredSize();
        int loc = dm.height/2;
        _splitPane.setDividerLocation(loc);
    }

    /**
     * Mode 1 gives the validation title; any other mode gives the editor title.
     */
    private static String getTitle(int mode){
        if (mode == 1){
            return "Data Validation Editor";
        }else{
            return "Graphical Editor";
        }
    }    

  /**
   * Data from a container list keeps its own units, so the unit-system update is skipped and false
   * is returned.
   */
  public boolean updateUnitSystem(Container c)
  {
    if(this._dataSourceList instanceof TsContainerDataSourceList)
      return false;

    return super.updateUnitSystem(c);
  }

  /**
   * For a container list the zone is built from the selected container's raw offset, with UTC when
   * nothing is selected or the data is not a container. Other lists use the zone passed in.
   */
  protected boolean updateTimeZone(Container c, TimeZone timezone)
  {
    if(this._dataSourceList instanceof TsContainerDataSourceList)
    {
      DataSource ds = (DataSource) jComboDataSource.getSelectedItem();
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

  /**
   * Each toolbar button routes through _rml to the method named in its add call. The plot,
   * tabulate and save-as buttons are kept in fields so initComponents and the setShow methods can
   * hide them.
   */
  private JToolBar buildToolbar() {

    JToolBar tb = new JToolBar();

    // Save

    JButton  saveBtn = new FlatPanelButton( RmaImage.getImageIcon( "Images/Save.gif"));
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

  private void setMode(int mode) { _mode = mode; }

  /**
   * Runs on the first fillForm or fillFormTSEditor only, when _mode and _dataSourceList are known.
   * Later visibility changes go through the setShow methods directly.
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
    // Comparison data starts shown in editor mode and hidden in validation mode.
    _showComparisonMenuItem.setSelected(!isValidation);
    _jCheckBox_showComparisons.setSelected(!isValidation);

    // Even when enabled, the plot, tabulate and save-as tools appear only for container lists,
    // because getRevised with the modified flag serves those sources.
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

  /**
   * Showing the window always moves it to 50,50, overriding the placement set in the constructor.
   */
  @Override
  public void setVisible(boolean b) {
    if (b) {
      setLocation(50, 50);
    }
    super.setVisible(b);
  }

  //------------------------------------------------------------------

  void VerifyDataDlg_WindowClosing(WindowEvent event) {

    // With unsaved changes, Cancel keeps the window open, Yes stores first, and No closes without
    // storing.
    if ( _dataModified) {
      String message = "Do you want to save changes before closing?";
      int ianswer = JOptionPane.showConfirmDialog(this, message, "Warning!",
                                                  JOptionPane.YES_NO_CANCEL_OPTION,
                                                  JOptionPane.WARNING_MESSAGE);

      if (ianswer == JOptionPane.CANCEL_OPTION) {
        return;
      }
      else if (ianswer == JOptionPane.YES_OPTION) {
        // A background save skips the wait cursor and the reload; a blocking save reloads the set
        // with selectDataSet after storing.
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

    // The selected plot tool is stored in preferences just before this, so buildPlotPanel restores
    // it next time; the frame is then hidden, not disposed.
    setVisible(false);

  }

  void VerifyDataDlg_componentResized(ComponentEvent event) {
  }

  //--------------------------------------------------------

  @Override
  public void actionPerformed(ActionEvent e) {
    // Buttons are matched by identity. Popup check items are matched by their label text and plain
    // menu items by action command, so labels in buildPopup must match the strings tested here.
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

    // The wait cursor and reload apply only to blocking saves; background saves return at once.
    if ( !_optPostInBackgroundMenuItem.isSelected()) {
      setCursor(_waitCursor);
    }

    storeData();

    if ( !_optPostInBackgroundMenuItem.isSelected()) {
      // selectDataSet rebuilds the table, and its setup applies its own precision, so the decimal
      // choice is read first and applied again afterwards.
      int dlgPrecision = getSelectedPrecision();
      selectDataSet();
      setCursor(_defaultCursor);
      setSelectedPrecision(dlgPrecision);
    }
  }

  /**
   * Returns the model's revised data, or null when there is no model or the source type has no
   * branch. Validation models and time-series sources use storeRevisedData; DSS and container
   * sources in the editor get a container. With addModifiedFlag the version gets a prefix, so
   * "Obs" becomes "Modified-Obs".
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
   * Needs a VerifyTSDataSetBase model with at least one time and uses the first table time as the
   * reload start; the next method uses the last time as the end.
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

  /**
   * Pulls revised data from the model and applies the protection, storage-rule and blocking
   * options to time-series sources. It deletes stored values outside the revised valid range and
   * in removed time slots, then stores the revised data, reinitialises the list for this source
   * and clears the modified flag.
   */
  public void storeData() {

    Serializable newRevised = getRevised(false);
    if (null == newRevised) {
      return;
    }

    // The override-protection setting comes from whichever of the two table-model types is
    // showing.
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
    // Counts the items before the first selected one. For example, with the third rule selected
    // idx is 2 and RULE_NUMBERS[2] is used.
    int idx = 0;
    while (e.hasMoreElements()) {
      if ( ( (JCheckBoxMenuItem) e.nextElement()).isSelected()) {
        break;
      }
      idx++;
    }
    int iaction = Const.RULE_NUMBERS[idx];

    // Background saving makes the store non-blocking.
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
    // The window originally retrieved. When it reaches past the first or last valid revised value,
    // the gap must be deleted from storage, or the old values there would remain.
    int retrieveStartTime = model.getRetrieveStartTime();
    int retrieveEndTime = model.getRetrieveEndTime();
    int[] times = model.getTimes();
    double[] revisedData = model.getRevisedData();
    TimeZone timeZone = model.getTimeZone();

    // Deletion windows are built only when the model has a zone and times with a revised value for
    // each time.
    if (timeZone != null && times != null && times.length > 0 && revisedData != null && revisedData.length == times.length) {

      // A cleared calendar in the data zone converts HecTime values into dates for the windows.
      Calendar cal = Calendar.getInstance();
      cal.clear();
      cal.setTimeZone(timeZone);

      //use valid time window dates for test; add time window to map only if valid dates test is true


      int revisedEndTime = getValidRevisedEndTime(times, revisedData);
      // For times t0..t4 with valid revised values only at indices 1 to 3, the start is t1 and the
      // end is t3.
      int revisedStartTime = getValidRevisedStartTime(times, revisedData);
      TimeWindowMap timeWindowMap = new TimeWindowMap();

      TimeWindow earlyDelete = null;
      TimeWindow lateDelete = null;
      // Covers from the retrieve start up to the first valid revised time, so values that lead the
      // revised data are deleted.
      if(retrieveStartTime < revisedStartTime){
        Date retrStartDate = new Date(new HecTime(retrieveStartTime, 1).getTimeInMillis(cal));
        Date revStartDate = new Date(new HecTime(revisedStartTime, 1).getTimeInMillis(cal));
        earlyDelete = new TimeWindow(retrStartDate, true, revStartDate, false);
        timeWindowMap.add(earlyDelete);
      }
      // Covers from the last valid revised time to the retrieve end, so values that trail the
      // revised data are deleted.
      if(retrieveEndTime > revisedEndTime){
        Date retrEndDate = new Date(new HecTime(retrieveEndTime, 1).getTimeInMillis(cal));
        Date revEndDate = new Date(new HecTime(revisedEndTime, 1).getTimeInMillis(cal));
        lateDelete = new TimeWindow(revEndDate, false, retrEndDate, true);
        timeWindowMap.add(lateDelete);
      }
      
      // Adds windows for time slots removed from the table, so deleted rows are also removed from
      // storage.
      model.addDeletedTimeSlots(timeWindowMap, cal);

      // Deletion runs before the store, so only the cleared slots are removed and the stored
      // revised data remains.
      if(!timeWindowMap.isEmpty()) 
        deleteValues(_dataSource, newRevised, timeWindowMap);
      
    }
    storeRevisedData(_dataSource, newRevised);
    _dataSourceList.initDataSources(_dataSource);

    setDataModified(false);
  }

  /**
   * Tests indices from the last one down to 1 and takes the first valid value, with index 0 as the
   * fallback. For five values valid at indices 0 and 2, it tests 4, 3 and 2 and returns times[2].
   */
  private int getValidRevisedEndTime(int[] times, double[] values) {
    int index = IntStream.range(1, values.length).map(i -> values.length - i).filter(i -> RMAConst.isValidValue(values[i])).
        findFirst().orElse(0);
    return times[index];
  }

  /**
   * Tests indices from 0 upward and falls back to the last index when none is valid. For values
   * valid at 2 and 3 it returns times[2].
   */
  private int getValidRevisedStartTime(int[] times, double[] values) {
    int index = IntStream.range(0, values.length).filter(i -> RMAConst.isValidValue(values[i])).findFirst().orElse(values.length - 1);
    return times[index];
  }

  /**
   * Prepares the same store options as storeData but computes no deletion windows. It hands the
   * revised data to storeRevisedDataAs and reinitialises the whole list.
   */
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

    _dataSource.storeRevisedDataAs(newRevised);
    _dataSourceList.initDataSources();

    setDataModified(false);
  }

  /**
   * Asks only when data was modified. It then reloads the current table's first-to-last time
   * window from the source and rebuilds the view with the decimal choice preserved.
   */
  public void reloadAction() {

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
   * Persists the choice and, when it is turned on, fills missing estimates right away for the
   * current set.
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
    // Works only on selected rows; the model's boolean argument is true only in the missing-only
    // action.
    int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                                         _lsm.getMaxSelectionIndex());
    if ( (selection == null) || (selection.length < 1)) {
      return;
    }

    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.
        getModel();
    // A true return means estimates were produced, so the accept buttons become usable.
    if ( tableModel.provideEstimate( selection, false)) {
      setEnabled( _acceptEstBtn, true, "", "");
      setEnabled( _acceptAllBtn, true, "", "");
    }
    _plotPnl.repaint();
  }

  /**
   * Passes every row index with the missing-only argument set, so the model decides which rows
   * receive estimates.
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
   * Passes every row index with the argument false, unlike the missing-only action.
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

/**
 * A radio menu item that carries the number of decimals it selects, read back by the precision
 * helpers.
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

/**
 * Commits any open edit first so the value typed in a cell is what gets accepted. The update event
 * spans the lowest to highest changed row; changed rows 7, 3 and 5 refresh rows 3 through 7.
 */
public void acceptEstimateAction()
{
	int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(), _lsm.getMaxSelectionIndex());
    	if (selection == null || selection.length < 1)
	{ return; }
        
    // make sure that the Data Table is not in the middle 
    // of a potential edit and lock it from further editing

    _dataTable.commitEdit(true);
	
	VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
	List<Integer> changed = new ArrayList<>();
	for (int j : selection) {
		if (tableModel.acceptEstimate(j)) {
			changed.add(j);
		}
	}

	if (!changed.isEmpty()) {
		Collections.sort(changed);
		Integer firstRow = changed.get(0);
		Integer lastRow = changed.get(changed.size() - 1);
		tableModel.fireTableRowsUpdated(firstRow, lastRow);
		setDataModified(true);
		_plotPnl.repaint();
	}
}

/**
 * Counts accepted estimates and marks data modified only when at least one changed.
 */
public void acceptEstimateAllAction()
{
	_dataTable.commitEdit(true);
	VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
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

/**
 * Setting the combo index fires itemStateChanged, which loads the new set and may prompt to store
 * changes first.
 */
public void previousLocationAction()
{
	int ival = jComboDataSource.getSelectedIndex();
	if (ival <= 0) { return; }
	if (ival > 0)
	{
		ival--;
		jComboDataSource.setSelectedIndex(ival);
	}
}

/**
 * Stores first only when modified, so the load that follows sees a clean flag and does not prompt.
 */
public void saveAndNextAction()
{
	if (_dataModified)
	{ storeData(); }

	nextLocationAction();
}

/**
 * Stops at the last entry; otherwise the index change loads the next set through the item
 * listener.
 */
public void nextLocationAction()
{
	int ival = jComboDataSource.getSelectedIndex();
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
    LOGGER.atFine().log("\nPring Graph Completed.");
}

/**
 * A cancelled dialog keeps the previous print properties.
 */
void pageSetupAction()
{
	PageSetupJDialog dlg = new PageSetupJDialog(this, true);
	dlg.setPrintProperties(_printProperties);
	dlg.setVisible(true);
	if (dlg.isCanceled()) return;
	_printProperties = dlg.getPrintProperties();

    LOGGER.atFine().log("\nPage Setup Completed.");
}

/**
 * Creates a page format when none exists, because getPageFormat dereferences it while the preview
 * renders. The preview is built on a separate thread with a wait cursor around it.
 */
void printPrevAction()
{
	if (_pageFormat == null) _pageFormat = new PageFormat();
	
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

/**
 * Passes no event; the closing handler does not read it.
 */
void closeAction()
{
	VerifyDataDlg_WindowClosing(null);

}

public void setEditableData()
{
	setEditableData(editableDataMenuItem.isSelected());
}

    /**
     * Keeps both controls and the model in step. Firing a data change clears the row selection, so
     * the selected rows are captured before it and restored afterwards.
     */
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
	
	if (selectedRows.length > 0)
	{
		_dataTable.setSelectedIndices(selectedRows);
	}
}

/**
 * Stores the flag that initComponents reads and applies it now; initComponents also needs a
 * container list before it shows the save-as tool.
 */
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

/**
 * Asks which times to prepend, insert or append around the current data, adds them to the model
 * and rescales the plot. When rows were selected, the same times are selected again at their new
 * row positions.
 */
public void addData()
{ 
	// prompt the user for the times to prepend, insert or append

	VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
	int selIdx = -1;
	int[] selectedRows = _dataTable.getSelectedRows();
	int[] vtimes = tableModel.getValueTimes();
	if (vtimes == null)
	{ return; }
	List<Integer> selectedTimes = null;
	if (selectedRows != null && selectedRows.length > 0)
	{
		// The value index of the first selected row tells the extension dialog which value to
		// preselect.
		selIdx = tableModel.getValueIndex(selectedRows[0]);
		int[] itimes = tableModel.getTimes();
		selectedTimes = new ArrayList<>();
		for (int selectedRow : selectedRows) {
			// Selected rows outside the time array are skipped.
			if (selectedRow < 0 || selectedRow >= itimes.length) {
				continue;
			}
			int time = itimes[selectedRow];
			selectedTimes.add(time);
		}
	}
	int intervalMinutes = tableModel.getIntervalMinutes();
	// An interval of zero marks irregular data for the dialog.
	boolean irregular = intervalMinutes == 0;
	
	// try to set the time zone
	TimeZone displayTimeZone = RmaJFrame.getTimeZone();
	TimeZone dataTimeZone = tableModel.getTimeZone();
	
	// go ahead and try to show selected value
	TimeWindowExtensionDialog extendDialog;

	extendDialog = new TimeWindowExtensionDialog(this, vtimes, intervalMinutes, irregular, selIdx);
	extendDialog.showIncludeTimesCheckBox(false);
	// The dialog converts between data and display zones only when both are known.
	if (displayTimeZone != null && dataTimeZone != null)
	{ extendDialog.setTimeZone(dataTimeZone, displayTimeZone); }
	
	Window w = extendDialog.getOwner();
	if (w instanceof Frame)
	{
		w.setIconImage(this.getIconImage());
	}

	extendDialog.setLocationRelativeTo(this);
	extendDialog.setVisible(true);

	if (extendDialog.canceled()) { return; }
	int[] insertTimes = null;
	int[] prependTimes = null;
	int[] appendTimes = null;
	// Each kind of added time is optional; the arrays stay null when the user did not choose that
	// kind.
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

	// Rows shift when times are prepended, so the old selection is found again by time. If rows 2
	// to 4 held the selected times and three times are prepended, the search finds rows 5 to 7,
	// assuming ascending times.
	if (selectedRows != null && selectedRows.length > 0)
	{
		int[] itimes = tableModel.getTimes();
		Integer t0 = selectedTimes.get(0);
		Integer t1 = selectedTimes.get(selectedTimes.size() - 1);
		int index0 = Arrays.binarySearch(itimes, t0);
		int index1 = Arrays.binarySearch(itimes, t1);
		_dataTable.setRowSelectionInterval(index0, index1);
	}
}

/**
 * Regular-interval data keeps its rows and clears their estimates, while irregular data has the
 * selected rows removed.
 */
void deleteRowAction()
{ deleteSelection(); }

public void scaleToRawAction()
{
	scaleToRawAction(_optScaleToRawMenuItem.isSelected());
}

/**
 * Applies only to validation models; resetting the data limits makes the plot recompute its axes.
 */
void scaleToRawAction(boolean tf)
{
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
	// Keeps menu item and checkbox in step whichever one changed.
	_showComparisonMenuItem.setSelected(tf);
	_jCheckBox_showComparisons.setSelected(tf);
	
	//
	//	Show Comparisons as lines in plot
	//
	Component[] c = plotPanel.getComponents();
	// While the no-data card is showing there is no plot to rebuild, so the call stops after
	// syncing the controls.
	for (Component component : c) {
		if (component.equals(_missingDataMsg) && component.isVisible()) {
			return;
		}
	}
    // Hides or shows each comparison series in the plot.
    for (G2dObject o : _comparisonDataList) {
        if (o instanceof TimeSeriesDataSetBase) {
            ((TimeSeriesDataSetBase)o).setVisible(tf);
        }
    }
    // buildPlotPanel creates a new panel, so the old one is removed first and the new one is added
    // under the same card name.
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
    plotPanel.add(_plotPnl,   PLOT_CARD);
    CardLayout layout = (CardLayout)plotPanel.getLayout();
    layout.show(plotPanel, PLOT_CARD);
    
    // The new panel needs the current zone and, when the frame's unit system is valid, the current
    // units.
    updateTimeZone(this);
    if (UnitUtil.isValidUnitsSystem(RmaJFrame.getUnitSystem()))
    {
        updateUnitSystem(this);
    }

    plotPanel.revalidate();
    plotPanel.repaint();                                     
    _plotPnl.repaint();
}

/**
 * Applies the precision of the first selected decimal item.
 */
public void viewDecimalsAction()
{
	Enumeration e = _decimalGroup.getElements();
	while (e.hasMoreElements())
	{
		Object o = e.nextElement();
		if (!(o instanceof PrecisionJRadioButtonMenuItem))
			continue;
		if (((PrecisionJRadioButtonMenuItem)o).isSelected())
		{
			showDecimalChange(((PrecisionJRadioButtonMenuItem)o).getPrecision());
			break;
		}
	}
}   

/**
 * Commits an open edit first so the cell being edited is shown with the new precision.
 */
protected void showDecimalChange(int numberDecimals)
{
        _dataTable.commitEdit(true);
        _dataTable.setPrecision(numberDecimals);
        _dataTable.validate();
	_dataTable.repaint();
}

/**
 * Returns -1 when no decimal item is selected; fillForm then falls back to 2.
 */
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
	return -1;
}

/**
 * Does nothing when no item carries the given precision, as with a precision below 0 or above 6.
 */
public void setSelectedPrecision(int iprecis)
{
	Enumeration e = _decimalGroup.getElements();
	while (e.hasMoreElements())
	{
		Object o = e.nextElement();
		if (!(o instanceof PrecisionJRadioButtonMenuItem))
			continue;
		int menuPrecis = ((PrecisionJRadioButtonMenuItem)o).getPrecision();
		if (iprecis == menuPrecis)
		{
			((PrecisionJRadioButtonMenuItem)o).setSelected(true);
			showDecimalChange(iprecis);
			break;
		}
	}
}

/**
 * Sets the modified flag directly rather than through setDataModified.
 */
public void deleteSelection()
{
	VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
	int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(), _lsm.getMaxSelectionIndex());
    	if (selection == null || selection.length < 1)
	{ return; }

	if (tableModel.isRegularIntervalData())
	{ tableModel.clearEstimate(selection); }
	else
	{ tableModel.deleteRows(selection); }
	_dataModified = true;
}

    /**
     * Only SELECTED events act, so the deselection half of a change is ignored. Loading is queued
     * on the event thread so the combo can finish its change before any store prompt or retrieval.
     */
    @Override
public void itemStateChanged(ItemEvent event)
{
	Object object = event.getSource();
	
	if (event.getStateChange() != ItemEvent.SELECTED) { return; }
	
	if (object == jComboDataSource) {
		setComboToolTip(event.getItem(), jComboDataSource);
		SwingUtilities.invokeLater(this::selectDataSet);
	}

}

/**
 * Container sources get the container's file name and full name joined by a colon; other sources,
 * or containers without either, fall back to the source name.
 */
private static void setComboToolTip(Object item, JComponent comp) {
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
	// Copy operations change nothing, so they are ignored. For other reasons, the first coordinate
	// of the start and stop positions gives the row range whose estimates are rechecked.
	int reason = e.getChangeReason();
	if (reason == TableUpdateEvent.COPY)
	{ return; }
	
	int start = e.getStartPosition()[0];
	int stop = e.getStopPosition()[0];
	updateEstimateColumns(start, stop);

}

      @Override
  public void tableChanged(TableModelEvent e)
  {
	// Inserted or deleted rows mark the data modified without further checks.
	if (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE)
	{
		setDataModified(true);
		return;
	}

	int icol = e.getColumn();
	// if user has edited the alternate flag then we need to
	// signal dlg that data has been modified.
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
	// An edit of the revised quality column marks the data modified.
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
	// Estimate parsing applies only while a cell is being edited, not when the model changes on
	// its own.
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
	// setValueAt below fires model events back into tableChanged, so this frame stops listening
	// until the loop ends.
	tableModel.removeTableModelListener(this);
	int estimateDataCol = tableModel.getEstimateDataColumnIndex();
	String cellstr = "";
	boolean isaNumber;
	boolean state = false;
	for (int irow = startRow; irow <= stopRow; irow++)
	{
		Object obj = _dataTable.getValueAt(irow, estimateDataCol);
		isaNumber = false;
		// A ParamDouble is already a parsed value, as after accepting an estimate, so it only
		// needs a validity check.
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

            // Empty text, a single space or text containing "--" counts as no estimate.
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

                // The typed number is taken to be in the dialog's unit system, then converted to
                // the data's system when the two differ.
                ParamDouble pd = new ParamDouble(val, paramid, dialogunitssystem, 7);
			// convert from the dialog's unit system to the data's unit system
			if (dialogunitssystem != 0 && dialogunitssystem != dataunitssystem && paramid != -1)
			{
				try
				{
					try
					{
						// Converts through the parameter's unit strings for each system. A failure
						// is logged and leaves the value unconverted.
						String fromUnits = Parameter.getUnitsStringForSystem(paramid, dialogunitssystem);
						String toUnits = Parameter.getUnitsStringForSystem(paramid, dataunitssystem);
						pd = Units.convertUnits(pd, fromUnits, toUnits);
					}
					catch (Exception e)
					{
                        LOGGER
								.atWarning().withCause(e)
								.log("Error rendering ParamDouble  " + pd);
					}
				}
				catch (Exception e)
				{
                    LOGGER
							.atWarning().withCause(e)
							.log("ERROR <VerifyDataDlg.updateEstimateColumns()> : A DataSet Exception occurred when "
							+ "converting data. Data is now in wrong Unit System");
					
				}
			}
			
				// The converted value replaces the typed text in the estimate cell.
				_dataTable.setValueAt(pd, irow, estimateDataCol);	
				isaNumber = true;
			}
		}
		if (!isaNumber)
		{
			// the estimate cell has been set to blank or invalid, so clear it and its flag
				_dataTable.setValueAt("--", irow, estimateDataCol);
				// A blank or invalid entry is shown as "--" and its estimate flag is cleared.
				tableModel.setEstimateFlag(irow, " ");
			
			continue;
		}
		// the estimate has been switched from blank to a valid number, so flag it as an estimate
		if (cellstr == null || cellstr.contains("--"))
		{ continue; }
		tableModel.getEstimateFlag(irow);
		// Rows already flagged "K" are left alone; others get "K", and the enable state follows
		// that row's editability. The state therefore reflects the last row whose flag changed.
		String qualstr = tableModel.getEstimateFlag(irow);
		if (Objects.equals(qualstr, "K"))
		{ continue; }
		tableModel.setEstimateFlag(irow, "K");
		state = tableModel.isCellEditable(irow, estimateDataCol);
	}
	// set the states of the accept cells
	if (_mode == 1)
	{
		// Validation mode sets both accept buttons from the state, enabling or disabling them.
		// Editor mode only enables them, and only when they are currently off.
		setEnabled(_acceptEstBtn, state, "", ESTIMATE_CELL_DISABLED);
		setEnabled(_acceptAllBtn, state, "", ESTIMATE_CELL_DISABLED);
	}
	else if (_mode == 0 && state)
	{
		if (!_acceptEstBtn.isEnabled())
		{
			setEnabled(_acceptEstBtn, state, "", ESTIMATE_CELL_DISABLED);
			setEnabled(_acceptAllBtn, state, "", ESTIMATE_CELL_DISABLED);
		}
	}
	// Listening resumes once all cell updates are done.
	tableModel.addTableModelListener(this);

}

    // ---------------------------------------------

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Skips events while a selection is still adjusting; setSelectedRows passes null to force
        // one update.
        if ((e != null) && (e.getValueIsAdjusting())){
            return;
        }

        checkIfEstimateEnabled();
    }

	/**
	 * Checks whether the estimate cell is editable for the selected rows and
	 * enables or disables the estimate buttons accordingly. Returns true if enabled.
	 */
	protected boolean checkIfEstimateEnabled()
	{
		// In validation mode the estimate buttons enable when any selected row has an editable
		// estimate cell. Accept enables only when an editable selected row holds a valid estimate,
		// and the scan stops at the first one. In editor mode accept follows any valid estimate
		// anywhere in the model.
		if (_mode == 1)
		{
			int[] selection =
					getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(), _lsm.getMaxSelectionIndex());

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
						if (ifound)
						{
							break;
						}
					}

				}

			}
			setEnabled(_acceptEstBtn, ifound, "", NO_ESTIMATE);
			setEnabled(_provideEstBtn, enableEstimate, "", ESTIMATE_CELL_DISABLED);
			setEnabled(_estimateMissBtn, enableEstimate, "", ESTIMATE_CELL_DISABLED);
			setEnabled(_estimateAllBtn, enableEstimate, "", ESTIMATE_CELL_DISABLED);
			setEnabled(_acceptAllBtn, enableEstimate, "", ESTIMATE_CELL_DISABLED);
			return enableEstimate;
		}
		else if (_mode == 0)
		{
			int[] selection =
					getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(), _lsm.getMaxSelectionIndex());

			if (selection == null || selection.length < 1)
			{
				return false;
			}

			VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
			int estimateDataCol = tableModel.getEstimateDataColumnIndex();

			// check the enabled for all selected
			boolean enableEstimate = false;
			for (int j : selection)
			{
				if (tableModel.isCellEditable(j, estimateDataCol))
				{
					enableEstimate = true;
				}
			}
			setEnabled(_provideEstBtn, enableEstimate, "", ESTIMATE_CELL_DISABLED);
			setEnabled(_estimateMissBtn, enableEstimate, "", ESTIMATE_CELL_DISABLED);
			setEnabled(_estimateAllBtn, enableEstimate, "", ESTIMATE_CELL_DISABLED);

			// only enable accept if any valid estimate values are found in the table model
			boolean ifound = false;
			double[] estData = tableModel.getEstimateData();
			for (double estDatum : estData)
			{
				if (RMAConst.isValidValue(estDatum))
				{
					ifound = true;
					break;
				}
			}
			setEnabled(_acceptEstBtn, ifound, "", NO_ESTIMATE);
			setEnabled(_acceptAllBtn, ifound, "", NO_ESTIMATE);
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
		// Scans the range once and trims the result. With rows 2, 3 and 7 selected, the bounds are
		// 2 and 7, the scratch array has six slots, and the result is [2, 3, 7].
		if (start == -1 || stop == -1)
		{
			return new int[0];
		}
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
		// A drawn interpolation line fills estimates along it. A selection on the validation glyph
		// selects the matching table rows, treating its point indices as row indices. Other
		// sources are ignored.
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
		// Fills the combo, which also loads the first data set.
		_dataSourceList = dsl;
		fillDataSetCombo();
	}

	/**
	 * Same flow as saveAction but through storeDataAs.
	 */
	public void saveAsAction()
	{
		if (!_optPostInBackgroundMenuItem.isSelected())
		{
			setCursor(_waitCursor);
		}
		storeDataAs();
		if (!_optPostInBackgroundMenuItem.isSelected())
		{
			int dlgPrecision = getSelectedPrecision();
			selectDataSet();
			setCursor(_defaultCursor);
			setSelectedPrecision(dlgPrecision);
		}
	}

	/**
	 * Passes revised data first and the source's original data second. In the editor, revised DSS
	 * or container data carries the version prefix so the two can be told apart.
	 */
	public void plotAction()
	{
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
		// The selected item's text becomes the print title. Any failure, including no selection,
		// is logged rather than thrown.
		try
		{
			String dataSetName = jComboDataSource.getSelectedItem().toString();
			_dataTable.setPrintTitle(new PageText(dataSetName, 2));
			_dataTable.printData();
		}
		catch (Exception e)
		{
			LOGGER.atWarning().withCause(e).log("Error in printing");
		}

	}

	/**
	 * This frame serves as the pageable. The page format comes from the job's default after the
	 * print dialog, and getPageFormat then applies the chosen orientation and margins.
	 */
	public void printGraph()
	{

		try
		{
			PrinterJob prnJob = PrinterJob.getPrinterJob();
			prnJob.setPageable(this);

			if (!(prnJob.printDialog()))
			{
				return;
			}

			_pageFormat = prnJob.defaultPage();
			prnJob.print();
		}
		catch (PrinterException e)
		{
			LOGGER.atWarning().withCause(e).log("Printing error: " + e);
		}
	}

	/**
	 * Menu items that change visibility or state later are kept in fields. Most items route
	 * through _rml by method name, while the edit-all item uses a lambda.
	 */
	private void buildMenu()
	{
		JMenuBar menu = new JMenuBar();

		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');

		JMenuItem saveMenuItem = new JMenuItem("Save", KeyEvent.VK_S);
		saveMenuItem.setIcon(RmaImage.getImageIcon("Images/Save.gif"));
		saveMenuItem.setAccelerator(
				KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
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
		// The always-estimate choice defaults to on when no preference has been stored.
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

		// The initial check state follows _scaleToRawValues; fillForm and fillFormTSEditor reset
		// it on each load.
		_optScaleToRawMenuItem =
				new JCheckBoxMenuItem("Scale Plot to Raw Data", _scaleToRawValues);
		_optScaleToRawMenuItem.addActionListener(_rml.add(this, _optScaleToRawMenuItem, "scaleToRawAction"));
		_optionsMenu.add(_optScaleToRawMenuItem);

		JMenu storageMenu = new JMenu("Storage Rule", false);
		_storageButtonGroup = new ButtonGroup();
		final String[] rules = Const.RULES;
		// The saved rule index defaults to 1; a value outside the rule list falls back to 0.
		int storageRule = _preferences.getInt("storageRule", 1);
		// ensure its valid
		if (storageRule < 0 || storageRule > rules.length - 1)
		{
			storageRule = 0;
		}
		for (int i = 0; i < rules.length; i++)
		{
			JCheckBoxMenuItem jcbmi = new JCheckBoxMenuItem(rules[i], false);
			// Stores the index of the selected rule each time one is clicked, using the same scan
			// as storeData.
			jcbmi.addActionListener(new ActionListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void actionPerformed(ActionEvent event)
				{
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
		// Rebuilt after every table setup. Validation mode adds the quality and protection check
		// items and the raw fill; both modes get linear and repeat fill and clear. The labels must
		// match the text checks in actionPerformed and popupMenuWillBecomeVisible.
		JPopupMenu popupMenu = new JPopupMenu();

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

		// The listener lets popupMenuWillBecomeVisible set item states from the current selection
		// each time the menu opens.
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

  /**
   * Keeps the alignment renderer's look and adds a tooltip built by the model for that cell,
   * wrapped in html tags.
   */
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

  /**
   * Counts quality and protection states over the selected rows that have a value. It then enables
   * items by estimate editability and checks each item whose state occurs at least once.
   */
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
    // In validation mode each row counts toward one quality category, tested in the order
    // accepted, questionable, rejected, missing; protection is counted separately.
    int numRejVal = 0, numQueVal = 0, numMisVal = 0, numAccVal = 0,
        numProVal = 0, numUnproVal = 0;
    for (int irow : selection)
    {
      int valIdx = tableModel.getValueIndex(irow);
      if (valIdx != -1)
      {
        if (_mode == 1)
        {
          // check quality flags
          int qual = 0;
          // Without a revised quality array the row is read as quality 0.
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
    // Every item first takes the editability result; check items are then reset and checked from
    // the counts.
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
          // "Unprotected" stays enabled even when estimates are not editable; "Protected" is also
          // re-enabled in editor mode.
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
    // Quality flags apply only in validation mode.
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
        // Only rows whose estimate cell is editable change.
        if (tableModel.isCellEditable(j, estimateDataCol))
        {
          String qstr = (String) tableModel.getValueAt(j, revisedQualCol);
          // Keeps the first character of the revised quality text and replaces the rest with the
          // flag, so "xy" with "Q" becomes "xQ". The result goes into both the estimate and
          // revised quality columns.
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

    // Applies to both modes. Only rows with a value index whose protection differs from the
    // request change; unprotecting also unprotects the estimate. The modified flag is set only
    // when something changed.
    int[] selection = getSelectedIndices(_lsm, _lsm.getMinSelectionIndex(),
                                         _lsm.getMaxSelectionIndex());

    if (selection != null && selection.length > 0)
    {
      VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.
          getModel();

      for (int j : selection)
      {
        int valIdx = tableModel.getValueIndex(j);
        if (valIdx != -1)
        {
          boolean isProt = tableModel.isRevisedProtected(j);
          if (isProt != tf)
          {
            tableModel.setRevisedProtected(j, tf);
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

  /**
   * Commits an open edit first so the fill starts from the latest typed values; after the fill the
   * estimate buttons are rechecked and the plot repaints.
   */
  public void linearFillEstimate()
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
    tableModel.linearFillForEstimate(selection);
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

  /**
   * Unlike the fills, clearing marks the data modified right away.
   */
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
    tableModel.clearEstimate(selection);
    setDataModified(true);

    checkIfEstimateEnabled(); // dialog level
    _plotPnl.repaint();
  }

  /**
   * Casts to the validation model; the raw fill item exists only in the validation popup.
   */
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
    // A line needs at least one x and one y value; segments come from consecutive point pairs.
    if (x == null || x.length < 1 || y == null || y.length < 1)
    {
      return;
    }
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
    int estimateCol = tableModel.getEstimateDataColumnIndex();
    int npts = x.length;
    int istart, iend;
    int firstRow; // compute range of changed values
    int lastRow = 0; // first change and last change
    int[] times = tableModel.getTimes();
    firstRow = times.length;
    int dataunitssystem = tableModel.getUnitSystem();
    int paramid = tableModel.getYParameterId();
    _dataTable.commitEdit(true);
    // Each segment between consecutive points sets the editable estimates of the rows whose times
    // fall inside it.
    for (int i = 0; i < npts - 1; i++)
    {
      // Line x values are rounded to whole time values, so 100.6 becomes 101.
      int tim0 = (int) (x[i] + 0.5);
      int tim1 = (int) (x[i + 1] + 0.5);
      int nvals = times.length;
      // The row indices for both ends are clamped to the table.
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
        // When the row found lies before the rounded segment start, the next row is the first
        // inside the segment.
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
          // Linear interpolation along the segment: with x from 0 to 10 and y from 5 to 15, a row
          // at time 4 gives a factor of 0.4 and a value of 9.
          double fact = (tim - x[i]) / (x[i + 1] - x[i]);
          double newval = dy * fact + y[i];
          ParamDouble pd = new ParamDouble(newval, paramid, dataunitssystem,
                                           7);
          _dataTable.setValueAt(pd, irow, estimateCol);
          // Interpolated values are flagged "E".
          tableModel.setEstimateFlag(irow, "E");
        } // if cell is editable
      } // for each data value time row
    } // for each interpolated time interval

    // create selection row array
    int nsel = lastRow - firstRow + 1;
    // Selects the contiguous span from the first to the last row touched, so the user can see what
    // the line changed.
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
   * Sets up the ten-column validation layout by fixed column index. Columns 1, 3, 6 and 8 get
   * double editors, and 6, the estimate column, gets a ValidationDecimalField. Quality columns get
   * tooltip renderers, and column 0 gets a date renderer. The popup is rebuilt at the end.
   */
  private void setupTable()
  { // see also TS Editor setup  --------------------------

    TableColumnModel columnModel = _dataTable.getColumnModel();

    _dataTable.setDoubleCellEditor(1, true); // precision
    _dataTable.setDoubleCellEditor(3, true); // precision
    _dataTable.setDoubleCellEditor(8, true); // precision
    _dataTable.setDoubleCellEditor(6, true); // precision
    _dataTable.setDisplayUnitsSystem(_unitSystem);

    TableColumn column6 = columnModel.getColumn(6);
    if (column6 == null)
    {
      _dataTable.setDoubleCellEditor(6, true); // column 6 == estimated column
    }
    else
    {
      // Editable double value cells

      _validationDecimalField = new ValidationDecimalField(0, 5);

      _validationDecimalField.setHorizontalAlignment(SwingConstants.RIGHT);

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
    // Precision 2 here is replaced by the decimal-menu choice when fillForm calls
    // setSelectedPrecision.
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

        // Quality columns are found through the model's index getters rather than fixed numbers.
        columnModel.getColumn(dataSet.getRawQualityColumnIndex()).setCellRenderer(new QualityTableCellRenderer());
        columnModel.getColumn(dataSet.getValueQualityColumnIndex()).setCellRenderer(new QualityTableCellRenderer());
        columnModel.getColumn(dataSet.getValueTestColumnIndex()).setCellRenderer(new QualityTableCellRenderer());
        columnModel.getColumn(dataSet.getEstimateQualityColumnIndex()).setCellRenderer(new QualityTableCellRenderer());
        columnModel.getColumn(dataSet.getRevisedQualityColumnIndex()).setCellRenderer(new QualityTableCellRenderer());

        TimeZone dataTimeZone = dataSet.getTimeZone();
        // Data without a zone is shown without zone adjustment; container lists show times in the
        // zone the data defines.
        rend.setIgnoreTimeZoneAdjustments(dataTimeZone == null);
    }

    if (_dataSourceList instanceof TsContainerDataSourceList)
    {
      rend.setUseDataDefinedViewTimeZone(true);
    }

    column0.setCellRenderer(rend);

    // The zone header renderer is used only for non-container lists here.
    if (!(_dataSourceList instanceof TsContainerDataSourceList))
    {
      column0.setHeaderRenderer(new TimeZoneHeaderRenderer());
    }

    buildPopup();
  }

  /**
   * Groups columns 1–2 as Raw, 3–5 as Original, 6–7 as Estimate and 8–9 as Revised. An existing
   * groupable header has its four groups cleared and refilled; otherwise a new header is built.
   * The raw label becomes "Raw-" plus the model's raw name when there is one.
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
    // Editor layout with four columns; column 2 is the estimate column and gets the validation
    // field editor.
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

      df.setHorizontalAlignment(SwingConstants.RIGHT);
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
    // Precision comes from the model, not the decimal menu.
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
    // Unlike the validation table, the zone header renderer is set for every list type here.
    tc.setHeaderRenderer(new TimeZoneHeaderRenderer());

    buildPopup();
  }

	/**
	 * Puts columns 1, 2 and 3 into the Original, Estimate and Revised groups. An existing
	 * groupable header's first three groups are cleared and reused.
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
	 * Empty placeholder data for the initial plot, with a date x axis.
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

	/**
	 * Refills the combo with the listener detached, so adding items and selecting the first
	 * triggers no load. selectDataSet is then called directly, and the listener is removed and
	 * added once more so exactly one registration remains.
	 */
	private void fillDataSetCombo()
	{
		if (_dataSourceList == null)
			return;

		jComboDataSource.removeItemListener(this);
		jComboDataSource.removeAllItems();

		int ncnt = _dataSourceList.size();
		for (int i = 0; i < ncnt; i++)
		{
			DataSource ds = _dataSourceList.get(i);
			// Null entries in the list are skipped and logged.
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
			// A cancelled store prompt in selectDataSet has added the listener already.
			jComboDataSource.removeItemListener(this);
			jComboDataSource.addItemListener(this);
		}
	}

	public void selectDataSet()
	{
		// A pending change prompts first. Cancel puts the combo back on the previous source with
		// the listener detached, so the revert does not load anything.
		if(_dataModified){
			String message = "Data has changed. Store data?";
			int ianswer = JOptionPane.showConfirmDialog(this, message, "Selecting New Data Set ...", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if( ianswer == JOptionPane.YES_OPTION){
				storeData();
			}else if( ianswer == JOptionPane.CANCEL_OPTION ){
				jComboDataSource.removeItemListener(this);
				jComboDataSource.setSelectedItem(_dataSource);
				jComboDataSource.addItemListener(this);
				return;
			}
		}
		// The finally block restores the cursor on every return path below.
		setCursor(Cursor.getPredefinedCursor(
				Cursor.WAIT_CURSOR));
		try
		{
			int itemIndex = jComboDataSource.getSelectedIndex();
			// Previous is enabled past the first entry; next and save-and-next are enabled before
			// the last.
			setEnabled(_prevBtn,itemIndex > 0, "",FIRST_RECORD);
			setEnabled(_nextBtn,itemIndex < jComboDataSource.getItemCount() -1, "",LAST_RECORD);
			setEnabled(_saveNextBtn,itemIndex < jComboDataSource.getItemCount() -1, "",LAST_RECORD);
	
			DataSource ds = (DataSource) jComboDataSource.getSelectedItem();
			if (ds == null)
			{
				return;
			}
			else
			{
				_dataSource = ds;
			}
			String name = ds.getName();
			// The source window in milliseconds becomes the integer time values the table models
			// use.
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
			// Null data falls through to the metadata checks below, which show an empty table.
			if(data == null)
			{
				;
			}
			else if(_mode == 1)
			{
				// Container data in validation mode: raw data is fetched when available, both are
				// converted to the display unit system (or _unitSystem when that is invalid), and
				// a quality array matching the value count is created when missing.
				if(data instanceof TimeSeriesContainer)
				{
					Serializable raw = ds.retrieveRawData();
					if(raw instanceof TimeSeriesContainer)
					{
						rawData = (TimeSeriesContainer)raw;
					}
					tsc = (TimeSeriesContainer)data;
					int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
					if(!UnitUtil.isValidUnitsSystem(unitSystem))
						unitSystem = _unitSystem;
					Units.convertUnits(tsc, unitSystem);
					if(rawData!=null)
					{
						Units.convertUnits(rawData, unitSystem);
					}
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
					// Transaction data in validation mode: raw data and value data change unit
					// system together; a conversion failure is logged and loading goes on.
					valueTx = (DataSetTx)data;
					Serializable raw = retrieveRawValueData(ds);
					if(raw instanceof DataSetTx){
						rawTx=(DataSetTx)raw;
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
					// For validation sources the comparison containers are rebuilt from the
					// comparison series in the current unit system, replacing the previous list in
					// place.
					if(ds instanceof ValidationDataSource){
						List<TimeSeriesContainer> compareContainers=((ValidationDataSource)ds).retrieveComparisonList();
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
				// Editor mode loads only from container lists; other lists stop here with nothing
				// shown.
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
				// An empty validation table is built from the metadata template and raw data,
				// showing the no-data card.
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

			// Missing or empty container data, with no template, also shows an empty table.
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


			// Any other data type stops without changing the view.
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
	
			// Registers this frame once per source, so status messages reach update without
			// duplicates.
			if(_dataSource!=null&&_dataSource.countObservers()<1){
				_dataSource.addObserver(this);
			}
	
			CardLayout layout = (CardLayout)plotPanel.getLayout();
			layout.show(plotPanel, PLOT_CARD);
			
			if(tsc!=null)
			{
				// The unit system inferred from the data's units replaces _unitSystem unless it is
				// 0.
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
				// The always-estimate preference is passed into the model as well.
				boolean missSelected=_preferences.getBoolean("alwaysEstimateMissing", true);
				if(tsc!=null)
				{
					// An untrimmed list shows the whole list window. The window is converted into
					// the data's zone when the container names one, and the model is padded to it.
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
							// The model needs a zone, so the list's zone id is lent to the
							// container for construction and then cleared again.
							tsc.timeZoneID= _dataSourceList.getTimeZone().getID();
							tableModel = new VerifyTimeSeriesDataSet(
									startTime, endTime, rawData, tsc, missSelected);
							tsc.timeZoneID=null;
						}
						tableModel.padToTimeWindow();
					}
					else
					{
						// A trimmed list uses the source's own window.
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
				if(data instanceof DataSetTx)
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
					// The y-axis name falls back to the units when there is no parameter, when the
					// parameter is invalid, or when its units cannot convert to the data units;
					// otherwise it is the parameter name with the placeholder units.
					TimeSeriesEditorDataSet tableModel = new TimeSeriesEditorDataSet(
							retrStartTime, retrEndTime, tsc)
					{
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
			
			// Missing estimates are filled right after loading when the menu option is on.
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
	 * Builds an empty model from the template and raw data so the table still shows its window and
	 * headers. The edit-all setting carries over from a previous validation model, and the no-data
	 * card replaces the plot.
	 */
	private void selectedBadDataSet(String name, int retrStartTime, int retrEndTime, DataSetTxTemplate valueTx, DataSetTx rawTx){
		TableModel oldModel = _dataTable.getModel();
		if(_mode == 1)
		{
			VerifyTSDataSetBase tableModel = new VerifyTimeSeriesDataSet(
					name, retrStartTime, retrEndTime, rawTx, valueTx);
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
		layout.show(plotPanel, MISSING_CARD);
	}

	/**
	 * Same as the version above but without raw data.
	 */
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
		layout.show(plotPanel, MISSING_CARD);
	}

	/**
	 * Resets the source window and reloads. It continues only for transaction data and an editor
	 * model, and detaches listeners that fillFormTSEditor registers again.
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
		_dataTable.removeTableChangeListener(this);
		tableModel.removeTableModelListener(this);

		fillFormTSEditor(tableModel);
	}

  /**
   * Reports that plot popup events are ignored.
   */
  private class MyG2dPanel extends G2dPanel {
    @Override
    public boolean ignorePopupPlotEvent() {
      return true;
    }
  } // END MyG2dPanel class

  /**
   * Installs a validation model. It copies the edit-all setting from the previous model, registers
   * listeners once, fills the counters and builds the plot lists, then selects the first flagged
   * row and sets buttons, precision and comparison state. Setup that needs menus or mode runs
   * through initComponents, and the plot panel is built by showComparisonAction.
   */
  private void fillForm(VerifyTimeSeriesDataSet tableModel) {

    if (tableModel == null) {
      return;
    }

    TableModel oldModel = _dataTable.getModel();
    if (oldModel instanceof VerifyTimeSeriesDataSet) {
      boolean editableData = ((VerifyTimeSeriesDataSet)oldModel).getEditableData();
      tableModel.setEditableData(editableData);
    }

    _dataTable.setModel(tableModel);
    setupTable();
    // Removing before adding keeps a single registration across repeated loads.
    _dataTable.removeTableChangeListener(this); // to prevent duplicate warnings
    _dataTable.addTableChangeListener(this);
    tableModel.removeTableModelListener(this);
    tableModel.addTableModelListener(this);
    _lsm = _dataTable.getSelectionModel();
    _lsm.removeListSelectionListener(this); // prevent duplicate msgs
    _lsm.addListSelectionListener(this);

    // handle null data
    if (_dataSetTxValue == null && _tscValue == null) {
      // Without value data a warning is shown and only the headers are set up.
      String message =  "DataSetTx for value data is null";
      JOptionPane.showConfirmDialog(this,
          message, "Warning!",
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.WARNING_MESSAGE);
      setupTableColumnHeaders();
      return;
    }

    // Counts come from the transaction when present, otherwise from the container.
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
    // Selects the first row whose revised quality is nonzero and not okay. If rows 0 to 2 are okay
    // and row 3 is not, row 3 is selected; with none, row 0.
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

    // After a load, the estimate buttons are enabled and accept stays off until an estimate
    // exists.
    setEnabled(_provideEstBtn, true, "", "");
    setEnabled(_estimateMissBtn, true, "", "");
    setEnabled(_estimateAllBtn, true, "", "");
    setEnabled(_acceptEstBtn, false, "", NO_ESTIMATE);
    setEnabled(_acceptAllBtn, true, "", "");

    // The comparison controls are enabled only when buildPlotData, run just above, found
    // comparison series.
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
    // Scaling to raw data is turned back on for every validation load.
    _optScaleToRawMenuItem.setState(true);
    _optScaleToRawMenuItem.setVisible(true);
    _scaleToRawValues = true;
    tableModel.setScaleToRawData(true);
    // A missing or out-of-range decimal choice falls back to 2.
    int precis = getSelectedPrecision();
    if (precis < 0 || precis > 6) {
      precis = 2;
    }
    setSelectedPrecision(precis);
    initComponents();
    // Builds the plot panel from the current comparison choice, so it runs after the plot lists
    // and controls are ready.
    showComparisonAction();
    setupTableColumnHeaders();
  }

  /**
   * Installs an editor model the same way but hides the counters, the edit-all controls and the
   * comparison checkbox and turns raw scaling off. Quality indices are used directly as row
   * numbers when picking the first flagged row.
   */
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
    _valuePanel.setVisible(false);
    buildPlotData();
    // handle select row on Flag modifications
    int rowselect = 0;
    int[] revisedQual = tableModel.getRevisedQuality();
    if (revisedQual != null && revisedQual.length > 0) {
      byte[] bytes = new byte[4];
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
    setEnabled(_acceptEstBtn, false, "", NO_ESTIMATE);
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

  /**
   * Builds the plot list as the table model, the scroll view and the interpolation line, then
   * appends comparisons. Colors follow: original, estimate points, revised, raw only when raw data
   * exists, then original and estimate. The shared lists are cleared and refilled, with _plotVec
   * taken before comparisons are added.
   */
  private void buildPlotData() {

    List<G2dObject> plotVec = new ArrayList<G2dObject>();

    List<G2dLineProperties> colorVec = new ArrayList<G2dLineProperties>();
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase) _dataTable.getModel();
    tableModel.setScaleToRawData(_optScaleToRawMenuItem.getState());
    // verify table data model
    plotVec.add(tableModel);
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

    _plotVec.addAll(plotVec);
    addComparisonData(plotVec, colorVec);
    _plotVecWithComparison.addAll(plotVec);
    _colorVec.addAll(colorVec);
  }

  /**
   * Replaces the plot panel, moving the selection and focus listeners off the old one. It adds the
   * single-point and multi-point edit tools by adapter class name and restores the saved tool.
   * Viewport double buffering is turned off.
   */
  private void buildPlotPanel(List<G2dObject> plotVec, List<G2dLineProperties> colorVec) {
    int selectedButton = _preferences.getInt("selectedTool", 0);
    _plotPnl.removeObjectSelectionListener(this);
    _plotPnl.removeFocusListener(_plotFocusListener);

    _plotPnl = new MyG2dPanel();
    _plotPnl.buildComponents(plotVec, colorVec);
    _plotPnl.setDisplayUnitsSystem(_unitSystem);

    Viewport[] viewports = _plotPnl.getViewports();
    for (int i=0; viewports != null && i < viewports.length; i++) {
      viewports[i].setDoubleBuffered(false);
    }

    ToolbarButtonProp toolProp = new ToolbarButtonProp();
    toolProp.up = "Images/edit.gif";
    toolProp.down = "Images/edit.gif";
    toolProp.over = "Images/edit.gif";
    toolProp.on = "Images/edit.gif";
    toolProp.adapter ="hec.dataui.tx.awt.ValidationEditAdapter";
    toolProp.toolTipText = "Single Point Edit";
    _plotPnl.addTool(toolProp);

    toolProp = new ToolbarButtonProp();
    toolProp.up = "Images/drawLine.gif";
    toolProp.down = "Images/drawLine.gif";
    toolProp.over = "Images/drawLine.gif";
    toolProp.on = "Images/drawLine.gif";
    toolProp.adapter ="hec.dataui.tx.awt.InterpolationLineAdapter";
    toolProp.toolTipText = "Multi-point Edit";
    _plotPnl.addTool(toolProp);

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
    // The list is cleared on every call, so sources without comparisons leave none behind.
    _comparisonDataList.clear();
    if (_dataSource == null || !(_dataSource instanceof ComparisonDataSource)) {
      return;
    }
    List<TimeSeriesContainer> compList =
        ((ComparisonDataSource)_dataSource).retrieveComparisonList();

    if (compList != null && compList.size() >= 1) {
      // Colors already used by the main series are removed from the comparison palette.
      List<Color> usedColors = new ArrayList<Color>();
      for (G2dLineProperties properties : colorVec) {
        usedColors.add(properties.getLineColor());
      }

      List<Color> comparisonColorList = buildComparisonColors(usedColors);

      int colorIndex = 0;
      for (TimeSeriesContainer tsCont : compList) {
        int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
        if (!UnitUtil.isValidUnitsSystem(unitSystem)) {
          unitSystem = _unitSystem;
        }
        // Containers whose type starts with "PER" are drawn as steps.
        boolean bAver = tsCont.type.toUpperCase().startsWith("PER");
        Units.convertUnits(tsCont, unitSystem);
        String paramName = tsCont.getParameterName();
        // An invalid parameter name that starts with an available parameter's name, ignoring case,
        // is replaced by that parameter.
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
        TimeSeriesDataSetBase comparisonDataSet = new TimeSeriesDataSetBase(tsCont) {
          @Override
          public String getYAxisName() {
            String unitString = getData().units;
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
        comparisonDataSet.name = tsCont.getShortName();
        if (comparisonDataSet != null) {
          plotVec.add(comparisonDataSet);

          // Colors cycle through the remaining palette when there are more comparisons than
          // colors.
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
          _comparisonDataList.add(comparisonDataSet);
        }
      }
    }
  }

  /**
   * Seven colors minus those in use, in a fixed order; when blue is in use, red comes first.
   */
  private List<Color> buildComparisonColors(List<Color> usedColors) {
    List<Color> comparisonColorList = new Vector<Color>(7);
    comparisonColorList.add(Color.blue);
    comparisonColorList.add(Color.red);
    comparisonColorList.add(Color.green.darker());
    comparisonColorList.add(Color.darkGray);
    comparisonColorList.add(Color.magenta);
    comparisonColorList.add(Color.orange);
    comparisonColorList.add(Color.black);

    comparisonColorList.removeAll(usedColors);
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

  /**
   * Replaces the selection with the listener detached, scrolls when the first row is out of view,
   * then updates the buttons once. With rows 16 pixels high, row 100 sits at 1600; if the view
   * covers 0 to 400, the scroll value becomes 1400, centering the row.
   */
  private boolean setSelectedRows(int[] selectedRows) {
    // a hack to determine if the top of the view needs to be moved

    if (_dataTable != null && _scrollPane != null
        && selectedRows != null && selectedRows.length >= 1) {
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
      return false;
    }
  }

  /**
   * Searches from the current position for the next flagged value.
   * Puts the selection at this point, if found
   * @param dir int - 1 for forward, -1 for backwards
   */
  private void nextFlaggedValue(int dir) {

    // Only 1 (forward) and -1 (backward) are accepted; other values return without searching.
    if (dir != 1 && dir != -1) {
      return;
    }
    boolean searchDown = dir == 1;

    int currentRow = _dataTable.getSelectedRow();
    int nrows = _dataTable.getRowCount();
    VerifyTSDataSetBase tableModel = (VerifyTSDataSetBase)_dataTable.getModel();
    // The model searches from the current row; a result outside the table leaves the selection
    // unchanged.
    int ifound = tableModel.getNextFlaggedValue(currentRow, searchDown);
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
    // Only data sources post messages; the text is appended on the event thread.
    if (!(o instanceof DataSource)) {
      return;
    }

    Runnable run = new UpdateRunnable(arg);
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

  /**
   * Writes the plot properties to a chosen file, adding the ".template" extension when missing and
   * asking before replacing an existing file. Write errors are logged and reported.
   */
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

      if (file == null && state == JFileChooser.APPROVE_OPTION) {
          JOptionPane.showMessageDialog(this, "Please select a file!",
                                        "File Error",
                                        JOptionPane.ERROR_MESSAGE);
          return;
      }

      if (file == null) {
          return;
      }

      String path = file.getPath();
      if (!path.endsWith(".template")) {
          path = path.concat(".template");
          file = new File(path);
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
        LOGGER.atWarning().withCause(e).log("Error writing to " + path);
        RMAIO.postError(this, "Error writing to " + path + ":\n" + e.getMessage());
        }
  }

  private void importProperties() {
    readLocal();
  }

  /**
   * Reads plot properties from a chosen file, adding the ".template" extension when missing, and
   * applies them to the plot. Any failure is logged.
   */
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

    // Only page 0 prints.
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
    // Scales down only when the plot exceeds the page; an 800-wide plot on a 540-wide page gets a
    // scale of 0.675.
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

    // The title font shrinks one point at a time until the title fits the scaled plot width, then
    // the title is centred.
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
    // The footer takes two lines of height, so the vertical scale is recomputed for the smaller
    // area.
    if (_useLocalPageFormat  && _printProperties.usePageNumber()) {
      String pageStr = "Page: " + (pageIndex + 1) ;
      int pageStrLen = g.getFontMetrics().stringWidth(pageStr);
      g2.drawString(printDateStr, 2, (int)(pageHeight - fontDesent));
      g2.drawString("Page: " + (pageIndex + 1),
                    (int)(plotWidthOnPage / 2 - pageStrLen / 2), (int)(pageHeight - fontDesent));

      pageHeight -= (2 * fontHeight);

      if (plotHeight >= pageHeight)
        scaleY = pageHeight / plotHeight;
    }

    // The plot is drawn one font height down, below the title, and every transform is undone
    // afterwards.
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

    // Margins in inches times 72 points per inch; a one-inch left margin puts the imageable area
    // at x = 72 on the default paper.
    _pageFormat.setOrientation(_printProperties.getLayout());
    Margin margin = _printProperties.getMargins();

    Paper paper = new Paper();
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
    // This frame prints every page.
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
    // The pageable reports a single page, matching print.
    return 1;
}

/*-----------------------------------------------------------------*/
/*           copies the selected rows in the table                 */
/*-----------------------------------------------------------------*/
/**
 * Copies the selected rows in the table to the clipboard.
 */
public void copyTable() {

  // Copies through the table's own copy support.
  if (_dataTable == null) {
      return;
  }
  _dataTable.copy();
}

/**
 * Returns two tab-separated lines: group labels, and column headers with embedded newlines turned
 * into spaces. Each group label appears once, at its first column, and columns already covered get
 * a tab. Only the first group line is returned.
 */
public String copyTableHeader()
  {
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

          if (first || displayedHeaders.containsKey(cGroup))
            {
            tmp = line;
            }
          else
            {
            if (headerLines.size() < headerLine)
              {
              tmp = new StringBuilder();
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
        line.append(tabStr);
        }
      }
    }
  return line + "\n" + lastLine;
  }

  /**
   * Exports the whole table with tabs and headers, strips carriage returns, and puts the text on
   * the system clipboard.
   */
  public void copyAll() {

    if (_dataTable == null) {
        return;
    }
    StringWriter sw = new StringWriter();
    BufferedWriter bw = new BufferedWriter(sw);
        _dataTable.exportData(bw, '\t', true);
    try{bw.flush();} catch (Exception e) {return;}


    Clipboard cb = getToolkit().getSystemClipboard();
    StringBuilder strbuf = new StringBuilder(sw.toString());
    int len = strbuf.length();
    StringBuilder strbufnew = new StringBuilder(strbuf.length());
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
      // Throws a RuntimeException unless RMAIO reports OS type 0 or 1. It then paints the title
      // and plot into a metafile canvas enlarged by TITLE_OFFSET and copies that to the clipboard.
      if(RMAIO.getOSType() != 1 && RMAIO.getOSType() != 0)
      {
        throw new RuntimeException("Cannot copy metafile to clipboard on any OS other than WINDOWS!!");
      }
      WMF wmf = new WMF();
      Dimension d = _plotPnl.getSize();
      WMFGraphics2D g = new WMFGraphics2D(wmf, d.width, d.height+TITLE_OFFSET, _plotPnl.getForeground(), _plotPnl.getBackground());
      paintGfx(g);
      try
        {
        WMFUtil.writePlaceableWMFToClipboard(wmf, 0, 0, d.width, d.height+TITLE_OFFSET, Toolkit.getDefaultToolkit().getScreenResolution());
        }
      catch (IOException ex)
        {
        String messge = "The following error occured while writing wmf File to Clipboard:\n" + ex.getMessage();
        RMAIO.postError(this, messge);
        LOGGER.at(Level.SEVERE).withCause(ex).log(messge);
        }
  }

  /**
   * Shrinks the font until the title fits the panel width, draws it centred near the top, then
   * shifts down and paints the plot below.
   */
  private void paintGfx(Graphics g)
  {
    String line = getTitle();
    Dimension d = _plotPnl.getSize();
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

    g.translate(0, fontHeight - fontDescent);
    g.setColor(Color.black);
    // The title is centred over the panel-wide canvas.
    int xTitleLoc = (d.width - lineWidth) / 2;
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
	  // Acts only when the table lacks focus, since the focused table handles arrows itself; stops
	  // at the last row.
	  if (!_dataTable.hasFocus())
	  {
	    int currentRow = _dataTable.getSelectedRow();
	    if(currentRow < _dataTable.getNumRows() - 1) {
	      setSelectedRow(++currentRow);
	    }
	  }
  }

  /**
   * Selects previous row
   */
  public void upArrowKey()
  {
	  // Acts only when the table lacks focus.
	  if (!_dataTable.hasFocus())
	  {
      int currentRow = _dataTable.getSelectedRow();
      // Decrements only when a row above this one exists.
      if(currentRow > 0) {
        setSelectedRow(--currentRow);
      }
    }
  }

  /**
   * Selects next flagged value
   */
  public void altDownArrowKey()
  {
    // Moves forward to the next flagged value.
    nextFlaggedValue(+1);
  }

  /**
   * Selects previous flagged value
   */
  public void altUpArrowKey()
  {
    // Moves backward to the previous flagged value.
    nextFlaggedValue(-1);
  }

  /**
   * Routes closing of this frame to the save prompt, and gives the table focus after the window
   * opens.
   */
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
          SwingUtilities.invokeLater( () -> {
              _dataTable.requestFocus();
              _dataTable.requestDefaultFocus();
          });
      }
    }

  /**
   * Appends a data-source message to the message area, adding a newline first unless the message
   * both starts and ends with one. Moving the caret to the end keeps the newest message in view.
   */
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
      String sMsg = _arg.toString();
      if (sMsg.charAt(0) != '\n' || sMsg.charAt(sMsg.length() - 1) != '\n')
        textAreaMessages.append("\n");
      if (sMsg.charAt(sMsg.length() - 1) == '\n')
        textAreaMessages.append(sMsg);
      else
        textAreaMessages.append(sMsg);
      textAreaMessages.setCaretPosition(textAreaMessages.getText().length());
 
    }
  }

  /**
   * Sets the tooltip that matches the state and then the state, so disabled controls explain why
   * they are off.
   */
  private void setEnabled(JComponent component, boolean bEnabled, String enabledToolTip, String disabledToolTip)
  {
    if(bEnabled)
      component.setToolTipText(enabledToolTip);
    else
      component.setToolTipText(disabledToolTip);
    component.setEnabled(bEnabled);
  }

  /**
   * Raw data arriving as TimeSeries is wrapped in a DataSetTx so it follows the same paths as
   * transaction data.
   */
  private Serializable retrieveRawValueData(DataSource ds) {
    Serializable data = ds.retrieveRawData();
    if (data instanceof TimeSeries) { // this is a wrapper on TIMESERIES
      data = new DataSetTx((TimeSeries)data);
    }
    return data;
  }

  /**
   * Value data arriving as TimeSeries is wrapped in a DataSetTx likewise.
   */
  private Serializable retrieveValueData(DataSource ds) {
    Serializable data = ds.retrieveValueData();
    if (data instanceof TimeSeries) { // this is a wrapper on TIMESERIES
      data = new DataSetTx((TimeSeries)data);
    }
    return data;
  }

  /**
   * TimeSeriesTemplate metadata is wrapped as DataSetTxTemplate, which selectDataSet checks for
   * when no data arrives.
   */
  private Serializable getRetrieveMetaData(DataSource ds) {
    Serializable retrieveMetadata = ds.getRetrieveMetadata();
    if (retrieveMetadata instanceof TimeSeriesTemplate) { // this is a wrapper on TIMESERIES metadata
      retrieveMetadata = new DataSetTxTemplate((TimeSeriesTemplate)retrieveMetadata);
    }
    return retrieveMetadata;
  }

  private void deleteValues(DataSource ds, Serializable newRevised, TimeWindowMap timeWindowMap) {
    // A transaction is unwrapped to its TimeSeries before the source deletes values in the
    // windows.
    if (newRevised instanceof DataSetTx) {
      newRevised = ((DataSetTx)newRevised).getTimeSeries();
    }
    ds.deleteValues(newRevised, timeWindowMap);
  }

  /**
   * stores the provided 'revised' data back to the original source provider
   */
  private boolean storeRevisedData(DataSource ds, Serializable revisedData) {
    // A transaction is unwrapped to its TimeSeries before storing; the source's result is
    // returned.
    if (revisedData instanceof DataSetTx) {
      revisedData = ((DataSetTx)revisedData).getTimeSeries();
    }
    return ds.storeRevisedData(revisedData);
  }

}
