/*
 * Shows and edits one location record in a Swing form that can switch between an editable and a
 * read-only mode. The no-argument constructor builds the grid-bag layout of labels and fields. The
 * public constructor then fills the state and time zone lists from database catalogs and keeps the
 * county catalog, which stateChanged queries whenever the selected state changes. Data comes in
 * through setCurrentLocation or fillPanel, which copy a Location into the widgets, and goes out
 * through the savePanel overloads, which validate office and ID and write every widget back into a
 * Location. The _currentLocation field carries that object between these calls, and clear,
 * clearKey and savePanel each reset or replace it.
 */
package hec.dataui.location.awt;

import hec.data.DbOfficeId;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.location.Location;
import hec.data.location.LocationTemplate;
import hec.data.meta.Catalog;
import hec.data.meta.CatalogTemplate;
import hec.data.meta.Conditional;
import hec.data.meta.ConditionalLeaf;
import hec.data.meta.ConditionalNode;
import hec.data.meta.CountyCatalogQuery;
import hec.dataui.meta.CatalogComboBoxModel;
import hec.db.CatalogDao;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.gui.AbstractEditorPanel;
import hec.lang.Const;
import hec.lang.NamedType;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJLatitudeComponent;
import rma.swing.RmaJLongitudeComponent;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;

/**
 * Form panel for one location; it inherits modified-state tracking from AbstractEditorPanel, which
 * clear uses through setModified.
 */
public class LocationInformationPanel extends AbstractEditorPanel
{  
    /**
     * Time zone written by savePanel when the time zone box has no selection.
     */
    static final String UNDEFINED="";
    /**
     * Default text of the read-only Kind field, set at construction and again by clear.
     */
    static final String SITE="SITE"; 
	/**
	 * One shared undefined elevation value, placed in the elevation field at construction, by
	 * clear, and by setCurrentLocation when a location's elevation is null or undefined.
	 */
	static final ParamDouble UNDEF_ELEV_PARAM_DOUBLE = new ParamDouble(Const.UNDEFINED_DOUBLE,Parameter.PARAMID_ELEV,2,0);
  
private static final Logger LOGGER = Logger.getLogger(LocationInformationPanel.class.getName());
	
    private static final long serialVersionUID = -8455847188568060831L;
	/**
	 * Location the panel reads from or writes to; null until setCurrentLocation or savePanel sets
	 * it, and set back to null by clearKey, so the next savePanel builds a new Location.
	 */
	Location _currentLocation=null;
    /**
     * Assigned only in the public constructor; stateChanged runs each county query against it, and
     * that constructor attaches the state listener only after this field is set.
     */
    Catalog _countyCatalog;

    JLabel jLabelBaseLocationId;
    JLabel jLabelSubLocationId;
    RmaJTextField jTextFieldBaseLocationId;
    RmaJTextField jTextFieldSubLocationId;
    JLabel jLabelOffice;
    RmaJTextField jTextFieldOffice;
    JLabel jLabelTimeZone;
    RmaJComboBox jComboBoxTimeZone;
    RmaJComboBox jComboBoxBoundingOffice;
    JLabel jLabelLatitude;
    RmaJLatitudeComponent rmaJLatitude;
    JLabel jLabelLongitude;
    RmaJLongitudeComponent rmaJLongitude;
    RmaJLabel jLabelElevation;
    RmaJDecimalField jTextFieldElevation;
    JLabel jLabelType;
    RmaJTextField jTextFieldType;
    JLabel jLabelState;
    RmaJComboBox jComboBoxState;
    JLabel jLabelCounty;
    RmaJComboBox jComboBoxCounty;
    JLabel jLabelVerticalDatum;
    RmaJTextField jTextFieldVerticalDatum;
    JLabel jLabelPublicName;
    RmaJTextField jTextFieldPublicName;
    JLabel jLabelLongName;
    RmaJTextField jTextFieldLongName;
    JLabel jLabelDescription;
    RmaJDescriptionField jDescription;
    /**
     * Holds the mode last passed to setMode.
     */
    boolean _editor = false;
    /**
     * Routes the state box's item events to stateChanged; see the registration in the public
     * constructor.
     */
    ReflectMultiListener _listener = new ReflectMultiListener();
    /**
     * Office ID that clearKey writes into the office field; it is null unless the public
     * constructor or setDefaultOfficeId sets it.
     */
    private String _defaultOfficeId;
    /**
     * Plain holder for callers, set and read only through setTabname and getTabname.
     */
    private String _tabName;

