package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;
import hec.data.tx.DataSetTx;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.ObjectSelectionListener;
import hec.gfx2d.PrintProperties;
import hec.gui.HelpFrame;
import hec.io.TimeSeriesContainer;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.prefs.Preferences;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelListener;
import rma.swing.FlatPanelButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.event.TableChangeListener;

/*
 * Verification dialog that shows data sources and their plots.
 */
public class VerifyDataDlg extends HelpFrame implements ItemListener,
        ActionListener, TableChangeListener,
        KeyListener, PopupMenuListener, ObjectSelectionListener,
        TableModelListener, Observer, Printable, Pageable,
        ListSelectionListener {

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    private static final String FIRST_RECORD = "First record";
    private static final String LAST_RECORD = "Last record";
    private static final String NO_DATA = "No Data";
    private static final String NO_ESTIMATE = "No estimate";
    private static final String ESTIMATE_CELL_DISABLED = "Estimate cell is disabled";
    private static final String MISSING_CARD = "MISSING_CARD";
    private static final String PLOT_CARD = "PLOT_CARD";
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -6953361551900009841L;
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
     * These stay null until assigned elsewhere, so readers must handle the unset state.
     */
    DataSetTx _dataSetTxValue = null;
    TimeSeriesContainer _tscValue = null;


    /**
     * These are null until a list is supplied; the public constructor fills the list through
     * setDataSourceList.
     */
    DataSourceList _dataSourceList = null;
    DataSource _dataSource = null;

    ListSelectionModel _lsm;
    ScrollViewData _scrollViewData = null;
    /**
     * Both cursors are created once and reused, which avoids a lookup on every busy or idle
     * switch.
     */
    Cursor _waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    Cursor _defaultCursor = Cursor.getDefaultCursor();
    boolean _dataModified = false;

    PrintProperties _printProperties = new PrintProperties();
    PageFormat _pageFormat;


    boolean _useLocalPageFormat = true;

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
    MyG2dPanel _plotPnl = new MyG2dPanel();
    JPanel _missingDataMsg = new JPanel(new GridBagLayout());
    RmaJTable _dataTable;
    JScrollPane _scrollPane;
    JSplitPane _splitPane;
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
            // The value being typed is committed before the repaint, so the plot shows the edited
            // value rather than the stale one. If no edit is pending, nothing is committed or
            // repainted.
            if (_dataTable.isEditing()) {
                _dataTable.commitEdit(true);
                _plotPnl.repaint();
            }
        }
    };

    /**
     * This matches the unit system the constructors pass when none is given.
     */
    private int _unitSystem = 1;
    private boolean _scaleToRawValues = true;
    /**
     * The list references are final, but their contents are added to and cleared in place.
     */
    private final List<G2dObject> _comparisonDataList = new ArrayList<>();
    private final List<G2dObject> _plotVec = new ArrayList<>();
    private final List<G2dObject> _plotVecWithComparison = new ArrayList<>();
    private final List<G2dLineProperties> _colorVec = new ArrayList<>();
    private int _mode = 0;
    private boolean _showSaveAs = true;
    private boolean _showPlotTool = true;
    private boolean _showTabulateTool = true;
    private boolean _showAddDataBtn = true;
    private boolean _showDeleteDataBtn = true;
    /**
     * Flag indicating if this dialog has been initialized
     */
    private boolean _initPerformed = false;

    /**
     * The unit system defaults to 1, which matches the initial value of _unitSystem.
     */
    public VerifyDataDlg(DataSourceList dsl) {
        this(dsl, 1);
    }

    /**
     * The dsl argument must not be null; its mode is read before anything else, so null throws a
     * NullPointerException. The same mode sets both the title and setMode.
     */
    public VerifyDataDlg(DataSourceList dsl, int unitSystem) {
        this(VerifyDataDlg.getTitle(dsl.getMode()), dsl.getMode(),
                unitSystem);
        // setMode runs before setDataSourceList, so the list is attached after the mode is already
        // set.
        setMode(dsl.getMode());
        setDataSourceList(dsl);

    }

    /**
     * The title is applied after the delegated constructor finishes, so it replaces any title set
     * during that initialization.
     */
    private VerifyDataDlg(String title, int mode, int unitSystem) {
        this(mode, unitSystem);
        setTitle(title);
    }

    /**
     * The unit system defaults to 1 here, the same default as the public single-argument
     * constructor.
     */
    private VerifyDataDlg(String title, int mode) {
        this(mode, 1);
        setTitle(title);
    }

    private class MyG2dPanel extends G2dPanel {
        public boolean ignorePopupPlotEvent() {
            // This always returns true, so the plot panel reports that it ignores popup plot
            // events.
            return true;
        }
    }

}
