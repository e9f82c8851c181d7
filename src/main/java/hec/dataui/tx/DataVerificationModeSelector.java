/*
 * Shows a dialog where the user chooses where time series verification gets its sources: the
 * DataSource map behind the desktop icons, or a list file picked from a combo box. The dialog also
 * holds display filter options. The public constructors chain into one that builds the widgets,
 * stores the context, names the transaction, creates a first ValidationDataSourceList, attaches
 * listeners, fills the combo and restores saved preferences, then selects a starting mode. The
 * mode radio buttons keep _dataSourceList filled for icon mode, while list mode builds its list
 * only inside getDataSourceList. Once the dialog is hidden, getCanceled tells whether Cancel or
 * the window close ended it, and getDataSourceList returns the chosen sources.
 */
package hec.dataui.tx;

import hec.appInterface.Application;
import hec.appInterface.Workspace;
import hec.db.DataAccessFactory;
import hec.db.DbException;
import hec.heclib.util.HecTime;
import hec.io.DssManagerBridge;
import hec.io.FilePath;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * Used to select the Data Sources and Validation Mode to use in Time Series Data Verification Editor.
 * You can choose to use the time series sources currently represented by icons in a desktop, or to select a list and
 * use the time series datasources contained in that list file.
 */
public class DataVerificationModeSelector extends RmaJDialog
{
    private static final long serialVersionUID = 5142253137065247738L;

    /**
     * The program's name.
     */
    public static String _programName = "Select Data Validation Sets";

    /*
     * Data fields.
     */
    Vector _fileIdentifiers;
    /**
     * Owner for the error messages that RMAIO.postError shows in getDataSourceList.
     */
    JFrame _parent;
    /**
     * Values are cast to DataSource and copied into _dataSourceList in the TreeMap's key order. A
     * null or empty map disables the Icons button.
     */
    TreeMap _dataSourcesMap = null;
    DataAccessFactory _dataAccessFactory;
    DssManagerBridge _dssManagerBridge;
    DssManagerBridge _dssRemoteManagerBridge;
    Preferences _preferences;
    /**
     * May be null. List mode then fills it from ValidationStoreThreadUtil the first time
     * getDataSourceList builds a list.
     */
    IValidationStoreThreadFactory _validationThreadFactory = null;
    /**
     * Set by buildTransactionName before the first ValidationDataSourceList is built, and passed
     * to every list built afterward.
     */
    String _transactionName = "";
    HecTime _startTime;
    HecTime _endTime;
    TimeZone _timeZone;
    /**
     * Only cancelPressed changes it, and only to true, so OK or an untouched dialog reports false.
     */
    boolean _canceled= false;

    /*
     * GUI components.
     */
    ButtonGroup _listButtonGroup= null;
    JRadioButton _adHocModeJRadioButton= null;
    JRadioButton _listModeJRadioButton= null;
    JComboBox _selectionList= null;
    JCheckBox _showComparisons= null;

    ButtonGroup _displayButtonGroup= null;
    JRadioButton _displayAllLocs= null;
    JRadioButton _displaySpecificLocs= null;
    JCheckBox _showQuestionable= null;
    JCheckBox _showMissing= null;
    JCheckBox _showRejected= null;

    ReflectMultiListener _listener= new ReflectMultiListener();

    /**
     * In icon mode, the list that the mode listener refills. In list mode, getDataSourceList
     * replaces it with a list read from the chosen file.
     */
    private DataSourceList _dataSourceList= null;
    private Workspace _wksp= null;
    /**
     * getDataSourceList passes the inverse of this box to setTrim, so unchecked means trimmed
     * data.
     */
    private JCheckBox _showFullTimeWindow;