	private JLabel jLabelKind;
	private RmaJTextField jTextFieldKind;
	private RmaJTextField jTextFieldHorizontalDatum;
	private RmaJLongitudeComponent rmaJPubLongitude;
	private JLabel jLabelPubLongitude;
	private RmaJLatitudeComponent rmaJPubLatitude;
	private JLabel jLabelPubLatitude;
	private RmaJComboBox jComboNation;
	private RmaJTextField jTextFieldNearestCity;
	private JToggleButton jToggleActive;
	private RmaJTextField jTextFieldMapLabel;

    /**
     * Builds the layout through this(), then fills the state and time zone boxes from catalogs
     * read over one pooled connection. A DbConnectionException is rethrown as DbIoException. The
     * connection is closed whether the reads succeed or fail. The constructor ends by choosing a
     * time zone, applying the mode and clearing the fields.
     */
    public LocationInformationPanel(DataAccessFactory dataAccessFactory, String defaultOfficeId, boolean editor) throws DbIoException 
    {
    	// Must run first, because every step below calls methods on components that this()
    	// creates.
    	this();

    	_defaultOfficeId = defaultOfficeId;

        Connection pooledConnection = null;
        try 
        {
        	// The connection is used only for the DAO calls in this block and is handed back in
        	// the finally clause.
        	pooledConnection = dataAccessFactory.getPooledConnection();
            CatalogDao catalogDao = dataAccessFactory.getDao(CatalogDao.class,
                    pooledConnection);
            Catalog stateCatalog = catalogDao.getStateCatalog();
            // With no state catalog, the state box keeps the empty model it got in this().
            if (stateCatalog != null){
                // The catalog's state_initial column supplies the items of the state box.
                int col = stateCatalog.getColumnIndex("state_initial");
                boolean includeUndef = false;
                boolean pruneNulls = true;
                boolean allowItemNotInList = false;
                CatalogComboBoxModel catalogComboBoxModel = new CatalogComboBoxModel(stateCatalog,
                        col, includeUndef, pruneNulls, allowItemNotInList);
                jComboBoxState.setModel(catalogComboBoxModel);
            }
            // The county box stays empty here; stateChanged fills it once a state is selected.
            _countyCatalog = catalogDao.getCountyCatalog();
            // The target method is named by a string, so renaming stateChanged means changing this
            // argument too; the compiler will not catch it.
            jComboBoxState.addItemListener(_listener.add(this, jComboBoxState, "stateChanged"));
            Catalog tzCatalog = catalogDao.getTimeZoneCatalog();
            if (tzCatalog != null)
            {
                // The time_zone_name column supplies the items of the time zone box.
                int col = tzCatalog.getColumnIndex("time_zone_name");
                boolean includeUndef = false;
                boolean pruneNulls = true;
                boolean allowItemNotInList = false;
                CatalogComboBoxModel catalogComboBoxModel = new CatalogComboBoxModel(tzCatalog, col,
                        includeUndef, pruneNulls, allowItemNotInList);
                jComboBoxTimeZone.setModel(catalogComboBoxModel);
            }
        } catch (DbConnectionException ex)
        {
            throw new DbIoException(ex);
        } finally
        {
            // Runs on success and on any exception from the DAO calls, so a failed catalog read
            // still returns the pooled connection.
            dataAccessFactory.closeConnection(pooledConnection, false);
        }

        // With no items, index -1 leaves nothing selected; otherwise the first catalog entry is
        // selected. The clear() call below then asks for the entry "Unknown or Not Applicable".
        if (jComboBoxTimeZone.getItemCount() == 0)
        {
            jComboBoxTimeZone.setSelectedIndex(-1);
        } else
        {
            jComboBoxTimeZone.setSelectedIndex(0);
        }
        
        // Applies editable or read-only state to every widget before clear() fills in the
        // defaults.
        setMode(editor);
        clear();
    }

