package hec.dataui.tx.awt;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.TsContainerDataSource;
import hec.gfx2d.ObjectSelectionListener;
import hec.gui.HelpFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Observer;
import java.util.Vector;
import java.util.prefs.Preferences;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelListener;
import mil.army.usace.hec.metadata.UnitUtil;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.event.TableChangeListener;

/**
 * Frame for checking and editing one data set at a time: a plot over a table, with counts of
 * rejected, questionable and missing values. The frame registers itself as the action listener for
 * its buttons and check boxes.
 */
public class VerifyDataDlg extends HelpFrame implements ItemListener, ActionListener
                                                      , TableChangeListener, KeyListener
                                                      , PopupMenuListener
                                                      , ObjectSelectionListener
                                                      , TableModelListener
                                                      , Observer, Printable
                                                      , Pageable, ListSelectionListener{
    /**
     * The constructor reads this as the window title, so a change affects only frames built
     * afterwards.
     */
    public static String _programName = "Data Verification";
    protected Preferences _preferences;

    ListSelectionModel _lsm;
    RmaJIntegerField _rejValInt = new RmaJIntegerField(0,5);
    RmaJIntegerField _qstValInt = new RmaJIntegerField(0,5);
    RmaJIntegerField _misValInt = new RmaJIntegerField(0,5);
    JPanel           _valuePanel = new JPanel(new GridBagLayout());
    JPanel           _rejValPnl = new JPanel(new GridBagLayout());
    JPanel           _qstValPnl = new JPanel(new GridBagLayout());
    JPanel           _misValPnl = new JPanel(new GridBagLayout());
    /**
     * The border titles pair with the tooltips set in the constructor: rejected, questionable and
     * missing.
     */
    TitledBorder     _rejValBdr = new TitledBorder(new EtchedBorder(), "R");
    TitledBorder     _qstValBdr = new TitledBorder(new EtchedBorder(), "Q");
    TitledBorder     _misValBdr = new TitledBorder(new EtchedBorder(), "M");
    MyG2dPanel        _plotPnl = new MyG2dPanel();    
    JPanel           _missingDataMsg = new JPanel(new GridBagLayout());
    RmaJTable        _dataTable;
    JScrollPane      _scrollPane;
    JSplitPane _splitPane;
    RmaJCheckBox editableDataCheckBox = new RmaJCheckBox("Edit All Data");
    RmaJCheckBox _jCheckBox_showComparisons = new RmaJCheckBox("Show Comparisons in Plot");
    JButton          _provideEstBtn = new JButton("Estimate");
    JButton			 _estimateMissBtn = new JButton("Estimate Missing");
    JButton          _estimateAllBtn = new JButton("Estimate All");
    JButton          _acceptEstBtn = new JButton("Accept");
    JButton          _acceptAllBtn = new JButton("Accept All");
    JButton          _addBtn = new JButton("Add Data");
    JButton          _deleteBtn = new JButton("Delete Data");
    JButton          _timeWindowBtn = new JButton("Time Window");
    JButton          _prevBtn = new JButton("< Previous Data Set");
    JButton          _nextBtn = new JButton("Next Data Set >");
    JButton          _saveNextBtn = new JButton("Save and Next >");
    JTextArea textAreaMessages;
    RmaJComboBox<DataSource>     jComboDataSource = new RmaJComboBox<DataSource>();
    
    JPanel plotPanel;

    /**
     * Kept unless the constructor receives a valid unit system.
     */
    private int _unitSystem = 1;
    
    class SymWindow extends WindowAdapter{
        public void windowClosing(WindowEvent event){
            Object object = event.getSource();
            // Only closing events from this frame are forwarded.
            if (object == VerifyDataDlg.this){
                VerifyDataDlg_WindowClosing(event);
            }
        }
        
        public void windowOpened(WindowEvent event){
            // Focus is moved to the table only after the window has opened and its pending events
            // have run. The arrow-key actions on the content pane fire on key release, and only
            // while the focused component is inside the content pane, so they work from the first
            // key press.
            SwingUtilities.invokeLater(() -> {
                _dataTable.requestFocus();
                _dataTable.requestDefaultFocus();
            }
            );
        }
    }

    /**
     * Shows the full versioned name of the value container when a TsContainerDataSource has one,
     * and otherwise the data source's own name. A value that is not a DataSource gets a null name,
     * which the default renderer shows as empty text.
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
            // The quality-flag suffix is added in every mode except 1, and only for DataSource
            // values.
            if(value instanceof DataSource && _mode != 1 && ((DataSource) value).hasQuality()){
                dsName = dsName + " (Has Quality Flags)";
            }

            // The computed string, not the data source, is passed on, so the default renderer
            // shows it as the cell text.
            Component comp = super.getListCellRendererComponent(list, dsName, index, isSelected, cellHasFocus);
            // The tooltip is set again each time a cell is rendered, so it follows the item
            // currently being drawn.
            setComboToolTip(value, list);
            return comp;
        }
    }
    
    /**
     * Mode 0 adds the Estimate Missing button; mode 1 drops the quality-flag suffix in the data
     * set list.
     */
    private VerifyDataDlg(int mode, int unitSystem){
        super();
        // An invalid unit system is ignored and the field keeps its default of 1.
        if (UnitUtil.isValidUnitsSystem(unitSystem)){
            _unitSystem = unitSystem;
        }
        // The node follows the package of the runtime class, so a subclass in another package
        // reads and writes different preferences.
        _preferences = Preferences.userNodeForPackage(getClass());
        // Closing does nothing by default, so whether the frame closes is left entirely to
        // VerifyDataDlg_WindowClosing, reached through SymWindow.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.getContentPane().setLayout(new BorderLayout());

        JToolBar toolbar = buildToolbar();
        getContentPane().add(toolbar, BorderLayout.NORTH);
        JPanel mainPanel = new JPanel(new GridBagLayout());
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
        this.setSize(800,800);
        this.setLocation();
        this.setTitle(_programName);
        buildMenu();

        GridBagConstraints gbc = new GridBagConstraints();
        JPanel topPanel = new JPanel(new GridBagLayout());
        // mainPanel rows: 0 holds the selectors and counts, 1 the plot and table, 3 the check
        // boxes and 4 the messages. Row 2 is empty, and GridBagLayout gives it no height. Only row
        // 1 has vertical weight, so it takes all spare height.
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
        // This row sits under the combo box in its column, so the navigation buttons line up with
        // the list rather than with the label.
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
        // The counts sit to the right of the data set selector, and both have weight 1, so they
        // share the spare width.
        topPanel.add(_valuePanel, gbc);

        // The constraints object from the previous add is reused. GridBagLayout copies constraints
        // when a component is added, so changing it here leaves topPanel's placement of
        // _valuePanel as it was.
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
        // MISSING_CARD is added before PLOT_CARD, and CardLayout shows the first card added, so
        // "No Data" is what appears until the plot card is selected by name.
        plotPanel.add(_missingDataMsg, "MISSING_CARD");
        _missingDataMsg.setBackground(Color.white);
        JLabel jlMissing = new JLabel("No Data");
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = RmaInsets.insets(5,5,5,5);
        _missingDataMsg.add(jlMissing, gbc);

        // The plot is given a single plot object before its card is added.
        Vector plotvec = new Vector<>();
        plotvec.addElement(getValuePlotArray());
        _plotPnl.setPlotObjects(plotvec);
        plotPanel.add(_plotPnl, "PLOT_CARD");

        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.fill = GridBagConstraints.BOTH; gbc.anchor = GridBagConstraints.SOUTH;
        gbc.insets = new Insets(5, 32, 5, 0);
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
        _lsm = _dataTable.getSelectionModel();
        // The plot is on top and the table below. The divider position is set at the end of the
        // constructor.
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
        
        // Each button takes the next row from this counter, so leaving out Estimate Missing
        // outside mode 0 leaves no gap in the column.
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
        // GridBagLayout ignores invisible components, so this row takes no space and its weight
        // does not count. Delete's weighty then takes the spare height, which keeps the buttons
        // packed at the top.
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
        // The empty column 1 and this box's weight push both check boxes to the left.
        gbc.gridx = 2; gbc.gridy = 0; gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5,5,5,5);
        btnPanel.add(_jCheckBox_showComparisons,gbc);

        //message box------------------------
        String message = "";
        int rows=1;
        int columns=40;
        textAreaMessages = new JTextArea(message, rows, columns);
        textAreaMessages.setBackground(Color.lightGray);
        textAreaMessages.setEditable(false);
        textAreaMessages.setRows(1);
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 4; gbc.weightx = 1.0;
        gbc.gridwidth = 1; gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL; gbc.anchor = GridBagConstraints.SOUTH;
        gbc.insets = RmaInsets.insets(0,5,5,5);
        // The scroll pane reports the text area's minimum size as its own, so this row is sized
        // from the text area when the frame is too small for preferred sizes.
        JScrollPane scrollPane = new JScrollPane(textAreaMessages,  JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER){
            @Override
            public Dimension getMinimumSize() {
                return textAreaMessages.getMinimumSize();
            }
        };
        mainPanel.add(scrollPane, gbc);

        SymWindow aSymWindow = new SymWindow();
        this.addWindowListener(aSymWindow);
        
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

        _rejValInt.setColumns(5);
        _qstValInt.setColumns(5);
        _misValInt.setColumns(5);

        // The counts are display only and cannot be typed into.
        _rejValInt.setEditable(false);
        _qstValInt.setEditable(false);
        _misValInt.setEditable(false);
        
        // Buttons that need loaded data or a neighbouring data set start disabled. Accept, Add and
        // Delete keep their state.
        setEnabled(_provideEstBtn,false, "", "No Data");
        setEnabled(_estimateMissBtn,false, "", "No Data");
        setEnabled(_estimateAllBtn,false, "", "No Data");
        setEnabled(_acceptAllBtn,false, "", "No Data");
        setEnabled(_prevBtn,false, "", "First record");
        setEnabled(_nextBtn,false, "", "Last record");
        setEnabled(_saveNextBtn,false, "", "Last record");
        // Alt+E and Alt+A trigger Estimate and Accept. They do not clash with the Alt+arrow
        // actions.
        _provideEstBtn.setMnemonic('E');
        _acceptEstBtn.setMnemonic('A');
        
        // This runs after every component has been added, so the preferred size covers the whole
        // layout. The divider goes at half the frame's preferred height, measured from the top of
        // the split pane; for example, a preferred height of 700 puts it 350 pixels down.
        java.awt.Dimension dm = getPreferredSize();
        int loc = dm.height/2;
        _splitPane.setDividerLocation(loc);
    }
       
    /**
     * Mode 1 gives "Data Validation Editor"; any other value gives "Graphical Editor".
     */
    private static String getTitle(int mode){
        if (mode == 1){
            return "Data Validation Editor";
        }else{
            return "Graphical Editor";
        }
    }    
}