    /**
     * Constructor
     * @param parent
     */
    private DataVerificationModeSelector(JFrame parent)
    {
        super(parent,true);
        _parent= parent;
        // Content grid: rows 0 to 2 hold the mode buttons and the list combo, row 4 the options
        // panel and row 5 the OK/Cancel panel. Nothing is placed in row 3.
        getContentPane().setLayout(new GridBagLayout());
        setLocation();
        setTitle(_programName);

        // use currently selected data sources button.
        _listButtonGroup= new ButtonGroup();
        // Icon mode button. Selecting it lets the mode listener copy _dataSourcesMap into
        // _dataSourceList.
        _adHocModeJRadioButton= new JRadioButton("Icons");
        _adHocModeJRadioButton.setMnemonic('A');
        // Sharing a ButtonGroup with the List button keeps at most one mode selected at a time.
        _listButtonGroup.add(_adHocModeJRadioButton);
        GridBagConstraints gbc= new GridBagConstraints();
        gbc.gridx= 0;
        gbc.gridy= 0;
        gbc.insets= RmaInsets.INSETS5500;
        gbc.anchor= GridBagConstraints.NORTHWEST;
        getContentPane().add(_adHocModeJRadioButton,gbc);

        // use time series datasources from list button.
        _listModeJRadioButton= new JRadioButton("List");
        _listModeJRadioButton.setMnemonic('L');
        _listButtonGroup.add(_listModeJRadioButton);
        gbc= new GridBagConstraints();
        gbc.gridx= 0;
        gbc.gridy= 1;
        gbc.insets= RmaInsets.INSETS5500;
        gbc.anchor= GridBagConstraints.NORTHWEST;
        getContentPane().add(_listModeJRadioButton,gbc);

        // list selection combo box.
        JLabel selListLabel= new JLabel("Selection List");
        gbc= new GridBagConstraints();
        gbc.gridx= 0;
        gbc.gridy= 2;
        // The extra left inset indents the label under the mode buttons.
        gbc.insets= RmaInsets.insets(5,10,0,0);
        gbc.anchor= GridBagConstraints.NORTHWEST;
        getContentPane().add(selListLabel,gbc);


        _selectionList= new JComboBox();
        gbc= new GridBagConstraints();
        gbc.gridx= 1;
        gbc.gridy= 2;
        // weightx of 1 gives the combo all the extra width of column 1.
        gbc.weightx= 1;
        gbc.insets= RmaInsets.INSETS5555;
        gbc.fill= GridBagConstraints.HORIZONTAL;
        gbc.anchor= GridBagConstraints.NORTHWEST;
        getContentPane().add(_selectionList,gbc);

        // options panel.
        JPanel displayOptionsPanel= new JPanel(new GridBagLayout());
        gbc= new GridBagConstraints();
        gbc.gridx= 0;
        gbc.gridy= 4;
        // Spans both columns and takes extra space in both directions, so resizing grows the
        // options area.
        gbc.gridwidth= 2;
        gbc.weightx= 1;
        gbc.weighty= 1;
        gbc.insets= RmaInsets.insets(10,5,5,5);
        gbc.fill= GridBagConstraints.BOTH;
        gbc.anchor= GridBagConstraints.NORTHWEST;
        getContentPane().add(displayOptionsPanel,gbc);
        displayOptionsPanel.setBorder(new TitledBorder("Display Options"));

        _showFullTimeWindow= new JCheckBox("Show Data For Full Time Window");
        _showFullTimeWindow.setMnemonic('T');
        gbc= new GridBagConstraints();
        gbc.gridx= 0;
        gbc.gridy= 0;
        gbc.insets= RmaInsets.INSETS5500;
        gbc.anchor= GridBagConstraints.NORTHWEST;
        displayOptionsPanel.add(_showFullTimeWindow,gbc);


        /*
         * Hidden for now.
         */
        _showComparisons= new JCheckBox("Show Comparisons");
        _showComparisons.setMnemonic('C');
        _showComparisons.setVisible(false);
        gbc= new GridBagConstraints();
        gbc.gridx= 0;
        gbc.gridy= 1;
        gbc.insets= RmaInsets.INSETS5500;
        gbc.anchor= GridBagConstraints.NORTHWEST;
        displayOptionsPanel.add(_showComparisons,gbc);

        /*
         * Show All Locations radio button.
         */
        _displayButtonGroup= new ButtonGroup();
        _displayAllLocs= new JRadioButton("Display All Locations");
        _displayAllLocs.setMnemonic('D');
        _displayButtonGroup.add(_displayAllLocs); 
        gbc= new GridBagConstraints();
        gbc.gridx= 0;
        gbc.gridy= 2;
        gbc.insets= RmaInsets.INSETS5500;
        gbc.anchor= GridBagConstraints.NORTHWEST;
        displayOptionsPanel.add(_displayAllLocs,gbc);

        /*
         * Display specific quality flags radio button.
         */
        _displaySpecificLocs= new JRadioButton("Display Locations With Specific Quality Flags");
        _displaySpecificLocs.setMnemonic('F');
        _displayButtonGroup.add(_displaySpecificLocs);
        gbc= new GridBagConstraints();
        gbc.gridx= 0;
        gbc.gridy= 3;
        gbc.insets= RmaInsets.INSETS5500;
        gbc.anchor= GridBagConstraints.NORTHWEST;
        displayOptionsPanel.add(_displaySpecificLocs,gbc);

        /*
         * Panel to hold which kinds of records to show.
         */
        JPanel showPanel= new JPanel(new GridBagLayout());
        gbc= new GridBagConstraints();
        gbc.gridx= 0;
        gbc.gridy= 4;
        gbc.gridwidth= 2;
        gbc.weightx= 1;
        gbc.weighty= 1;
        gbc.insets= RmaInsets.insets(10,5,5,5);
        gbc.fill= GridBagConstraints.VERTICAL;
        gbc.anchor= GridBagConstraints.NORTHWEST;
        displayOptionsPanel.add(showPanel,gbc);

        /*
         * Show Questionable check box.
         */
        _showQuestionable= new JCheckBox("Questionable");
        _showQuestionable.setMnemonic('Q');
        gbc= new GridBagConstraints();
        gbc.gridx= 0;
        gbc.gridy= 0;
        gbc.insets= RmaInsets.INSETS5500;
        gbc.anchor= GridBagConstraints.NORTHWEST;
        showPanel.add(_showQuestionable,gbc);

        /*
         * Show Missing check box.
         */
        _showMissing= new JCheckBox("Missing");
        _showMissing.setMnemonic('M');
        gbc= new GridBagConstraints();
        gbc.gridx= 1;
        gbc.gridy= 0;
        gbc.insets= RmaInsets.INSETS5500;
        gbc.anchor= GridBagConstraints.NORTHWEST;
        showPanel.add(_showMissing,gbc);

        /*
         * Show Rejected Records check box.
         */
        _showRejected= new JCheckBox("Rejected");
        _showRejected.setMnemonic('R');
        gbc= new GridBagConstraints();
        gbc.gridx= 0;
        gbc.gridy= 1;
        gbc.insets= RmaInsets.INSETS5500;
        // weighty of 1 on the last row pushes spare vertical space below the boxes, keeping them
        // at the top.
        gbc.weighty= 1;
        gbc.anchor= GridBagConstraints.NORTHWEST;
        showPanel.add(_showRejected,gbc);
        
        // okApplyCancel panel (OK and Cancel buttons)
        ButtonCmdPanel okApplyCancel= new ButtonCmdPanel(12);
        okApplyCancel.addCmdPanelListener(new ButtonCmdPanelListener() {
            @Override
            public void buttonCmdActionPerformed(ActionEvent event) {
                // Any id other than the two tested below does nothing.
                int exitId= event.getID();
                // 8 is the OK button, 4 the Cancel button
                if (exitId == 8) {
                    okPressed();
                }
                else if (exitId == 4) {
                    cancelPressed();
                }
            }
        });
        gbc= new GridBagConstraints();
        gbc.gridx= 0;
        gbc.gridy= 5;
        gbc.gridwidth= 2;
        gbc.insets= RmaInsets.INSETS5555;
        gbc.fill= GridBagConstraints.BOTH;
        gbc.anchor= GridBagConstraints.SOUTHWEST;
        getContentPane().add(okApplyCancel,gbc);
    }