    /**
     * Builds the panel layout without loading any catalogs.
     */
    LocationInformationPanel()
    {
        // Components are placed in the order they are added. A row ends at each component whose
        // constraints set gridwidth to REMAINDER: Office, Public Name, Long Name, Description,
        // State, Nearest City, Longitude, Published Longitude, Location Type, Kind, Vertical Datum
        // and Active. The first row therefore holds six cells (base ID, sub ID, office), and
        // Nation and State share the next paired row after Description.
        GridBagLayout gridBagLayout = new GridBagLayout();
    	setLayout(gridBagLayout);
        setSize(650, 150);
        GridBagConstraints gbc;
        

        jLabelBaseLocationId = new JLabel();
        jLabelBaseLocationId.setText("Base Location ID:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelBaseLocationId, gbc);
        
        // Base ID is capped at 16 characters and sub ID at 32. savePanel joins them with "-", so a
        // full location ID can reach 16 + 1 + 32 = 49 characters.
        jTextFieldBaseLocationId = new RmaJTextField(16);
        jTextFieldBaseLocationId.setMaxLength(16);
        jTextFieldBaseLocationId.setText("");
        jTextFieldBaseLocationId.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 10;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jTextFieldBaseLocationId, gbc);
        
        jLabelSubLocationId = new JLabel();
        jLabelSubLocationId.setText("Sub Location ID:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelSubLocationId, gbc);
        
        jTextFieldSubLocationId = new RmaJTextField(32);
        jTextFieldSubLocationId.setMaxLength(32);
        jTextFieldSubLocationId.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 15;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jTextFieldSubLocationId, gbc);
        
        jLabelOffice = new JLabel();
        jLabelOffice.setText("Office:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelOffice, gbc);
        
        // Five columns wide, with no fill and zero weight, so the office field keeps its preferred
        // width when the panel is resized.
        jTextFieldOffice = new RmaJTextField(5);
        jTextFieldOffice.setText("");
        jTextFieldOffice.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jTextFieldOffice, gbc);
       
        jLabelPublicName = new JLabel();
        jLabelPublicName.setText("Public Name:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelPublicName, gbc);
        
        jTextFieldPublicName = new RmaJTextField();
        jTextFieldPublicName.setText("");
        jTextFieldPublicName.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jTextFieldPublicName, gbc);
        
        jLabelLongName = new JLabel();
        jLabelLongName.setText("Long Name:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        ((GridBagLayout) this.getLayout()).setConstraints(jLabelLongName, gbc);
        add(jLabelLongName);
        
        jTextFieldLongName = new RmaJTextField();
        jTextFieldLongName.setText("");
        jTextFieldLongName.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL; 
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jTextFieldLongName, gbc);
        
        jLabelDescription = new JLabel();
        jLabelDescription.setText("Description:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelDescription, gbc);
        
        jDescription = new RmaJDescriptionField();
        jDescription.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jDescription,gbc);

        JLabel jLabelNation = new JLabel();
        jLabelNation.setText("Nation:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelNation, gbc);

        // The blank item inserted at index 0 is what clear selects, and what setCurrentLocation
        // selects for a null nation.
        jComboNation = new RmaJComboBox(Location.NATION_LIST);
        jComboNation.insertItemAt("", 0);
        gbc = new GridBagConstraints();
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jComboNation, gbc);

        jLabelState = new JLabel();
        jLabelState.setText("State:");
        jComboBoxState = new RmaJComboBox();
        jComboBoxState.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelState, gbc);
        
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(jComboBoxState, gbc);

