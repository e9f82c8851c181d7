/*
 * Each test writes a small text store of STATE and COUNTY catalog lines into a fresh temporary
 * directory and opens a LocationInformationPanel on a connection through the store plugin. The
 * tests round-trip a Location through fillPanel and savePanel, check that nothing leaks from one
 * filled or cleared location into the next, check elevation unit conversion, check refusal of
 * blank ids, and check that the state and county combo boxes come from the store catalog.
 */
package hec.dataui.location.awt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.location.Location;
import hec.data.location.LocationTemplate;
import hec.db.ConnectionFactory;
import hec.db.DbConnection;
import hec.lang.Const;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.ComboBoxModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocationInformationPanelTest
{
    @TempDir
    Path dir;
    LocationInformationPanel panel;

    @BeforeEach
    void openPanelOverStore() throws Exception
    {
        // Each line is kind, state initial, name: two states and three counties, two of them in
        // OK; the state list is expected in the order the lines are written.
        Path store = Files.writeString(dir.resolve("store.txt"),
                "STATE OK Oklahoma\nSTATE KS Kansas\nCOUNTY OK Tulsa\nCOUNTY OK Osage\nCOUNTY KS Cowley\n");
        DbConnection connection = new DbConnection(ConnectionFactory.STORE_PLUGIN);
        connection.setDatabaseUrl(store.toString());
        panel = new LocationInformationPanel(ConnectionFactory.newInstance(connection), "SWT", true);
    }

    @Test
    void savesFilledPanelIntoLocation()
    {
        Location shown = new Location(new LocationTemplate("SWT", "KEYS-Dam"));
        shown.setPublicName("Keystone");
        shown.setStateInitial("OK");
        shown.setCountyName("Osage");
        shown.setTimezoneId("US/Central");
        shown.setLatitude(36.15);
        panel.fillPanel(shown);
        // The spaces around the typed long name must be trimmed on save.
        panel.jTextFieldLongName.setText(" Keystone Lake Dam ");

        // The target starts with other ids, so the asserts below show savePanel overwrites office,
        // base and sub id from the panel, splitting "KEYS-Dam" at the hyphen.
        Location target = new Location(new LocationTemplate("X", "Y"));
        assertTrue(panel.savePanel(target));
        // The given object itself becomes the current location.
        assertSame(target, panel.getCurrentLocation());
        assertEquals("SWT", target.getOfficeId());
        assertEquals("KEYS", target.getBaseLocationId());
        assertEquals("Dam", target.getSubLocationId());
        assertEquals("Keystone", target.getPublicName());
        assertEquals("Keystone Lake Dam", target.getLongName());
        assertEquals("OK", target.getStateInitial());
        assertEquals("Osage", target.getCountyName());
        assertEquals("US/Central", target.getTimezoneId());
        assertEquals(36.15, target.getLatitude(), 1e-6);
    }

    @Test
    void nextLocationOrClearedPanelKeepsNothingOfThePreviousOne()
    {
        Location first = new Location(new LocationTemplate("SWT", "KEYS"));
        first.setNearestCity("Tulsa");
        first.setMapLabel("Keystone");
        first.setNation("CANADA");
        first.setPublishedLatitude(36.2);
        first.setActive(false);
        panel.fillPanel(first);
        Location copy = new Location(new LocationTemplate("X", "Y"));
        assertTrue(panel.savePanel(copy));
        // KAWL has no nearest city, so the field must be blanked on fill instead of keeping
        // "Tulsa".
        panel.fillPanel(new Location(new LocationTemplate("SWT", "KAWL")));
        Location second = new Location(new LocationTemplate("X", "Y"));
        assertTrue(panel.savePanel(second));
        assertEquals(List.of("Tulsa", ""), List.of(copy.getNearestCity(), second.getNearestCity()));

        panel.fillPanel(first);
        panel.clear();
        panel.jTextFieldOffice.setText("SWT");
        panel.jTextFieldBaseLocationId.setText("OOLO");
        // With no argument, savePanel makes a new Location after clear(); it must have empty text
        // fields, an undefined published latitude and active true, although first set active
        // false.
        assertTrue(panel.savePanel());
        Location fresh = panel.getCurrentLocation();
        assertEquals(List.of("", "", ""), List.of(fresh.getNearestCity(), fresh.getMapLabel(), fresh.getNation()));
        assertTrue(Const.isUndefined(fresh.getPublishedLatitude()));
        assertTrue(fresh.getActive());
    }

    @Test
    void elevationShownAndTypedInDisplayUnits()
    {
        Location location = new Location(new LocationTemplate("SWT", "KEYS"));
        location.setElevation(new ParamDouble(220.75, Parameter.PARAMID_ELEV, 2, 2));
        panel.fillPanel(location);
        // Metres in the Location, feet ("EN") in the field.
        assertEquals("724", panel.jTextFieldElevation.getText());
        // 220.75 m / 0.3048 is about 724.25 ft, shown as "724"; the typed 946.5 ft times 0.3048 is
        // 288.49 m.
        panel.jTextFieldElevation.setText("946.5");
        assertTrue(panel.savePanel(location));
        assertEquals(288.49, location.getElevation(), 0.01);
    }

    @Test
    void refusesEmptyOfficeOrLocationId()
    {
        panel.jTextFieldBaseLocationId.setText("KEYS");
        // An office of only spaces counts as empty; the failed save leaves no current location.
        panel.jTextFieldOffice.setText("  ");
        assertFalse(panel.savePanel(false));
        assertNull(panel.getCurrentLocation());

        panel.jTextFieldOffice.setText("SWT");
        panel.jTextFieldBaseLocationId.setText("");
        // An empty base id with a sub id of one space counts as an empty location id.
        panel.jTextFieldSubLocationId.setText(" ");
        assertFalse(panel.savePanel(false));
        assertNull(panel.getCurrentLocation());
    }

    @Test
    void stateListComesFromStoreCatalog()
    {
        ComboBoxModel<?> states = panel.jComboBoxState.getModel();
        assertEquals(2, states.getSize());
        assertEquals("OK", states.getElementAt(0));
        assertEquals("KS", states.getElementAt(1));

        panel.jComboBoxState.setSelectedItem("KS");
        // The county list follows the selected state: KS has one county, Cowley.
        panel.jComboBoxState.setSelectedItem("TX"); // not in the catalog: ignored
        assertEquals("KS", panel.jComboBoxState.getSelectedItem());
        ComboBoxModel<?> counties = panel.jComboBoxCounty.getModel();
        assertEquals(1, counties.getSize());
        assertEquals("Cowley", counties.getElementAt(0));
    }
}