    /**
     * Constructor using the default time zone.
     * @param parent
     * @param app
     * @param startTime
     * @param endTime
     * @param dataSourcesMap
     * @param fileList
     * @param listMode
     * @param validationThreadFactory
     * @param dataAccessFactory
     * @param preferences
     * @param managerBridge
     * @param remoteManagerBridge
     * @throws DbException 
     */
    public DataVerificationModeSelector(JFrame parent,Application app,HecTime startTime,HecTime endTime,TreeMap dataSourcesMap,Vector fileList,boolean listMode, IValidationStoreThreadFactory validationThreadFactory,DataAccessFactory dataAccessFactory,Preferences preferences,DssManagerBridge managerBridge,DssManagerBridge remoteManagerBridge) throws DbException
    {
        // Takes the time zone from RmaJFrame.getTimeZone and passes both manager bridges on.
        this(parent,app,startTime,endTime,RmaJFrame.getTimeZone(),dataSourcesMap,fileList,listMode,validationThreadFactory, dataAccessFactory, preferences,managerBridge,remoteManagerBridge);
    }

    /**
     * No bridges are given, so both stay null and list mode builds its ValidationDataSourceList
     * with null bridges.
     */
    public DataVerificationModeSelector(JFrame parent,Application app,HecTime startTime,HecTime endTime,TreeMap dataSourcesMap,Vector fileList,boolean listMode, IValidationStoreThreadFactory validationThreadFactory,DataAccessFactory dataAccessFactory,Preferences preferences) throws DbException
    {
        this(parent, app,startTime,endTime,RmaJFrame.getTimeZone(),dataSourcesMap,fileList,listMode, validationThreadFactory, dataAccessFactory, preferences);
    }