        jLabelCounty = new JLabel();
        jLabelCounty.setText("County:");
        jComboBoxCounty = new RmaJComboBox();
        jComboBoxCounty.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelCounty, gbc);
        
        gbc = new GridBagConstraints();
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jComboBoxCounty, gbc);

        JLabel jLabelNearestCity = new JLabel();
        jLabelNearestCity.setText("Nearest City:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelNearestCity, gbc);
        
        jTextFieldNearestCity = new RmaJTextField();
        jTextFieldNearestCity.setText("");
        jTextFieldNearestCity.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(jTextFieldNearestCity, gbc);

        jLabelLatitude = new JLabel();
        jLabelLatitude.setText("Latitude:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelLatitude, gbc);
        
        rmaJLatitude = new RmaJLatitudeComponent();
        rmaJLatitude.showExtended(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(rmaJLatitude, gbc);
        
        jLabelLongitude = new JLabel();
        jLabelLongitude.setText("Longitude:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelLongitude, gbc);
        
        rmaJLongitude = new RmaJLongitudeComponent();
        rmaJLongitude.showExtended(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(rmaJLongitude, gbc);
        
        jLabelPubLatitude = new JLabel();
        jLabelPubLatitude.setText("Published Latitude:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelPubLatitude, gbc);
        
        rmaJPubLatitude = new RmaJLatitudeComponent();
        rmaJPubLatitude.showExtended(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(rmaJPubLatitude, gbc);
        
        jLabelPubLongitude = new JLabel();
        jLabelPubLongitude.setText("Published Longitude:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelPubLongitude, gbc);
        
        rmaJPubLongitude = new RmaJLongitudeComponent();
        rmaJPubLongitude.showExtended(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(rmaJPubLongitude, gbc);
        
        jLabelTimeZone = new JLabel();
        jLabelTimeZone.setText("Time Zone:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelTimeZone, gbc);

        jComboBoxTimeZone = new RmaJComboBox();
        jComboBoxTimeZone.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jComboBoxTimeZone, gbc);

        
        jLabelType = new JLabel();
        jLabelType.setText("Location Type:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelType, gbc);
        
        jTextFieldType = new RmaJTextField();
        jTextFieldType.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jTextFieldType, gbc);
        
        // The field is created before its label so that setLabelFor can link the two. The label
        // text carries a %S placeholder, and setDisplayUnitSystem later passes the unit system to
        // this label.
        jTextFieldElevation = new RmaJDecimalField();
        jLabelElevation = new RmaJLabel();
        jLabelElevation.setText("Elevation (%S):");
        jLabelElevation.setLabelFor(jTextFieldElevation);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelElevation, gbc);
        
        jTextFieldElevation.setValue(UNDEF_ELEV_PARAM_DOUBLE);
        jTextFieldElevation.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jTextFieldElevation, gbc); 

        jLabelKind = new JLabel();
        jLabelKind.setText("Kind:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelKind, gbc);
        
        // Kind shows SITE by default and is never made editable, since setMode does not touch it.
        // setCurrentLocation overwrites it with the location's kind, and savePanel reads it back.
        jTextFieldKind = new RmaJTextField();
        jTextFieldKind.setText(SITE);
        jTextFieldKind.setEditable(false);
        jTextFieldKind.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jTextFieldKind, gbc);
        
        JLabel jLabelHorizontalDatum = new JLabel();
        jLabelHorizontalDatum.setText("Horizontal Datum:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelHorizontalDatum, gbc);
        
        jTextFieldHorizontalDatum = new RmaJTextField();
        jTextFieldHorizontalDatum.setText("");
        jTextFieldHorizontalDatum.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jTextFieldHorizontalDatum, gbc); 
        
        jLabelVerticalDatum = new JLabel();
        jLabelVerticalDatum.setText("Vertical Datum:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelVerticalDatum, gbc);
        
        jTextFieldVerticalDatum = new RmaJTextField();
        jTextFieldVerticalDatum.setText("");
        jTextFieldVerticalDatum.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jTextFieldVerticalDatum, gbc);        

        JLabel jLabelBoundingOffice = new JLabel();
        jLabelBoundingOffice.setText("Bounding Office:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelBoundingOffice, gbc);
        
        jComboBoxBoundingOffice = new RmaJComboBox();
        jComboBoxBoundingOffice.setModifiable(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jComboBoxBoundingOffice, gbc);        

        JLabel jLabelMapLabel = new JLabel();
        jLabelMapLabel.setText("Map Label:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3); 
        add(jLabelMapLabel, gbc);

        jTextFieldMapLabel = new RmaJTextField();
        jTextFieldMapLabel.setText("");
        jTextFieldMapLabel.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.weightx = 10;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jTextFieldMapLabel, gbc);

        
        // A check box stored in a JToggleButton field, checked by default; clear sets it checked
        // again.
        jToggleActive = new JCheckBox("Active", true);
        jTextFieldVerticalDatum.setMargin(new Insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);        
        add(jToggleActive, gbc);
                
        // An empty filler label takes all spare vertical space through weighty 1 and a REMAINDER
        // height, so the rows above stay packed at the top of the panel.
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.WEST;        
        add(new JLabel(), gbc);
        
        TitledBorder titleBorder = new TitledBorder("Location Information");
        setBorder(titleBorder);
    }

    /**
     * Affects only the two ID fields; a later setMode call sets their editability again from the
     * mode.
     */
    public void setLocationIdEditable(boolean tf)
    {
        jTextFieldBaseLocationId.setEditable(tf);
        jTextFieldSubLocationId.setEditable(tf);
    }

    /**
     * Affects only the office field and is undone by the next setMode call.
     */
    public void setOfficeIdEditable(boolean tf)
    {
        jTextFieldOffice.setEditable(tf);
    }

    public void setDescriptionEditable(boolean tf)
    {
        jDescription.setEditable(tf);
    }
    
    /**
     * Hides only the description field; its "Description:" label stays visible.
     */
    public void setDescriptionVisible(boolean tf)
    {
        jDescription.setVisible(tf);
    }

    /* 
     * The panel can be in editor or viewer mode. This call
     * switches to editor mode.
     */
    public void setAsEditor()
    {
        setMode(true);
    }

    /* 
     * The panel can be in editor or viewer mode. This call
     * switches to view mode.
     */
    public void setAsDisplay()
    {
    	setMode(false);
    }

    /**
     * Text fields are switched with setEditable, so their text can still be selected in view mode.
     * Combo boxes, coordinate components, the nearest city field and the Active box are switched
     * with setEnabled instead. The Kind field is left out and stays read-only in both modes.
     */
    void setMode(boolean editor)
    {
        _editor = editor;
        
        jTextFieldBaseLocationId.setEditable(editor);
        jTextFieldSubLocationId.setEditable(editor);
        jTextFieldOffice.setEditable(editor);
        jComboBoxTimeZone.setEnabled(editor);
        rmaJLatitude.setEnabled(editor);
        rmaJLongitude.setEnabled(editor);
        rmaJPubLatitude.setEnabled(editor);
        rmaJPubLongitude.setEnabled(editor);
        jTextFieldElevation.setEditable(editor);
        jTextFieldType.setEditable(editor);
        jComboNation.setEnabled(editor);
        jComboBoxState.setEnabled(editor);
        jComboBoxCounty.setEnabled(editor);
        jTextFieldNearestCity.setEnabled(editor);
        jTextFieldVerticalDatum.setEditable(editor);
        jTextFieldHorizontalDatum.setEditable(editor);
        jTextFieldPublicName.setEditable(editor);
        jTextFieldLongName.setEditable(editor);
        jDescription.setEditable(editor);
        jComboBoxBoundingOffice.setEnabled(editor);
        jTextFieldMapLabel.setEditable(editor);
        jToggleActive.setEnabled(editor);
    }

    /**
     * Reloads the county list for the selected state.
     */
    void stateChanged()
    {
        Object selectedState = jComboBoxState.getSelectedItem();
        if (selectedState == null)
        {
            return;
        }
        String stateId = selectedState.toString();
        if (!stateId.equals(""))
        {
            CatalogTemplate catTempl = CountyCatalogQuery.getCountyCatalogTemplate();
            Conditional cond = catTempl.getConditional();
            ConditionalLeaf stateCond = new ConditionalLeaf("state_initial", "=", stateId);
            
            if ( cond != null )
            {
                ConditionalNode node = new ConditionalNode(cond, "AND", stateCond);
                catTempl.setConditional(node);
            }
            else
            {
                catTempl.setConditional(stateCond);
            }
            
            try
            {
                Catalog countiesForStateCat = _countyCatalog.executeQuery(catTempl);
                // County names come from the county_name column of the filtered result.
                int col = countiesForStateCat.getColumnIndex("county_name");
                
                boolean includeUndef = false;
                boolean pruneNulls = true;
                boolean allowItemNotInList = false;
                CatalogComboBoxModel catalogComboBoxModel = new CatalogComboBoxModel(countiesForStateCat,
                        col, includeUndef, pruneNulls, allowItemNotInList);
                jComboBoxCounty.setModel(catalogComboBoxModel);
            }
            catch(SQLException e)
            {
                // On a failed query the county list is emptied, so no county of another state
                // stays on offer.
                e.printStackTrace();
                jComboBoxCounty.setModel(new DefaultComboBoxModel<>());
            }
        }
    }
    
    /**
     * Clears the location key fields and restores the default office.
     */
    public void clearKey(){
        _currentLocation = null;
        
        jTextFieldBaseLocationId.setText("");
        jTextFieldSubLocationId.setText("");

        // Uses whatever default office is set at this moment, so a setDefaultOfficeId call shows
        // up at the next clear or clearKey.
        jTextFieldOffice.setText(_defaultOfficeId);
        
    }


    /**
     * Clear the data fields
     */
    public void clear()
    {
        clearKey();
    	
        jTextFieldElevation.setValue(UNDEF_ELEV_PARAM_DOUBLE);
        jTextFieldKind.setText(SITE);
        jTextFieldType.setText("");
        // Selects this time zone entry by its display text.
        jComboBoxTimeZone.setSelectedItem("Unknown or Not Applicable");
        jTextFieldVerticalDatum.setText("");
        jTextFieldHorizontalDatum.setText("");
        jComboNation.setSelectedItem("");
        jComboBoxBoundingOffice.setSelectedItem("");
        jTextFieldMapLabel.setText("");
        jTextFieldNearestCity.setText("");
        jToggleActive.setSelected(true);
        jComboBoxState.setSelectedItem("00");
        jComboBoxCounty.setSelectedItem("");
        jTextFieldPublicName.setText("");
        jTextFieldLongName.setText("");
        jDescription.setText("");
        rmaJLatitude.setValue(Const.UNDEFINED_DOUBLE);
        rmaJLongitude.setValue(Const.UNDEFINED_DOUBLE);
        rmaJPubLatitude.setValue(Const.UNDEFINED_DOUBLE);
        rmaJPubLongitude.setValue(Const.UNDEFINED_DOUBLE);
        setModified(true);
    }
    
    /**
     * Gets the current Location from this panel
     * @return 
     *   <b>Location</b> the current Location in this panel
     */
    public Location getCurrentLocation()
    {
        return _currentLocation;
    }

    /**
     * Fills the panel from the given Location; a null Location clears the panel.
     * @param location the Location to display
     */
    public void setCurrentLocation(Location location)
    {
        if (location == null)
        {
            clear();
            return;
        }
        // Kept as the same object, so savePanel(Location) or savePanel(x, true) with it writes the
        // edits back into this instance.
        _currentLocation = location;

        Double elevation = location.getElevation();
        Double latitude = location.getLatitude();
        Double longitude = location.getLongitude();
        Double pubLatitude = location.getPublishedLatitude();
        Double pubLongitude = location.getPublishedLongitude();

        if (latitude != null && !Const.isUndefined(latitude.doubleValue()))
        {
            rmaJLatitude.setValue(latitude);
        }
        else
        {
            rmaJLatitude.setValue(Const.UNDEFINED_DOUBLE);
        }

        if (longitude != null && !Const.isUndefined(longitude.doubleValue()))
        {
            rmaJLongitude.setValue(longitude);
        }
        else
        {
            rmaJLongitude.setValue(Const.UNDEFINED_DOUBLE);
        }

        if (pubLatitude != null && !Const.isUndefined(pubLatitude.doubleValue()))
        {
            rmaJPubLatitude.setValue(pubLatitude);
        }
        else
        {
            rmaJPubLatitude.setValue(Const.UNDEFINED_DOUBLE);
        }

        if (pubLongitude != null && !Const.isUndefined(pubLongitude.doubleValue()))
        {
            rmaJPubLongitude.setValue(pubLongitude);
        }
        else
        {
            rmaJPubLongitude.setValue(Const.UNDEFINED_DOUBLE);
        }

        if (elevation != null && !Const.isUndefined(elevation.doubleValue()))
        {
            ParamDouble pd = new ParamDouble(elevation.doubleValue(), Parameter.PARAMID_ELEV);
            pd.setUnitSystem(2);
            jTextFieldElevation.setValue(pd);
        }
        else
        {
            jTextFieldElevation.setValue(UNDEF_ELEV_PARAM_DOUBLE);
        }

        jTextFieldType.setText(location.getLocationType());
        jTextFieldKind.setText(location.getLocationKind());
        jComboBoxTimeZone.setSelectedItem(location.getTimezoneId());
        jTextFieldHorizontalDatum.setText(location.getHorizontalDatum());
        jTextFieldVerticalDatum.setText(location.getVerticalDatum());
        jTextFieldOffice.setText(location.getOfficeId());
        jTextFieldBaseLocationId.setText(location.getBaseLocationId());
        jTextFieldSubLocationId.setText(location.getSubLocationId());

        String nation = location.getNation();
        if (nation != null)
        {
            // The value is added to the list before it is selected, so a nation not already among
            // the items can still be shown. The bounding office below uses the same pattern.
            jComboNation.addItemExclusive(nation);
            jComboNation.setSelectedItem(nation);
        }
        else
        {
            jComboNation.setSelectedItem("");
        }

        String boundingOffice = location.getBoundingOfficeId();
        if (boundingOffice != null)
        {
            jComboBoxBoundingOffice.addItemExclusive(boundingOffice);
            jComboBoxBoundingOffice.setSelectedItem(boundingOffice);
        }
        else
        {
            jComboBoxBoundingOffice.setSelectedItem("");
        }

        // The state is set before the county, so any county reload that stateChanged triggers
        // happens before the county name is selected.
        jComboBoxState.setSelectedItem(location.getStateInitial());
        jComboBoxCounty.setSelectedItem(location.getCountyName());
        jTextFieldPublicName.setText(location.getPublicName());
        jTextFieldLongName.setText(location.getLongName());
        jDescription.setText(location.getDescription());
        jTextFieldMapLabel.setText(location.getMapLabel());
        jTextFieldNearestCity.setText(location.getNearestCity());
        jToggleActive.setSelected(location.getActive());
    }
    
    /**
    * Returns the Office id associated with the location.  Note that the location is not created
    * until the savePanel() method is called.  To get at the current office if no
    * savePanel has been done, then use this method.
    * @return String representing the current office
    */
    public String getOfficeId(){
        return jTextFieldOffice.getText();
    }
    
    /**
     * Returns the tab name associated with the panel.
     * @return String representing the tab name.
     */
    public String getTabname(){
        return _tabName;
    }
    
    /**
     * Not supported; only Location objects can fill this panel.
     * @param namedType ignored
     * @throws UnsupportedOperationException always
     */
    public final void fillPanel(NamedType namedType){
        // Java chooses between this overload and fillPanel(Location) by the argument's
        // compile-time type, so a reference typed as NamedType always lands here and throws.
        throw new UnsupportedOperationException("Filling LocationInformationPanel with NamedType object. "
                + "Only Location is supported");
    }
    /**
     * Sets the tab name associated with the panel.
     * @param tabName String representing the tab name.
     */
    public void setTabname(String tabName) {
        _tabName = tabName;
    }
    
    /**
     * Same as setCurrentLocation, including the clear() it performs on null.
     */
    public final void fillPanel(Location dobj){
        setCurrentLocation(dobj);
    }
    
    /**
     * Saves the panel into the given Location.
     * @param loc Location to fill with the panel's values.
     * @return true if the panel was saved; otherwise false.
     */
    public boolean savePanel(Location loc){
        _currentLocation = loc;
        return savePanel(true, true);
    }
    
        
    /**
     * Shows errors and always builds a new Location, without writing into any object shown
     * earlier.
     */
    public boolean savePanel(){
        return savePanel(true, false);
    }
    
    /**
     * Not supported; only Location objects can be saved from this panel.
     * @param namedType ignored
     * @throws UnsupportedOperationException always
     */
    public boolean savePanel(NamedType namedType){
        // Like fillPanel(NamedType), this is chosen by the argument's compile-time type and always
        // throws.
        throw new UnsupportedOperationException("Attempting to save LocationInformationPanel "
                + "with NamedType. Only Location is supported");
    }
    
    public boolean savePanel(boolean displayErrors) {
        return savePanel(displayErrors, false);
    }
    
    /**
     * The location ID is the trimmed base ID, with "-" and the trimmed sub ID added when the sub
     * ID is not blank; for example, "ABC" and "Outlet" give "ABC-Outlet", and "ABC" with a blank
     * sub ID gives "ABC". If the office or the ID is empty, the method returns false and
     * optionally posts an error, leaving _currentLocation as it was.
     */
    public boolean savePanel(boolean displayErrors, boolean fillByReference)
    {
        String office = jTextFieldOffice.getText().trim();
        String locationId;
        if(jTextFieldSubLocationId.getText().trim().equals("")){
            locationId = jTextFieldBaseLocationId.getText().trim();
        }else{
            locationId = jTextFieldBaseLocationId.getText().trim()+"-"+jTextFieldSubLocationId.getText().trim();
        }
        
        if ((office == null) || (office.length() < 1)
                || (locationId == null) || (locationId.length() < 1))
        {
            if( displayErrors) {
                RMAIO.postError(this, "Office and Location Id must be defined.");
            }
            return false;
        }
                
        // A new Location is built from office and ID when there is no current one or when writing
        // by reference is off. Otherwise only the office and ID of the existing object are
        // overwritten before the other fields are copied.
        if ( _currentLocation == null || (!fillByReference)) {
            LocationTemplate template = new LocationTemplate(office, locationId);
            _currentLocation = new Location(template);
        }
        else{
            _currentLocation.setOfficeId(office);
            _currentLocation.setLocationId(locationId);
        }
        
        double lat;
        // Coordinates are copied as the components report them, so one left undefined since clear
        // or setCurrentLocation is saved with the undefined value.
        lat = rmaJLatitude.doubleValue();
        _currentLocation.setLatitude(lat);
        
        double lon;
        lon = rmaJLongitude.doubleValue();
        _currentLocation.setLongitude(lon);
        
        double pubLat;
        pubLat = rmaJPubLatitude.doubleValue();
        _currentLocation.setPublishedLatitude(pubLat);

        double pubLon;
        pubLon = rmaJPubLongitude.doubleValue();
        _currentLocation.setPublishedLongitude(pubLon);
        
        // Elevation is saved as the field's ParamDouble rather than as a plain double.
        ParamDouble elev = jTextFieldElevation.getParamValue();
        
        _currentLocation.setElevation(elev);
        

        String type;
        type = jTextFieldType.getText().trim();
        _currentLocation.setLocationType(type);
        
        String kind;
        kind = jTextFieldKind.getText().trim();
        _currentLocation.setLocationKind(kind);
        
        Object tz;
        tz = jComboBoxTimeZone.getSelectedItem();
        // An empty time zone box saves "" through UNDEFINED rather than null.
        if (tz == null)
            tz = UNDEFINED;
        _currentLocation.setTimezoneId(tz.toString());
        
        String vertDatum;
        vertDatum = jTextFieldVerticalDatum.getText().trim();
        _currentLocation.setVerticalDatum(vertDatum);

        String horzDatum;
        horzDatum = jTextFieldHorizontalDatum.getText().trim();
        _currentLocation.setHorizontalDatum(horzDatum);

        Object stateInitial;
        stateInitial = jComboBoxState.getSelectedItem();
        // A missing state or county selection is saved as "".
        if (stateInitial == null)
            stateInitial = "";
        _currentLocation.setStateInitial(stateInitial.toString());
        
        Object county;
        county = jComboBoxCounty.getSelectedItem();
        if (county == null)
            county = "";
        _currentLocation.setCountyName(county.toString());
        
        String publicName;
        publicName = jTextFieldPublicName.getText().trim();
        _currentLocation.setPublicName(publicName);
        
        String longName;
        longName = jTextFieldLongName.getText().trim();
        _currentLocation.setLongName(longName);
        
        String description;
        description = jDescription.getText().trim();
        _currentLocation.setDescription(description);

        // Only a null selection saves a null nation. The blank item saves "", so a location loaded
        // with a null nation comes back with "" after a save. The bounding office below follows
        // the same rule.
        if (jComboNation.getSelectedItem() != null) {
            String nation = jComboNation.getSelectedItem().toString();
            _currentLocation.setNation(nation);
        }
        else
        {
            _currentLocation.setNation(null);
        }
        
        String nearestCity = jTextFieldNearestCity.getText().trim();
        _currentLocation.setNearestCity(nearestCity);
        
        if (jComboBoxBoundingOffice.getSelectedItem() != null) {
            String boundingOffice = jComboBoxBoundingOffice.getSelectedItem().toString();
            _currentLocation.setBoundingOfficeId(boundingOffice);
        }
        else
        {
            _currentLocation.setBoundingOfficeId(null);
        }
        
        String mapLabel = jTextFieldMapLabel.getText().trim();
        _currentLocation.setMapLabel(mapLabel);
        
        _currentLocation.setActive(jToggleActive.isSelected() );

        // Once office and ID pass the check, no other field is validated, and true is returned
        // after every value has been copied.
        return true;
    }
    
    public String getDefaultOfficeId(){
        return _defaultOfficeId;
    }
    
    /**
     * Changes only the stored default; the office field picks it up at the next clear or clearKey.
     */
    public void setDefaultOfficeId(String defaultOfficeId){
        _defaultOfficeId = defaultOfficeId;
    }
    
    /**
     * Sets the unit system used for the elevation label
     * @param unitSystem Specify SI or English (EN) as the displayed units
     */
    public void setDisplayUnitSystem(int unitSystem){
        jLabelElevation.setDisplayUnitsSystem(unitSystem);
    }
    
    /**
     * Sets label fonts to bold.
     */
    public void setReqLabelBold() {
        // Bold font one point larger than the panel's font, for example 12 to 13. It is applied to
        // the base ID, public name, latitude, longitude and time zone labels only.
        Font normalFont = getFont();
        Font boldFont = new Font(normalFont.getName(), Font.BOLD, normalFont.getSize()+1);
        jLabelBaseLocationId.setFont(boldFont);
        jLabelPublicName.setFont(boldFont);
        jLabelLatitude.setFont(boldFont);
        jLabelLongitude.setFont(boldFont);
        jLabelTimeZone .setFont(boldFont);
    }

    /**
     * Sets the list of offices in the Bounding Office drop down
     * @param officeList The list of offices to show
     */
    public void setOfficeList ( List<DbOfficeId> officeList )
    {
        // Appends a blank entry and then one entry per office to whatever the box already holds.
        // An empty list adds only the blank entry, and a null list throws NullPointerException in
        // the for-each.
        jComboBoxBoundingOffice.addItem( "" );
        for ( DbOfficeId office : officeList )
        {
            jComboBoxBoundingOffice.addItem( office.getOfficeId() );
        }
    }
}