    /**
     * The bridges are assigned only after the chained constructor has built the first list, so
     * they reach only the lists that getDataSourceList builds in list mode.
     */
    public DataVerificationModeSelector(JFrame parent,Application app,HecTime startTime,HecTime endTime,TimeZone timezone,TreeMap dataSourcesMap,Vector fileList,boolean listMode, IValidationStoreThreadFactory validationThreadFactory,DataAccessFactory dataAccessFactory,Preferences preferences,DssManagerBridge managerBridge,DssManagerBridge remoteBridge) throws DbException
    {
        this(parent,app,startTime,endTime,timezone,dataSourcesMap,fileList,listMode, validationThreadFactory, dataAccessFactory, preferences);
        _dssManagerBridge= managerBridge;
        _dssRemoteManagerBridge= remoteBridge;
    }

    /**
     * The order matters. Components must exist before anything touches them, and the transaction
     * name must exist before the first list is built. Listeners are attached before the starting
     * mode is selected, so that selection fires the mode listener and fills the icon list.
     */
    public DataVerificationModeSelector(JFrame parent,Application app,HecTime startTime,HecTime endTime,TimeZone timezone,TreeMap dataSourcesMap,Vector fileList,boolean listMode, IValidationStoreThreadFactory validationThreadFactory,DataAccessFactory dataAccessFactory,Preferences preferences) throws DbException
    {
        this(parent);
        _validationThreadFactory= validationThreadFactory;
        _preferences= preferences;
        _dataAccessFactory= dataAccessFactory;
        // A null app is allowed. The workspace then stays null, list files are opened straight
        // from their path, and the transaction name falls back to standAlone and the user.name
        // property.
        if (app != null)
        {
            _wksp= app.getWorkspace();
        }
        _dataSourcesMap= dataSourcesMap;
        _fileIdentifiers=fileList;
        _startTime= startTime;
        _endTime= endTime;
        _timeZone= timezone;
        if (_timeZone == null)
            _timeZone= RmaJFrame.getTimeZone();
        buildTransactionName(app,_wksp);
        // Built with no list file. In icon mode it is filled from the map by the mode listener.
        _dataSourceList= new ValidationDataSourceList(startTime,endTime,_timeZone,dataAccessFactory,validationThreadFactory,preferences,_transactionName);
        initListeners();
        // Must run before initToProperties. For a non-editable JComboBox, setSelectedItem only
        // selects a value already in the model.
        fillSelectionList();
        initToProperties();
        // At least one non-empty source is required. Otherwise IllegalArgumentException is thrown
        // after all the setup has already run.
        if ((fileList != null && fileList.size() >= 1) || 
            (dataSourcesMap != null && dataSourcesMap.size() >= 1))
        {
            // Each mode button is disabled when its own source is null or empty.
            if (dataSourcesMap == null || dataSourcesMap.size() < 1)
            {
                _adHocModeJRadioButton.setEnabled(false);
            }
            if (fileList == null || fileList.size() < 1)
            {
                _listModeJRadioButton.setEnabled(false);
            }
            // List mode is chosen only if it was requested and the combo has items. For example,
            // listMode true with a filled list but a null map selects List, while listMode true
            // with an empty list and a filled map selects Icons.
            if (listMode && _selectionList.getItemCount() > 0)
                _listModeJRadioButton.setSelected(true);
            else
                _adHocModeJRadioButton.setSelected(true);
        }
        else
        {
            throw new IllegalArgumentException("Must have file identifiers or nodes.");
        }
    }

    /**
     * Concatenates a fixed prefix, the workspace title or standAlone, a dash, and the application
     * user or the user.name property. The result is stored in _transactionName, and the
     * constructor ignores the return value.
     */
    private String buildTransactionName(Application app,Workspace wksp)
    {
        StringBuffer sbTransactionName= new StringBuffer("cavi");
        sbTransactionName.append("-Validation Editor-");
        if (wksp != null)
            sbTransactionName.append(wksp.getTitleName());
        else
            sbTransactionName.append("standAlone");
        sbTransactionName.append("-");
        if (app != null)
            sbTransactionName.append(app.getUser());
        else
            sbTransactionName.append(System.getProperty("user.name"));
        _transactionName= sbTransactionName.toString();
        return _transactionName;
    }

    /**
     * List mode builds a fresh ValidationDataSourceList from the chosen file on every call, while
     * icon mode reuses the list the listener filled. Returns null after posting an error if no
     * list is chosen or if building the list throws.
     */
    public DataSourceList getDataSourceList()
    {
        if (_listModeJRadioButton.isSelected()) 
        {
            Identifier selectedList= getListIdentifier();
            if (selectedList == null)
            {
                RMAIO.postError(_parent, "List Mode was chosen without specifying a Pre-Selected List File.");
                return null;
            }

            Identifier selectedListFile= selectedList;
            // With a workspace, the file is opened through it. Without one, the Identifier is
            // given a HecFileImpl built from its own path.
            if (_wksp != null)
                selectedListFile= _wksp.openFile(selectedList,false);
            else
                selectedListFile.setFile(new HecFileImpl(new FilePath(selectedListFile.getPath())));
            HecFile listFile= selectedListFile.getFile();
            try
            {
                if (_validationThreadFactory == null)
                    _validationThreadFactory= ValidationStoreThreadUtil.getValidationStoreThreadFactory();
                // For this dialog the window ancestor is its owner window, which the cast requires
                // to be a JFrame. Its glass pane shows a wait cursor while the list is read.
                JFrame topFrame= (JFrame)SwingUtilities.getWindowAncestor(this);
                RootPaneContainer root = (RootPaneContainer)topFrame.getRootPane().getTopLevelAncestor();
                root.getGlassPane().setCursor( Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
                root.getGlassPane().setVisible(true);
                _dataSourceList= new ValidationDataSourceList(_startTime,_endTime,_timeZone,_dataAccessFactory,_validationThreadFactory,_preferences,listFile,_transactionName,_dssManagerBridge,_dssRemoteManagerBridge);
                // Trimming is on when the full time window box is unchecked.
                _dataSourceList.setTrim(!_showFullTimeWindow.isSelected());
                // Resets the cursor on success only; the catch block resets it separately.
                root.getGlassPane().setCursor( Cursor.getDefaultCursor());
                return _dataSourceList;
            }
            catch(Exception e)
            {
                // The failure path checks the owner type before resetting the cursor, then reports
                // the exception message.
                Window owner = SwingUtilities.getWindowAncestor(this);
                if (owner instanceof JFrame)
                    ((JFrame)owner).getGlassPane().setCursor( Cursor.getDefaultCursor());
                RMAIO.postError(_parent,e.getMessage());
                return null;
            }
        }
        else
        {
            JFrame topFrame= (JFrame)SwingUtilities.getWindowAncestor(this);
            RootPaneContainer root = (RootPaneContainer)topFrame.getRootPane().getTopLevelAncestor();
            root.getGlassPane().setCursor( Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
            root.getGlassPane().setVisible(true);
            // No new list is built in icon mode. Trim and normalize are applied to the list the
            // mode listener already filled.
            _dataSourceList.setTrim(!_showFullTimeWindow.isSelected());
            _dataSourceList.normalize();
            root.getGlassPane().setCursor( Cursor.getDefaultCursor());
            return _dataSourceList;
        }
    }
    
    /**
     * An empty combo switches back to icon mode through doClick, which fires the mode listener
     * again. Otherwise the combo is enabled for picking.
     */
    void initListModeDataSourceList()
    {
        if (_selectionList.getItemCount() < 1)
        {
            _adHocModeJRadioButton.doClick();
            return;
        }
        _selectionList.setEnabled(true);
    }

    /**
     * With no map entries it switches to list mode. Otherwise it clears the list before re-adding
     * every value, so repeated listener calls do not add duplicates.
     */
    void initAdHocModeDataSourceList()
    {
        if (_dataSourcesMap == null || _dataSourcesMap.size() < 1)
        {
            _listModeJRadioButton.doClick();
            return;
        }
        _dataSourceList.clear();
        Set keys= _dataSourcesMap.keySet();
        Iterator i= keys.iterator();
        while (i.hasNext())
        {
            DataSource ds=(DataSource)_dataSourcesMap.get(i.next());
            _dataSourceList.add(ds);
        }
    }

    void initListeners()
    {
        /*
         * Add listeners to the Data Source from which you want to get data.
         */
        ChangeListener modeListener= new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (_listModeJRadioButton.isSelected())
                { 
                    initListModeDataSourceList();
                }
                else if (_adHocModeJRadioButton.isSelected())
                    initAdHocModeDataSourceList();
            }};
        _adHocModeJRadioButton.addChangeListener(modeListener);
        _listModeJRadioButton.addChangeListener(modeListener);

        /*
         * Add listeners to enable or disable the questionable, rejected and missing checkboxes.
         */
        ChangeListener displayListener= new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (_displaySpecificLocs.isSelected())
                {
                    _showQuestionable.setEnabled(true);
                    _showRejected.setEnabled(true);
                    _showMissing.setEnabled(true);
                }
                else
                {
                    _showQuestionable.setEnabled(false);
                    _showRejected.setEnabled(false);
                    _showMissing.setEnabled(false);
                }
            }};
        _displaySpecificLocs.addChangeListener(displayListener);
        _displayAllLocs.addChangeListener(displayListener);

        // Closing the window counts as Cancel, so _canceled becomes true.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelPressed();
            }});

        registerEscapeKey(true);
        registerEnterKey(true);
    }

    void initToProperties()
    {
        /*
         * Get the selected list.
         */

        String listname= null;
        // With no stored name the value is an empty string. An empty string or a stale name that
        // is not in the model leaves the combo selection unchanged.
        if (_preferences != null)
            listname= _preferences.get("Selection List", "");
        if (listname != null)
            _selectionList.setSelectedItem(listname);

        /*
         * Initialize display mode filter property. 
         */
        String displayMode= null;
        if (_preferences != null)
            displayMode= _preferences.get("Display Mode", "Display All Locations" );
        if (displayMode != null)
        {
            // A stored value matching neither label selects neither display button.
            if (displayMode.equals("Display All Locations"))
            {
                _displayAllLocs.setSelected(true);
            }
            else if (displayMode.equals("Display Locations With Specific Quality Flags"))
            {
                _displaySpecificLocs.setSelected(true);
            }
        }
        else
        {
            // Runs only when there are no preferences. It picks specific-flag mode, whereas a
            // preferences store with no stored value picks all locations.
            _displaySpecificLocs.setSelected(true);
        }

        /*
         * Default values for the check boxes.
         */
        Boolean bShowC= true;
        Boolean bShowQ= true;
        Boolean bShowR= true;
        Boolean bShowM= true;
        Boolean bShowFull= true;

        /*
         * Get C,Q,R,M and full time window values.
         */
        if (_preferences != null)
            bShowC= _preferences.getBoolean("Show Comparisons", true );
        if (_preferences != null)
            bShowQ= _preferences.getBoolean("Questionable", true );
        if (_preferences != null)
            bShowR= _preferences.getBoolean("Rejected", true );
        if (_preferences != null)
            bShowM= _preferences.getBoolean("Missing", true );
        if (_preferences != null)
            bShowFull= _preferences.getBoolean("FullTimeWindow", true );

        /* 
         * Set the components to the requested values, or the default values if none were specified.
         */
        _showComparisons.setSelected(bShowC);
        _showQuestionable.setSelected(bShowQ);
        _showMissing.setSelected(bShowM);
        _showRejected.setSelected(bShowR);
        _showFullTimeWindow.setSelected(bShowFull);
    }

    void saveProperties()
    {
        // The list name is saved only in list mode, so choosing icons keeps the previously saved
        // list name.
        if (_listModeJRadioButton.isSelected())
        {
            Object o= _selectionList.getSelectedItem();
            if (o != null && _preferences != null)
                _preferences.put("Selection List", o.toString());
        }
        String value= getDisplay();
        if (_preferences != null)
        {
            _preferences.put("Display Mode", value);
            _preferences.putBoolean("Show Comparisons", true);
            _preferences.putBoolean("Questionable", _showQuestionable.isSelected());
            _preferences.putBoolean("Rejected", _showRejected.isSelected());
            _preferences.putBoolean("Missing", _showMissing.isSelected());
            _preferences.putBoolean("FullTimeWindow", _showFullTimeWindow.isSelected());
            try
            {
                // Writes the values to the backing store. A failure only prints a trace, and the
                // dialog still closes.
                _preferences.flush();
            }
            catch (BackingStoreException e)
            {
                // a failed flush is only reported
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the combo entries from each list entry. An Identifier gives its path, any other
     * non-null object gives its toString, and null entries are skipped. Each path is reduced by
     * RMAIO.getFileFromPath, then the names are sorted and replace the combo model.
     */
    void fillSelectionList()
    {
        if (_fileIdentifiers == null)
            return;

        Vector fileNames= new Vector(_fileIdentifiers.size());
        for (int ii= 0; ii < _fileIdentifiers.size();ii++)
        {
            String path= null;
            Object object= _fileIdentifiers.get(ii);
            if (object instanceof Identifier)
            {
                Identifier id= (Identifier)_fileIdentifiers.get(ii);
                path= id.getPath();
            }
            else if (object != null)
                path=object.toString();
            if (path != null)
            {
                // Two paths that reduce to the same name produce two identical entries.
                // getListIdentifier then always resolves both to the first matching path.
                fileNames.add(RMAIO.getFileFromPath(path));
            }
        }

        RMASort.quickSort(fileNames);
        _selectionList.setModel(new DefaultComboBoxModel(fileNames));
    }
    public boolean getCanceled()
    {
        return _canceled;
    }

    /**
     * Gets the Identifier from the list of file identifiers.
     * @return
     */
    private Identifier getListIdentifier()
    {
        if (_fileIdentifiers == null)
            return null;

        // Compares the selected text with each entry's reduced path in list order. It returns a
        // new Identifier for the first match, not the stored object, and returns null when nothing
        // matches.
        Object o= _selectionList.getSelectedItem();
        if (o == null)
            return null;
        String filename= o.toString();
        for (int ii= 0; ii < _fileIdentifiers.size(); ii++)
        {
            String path1= null;
            Object o1= _fileIdentifiers.get(ii);
            if (o1 instanceof Identifier)
            {
                Identifier id= (Identifier)_fileIdentifiers.get(ii);
                path1= id.getPath();
            }
            else if (o1 != null)
                path1=o1.toString();
            if (filename.equals(RMAIO.getFileFromPath(path1)))
            {
                return new Identifier(path1);
            }
        }
        return null;
    }

    /**
     * Gets the current display flag - either all locations or only those locations with specific quality flags.
     * @return
     */
    public String getDisplay()
    {
        // These labels must match the strings initToProperties compares against. It returns null
        // when neither button is selected.
        String returnValue= null;
        if (_displayAllLocs.isSelected())
        {
            returnValue= "Display All Locations";
        }
        else if (_displaySpecificLocs.isSelected())
        {
            returnValue= "Display Locations With Specific Quality Flags";
        }
        return (returnValue);
    }
    /**
     * Saves the preferences before hiding, leaving _canceled false.
     */
    public void okPressed()
    {
        saveProperties();
        setVisible(false);
    }
    /**
     * Hides without saving preferences and marks the dialog canceled for getCanceled.
     */
    public void cancelPressed()
    {
        _canceled= true;
        setVisible(false);
    }
}
