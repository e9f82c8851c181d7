/*
 * Builds one location in memory, with office, ids, names, coordinates and an elevation parameter,
 * and fills the location panel from it over a factory connected to the store file. The Save button
 * asks the panel to update that same location object. It prints the location's fields only when
 * savePanel reports success, so each press shows the latest accepted edits.
 */
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.location.Location;
import hec.data.location.LocationTemplate;
import hec.dataui.location.awt.LocationInformationPanel;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Shows a location in the location panel over a database store (its state, county and time zone
 * lists come from the store); Save writes the edited panel back into the location and prints it.
 * Argument: the store file.
 */
public class LocationPanelExample
{
    public static void main(String[] args) throws Exception
    {
        DbConnection connection = new DbConnection(ConnectionFactory.STORE_PLUGIN);
        connection.setDatabaseUrl(args[0]);
        DataAccessFactory factory = ConnectionFactory.newInstance(connection);

        Location location = new Location(new LocationTemplate("SWT", "KEYS-Dam"));
        location.setPublicName("Keystone Dam");
        location.setStateInitial("OK");
        location.setCountyName("Osage");
        location.setTimezoneId("US/Central");
        location.setLatitude(36.15);
        location.setLongitude(-96.25);
        location.setElevation(new ParamDouble(220.75, Parameter.PARAMID_ELEV, 2, 2));

        // The office given to the panel is SWT, the same office the location was built under.
        LocationInformationPanel panel = new LocationInformationPanel(factory, "SWT", true);
        panel.fillPanel(location);

        JFrame frame = new JFrame("Location");
        JButton save = new JButton("Save");
        // The lambda captures the single location filled above, so each successful save overwrites
        // its fields in place instead of creating a new one.
        save.addActionListener(e -> {
            if (panel.savePanel(location))
            {
                // The location is read back after the save, so names or codes that the panel
                // changed, such as the long name, appear here.
                System.out.println("Saved " + location.getOfficeId() + " " + location.getBaseLocationId() + "-"
                        + location.getSubLocationId() + ": " + location.getPublicName() + ", " + location.getLongName() + ", "
                        + location.getCountyName() + " " + location.getStateInitial() + ", "
                        + location.getLatitude() + " " + location.getLongitude() + ", " + location.getTimezoneId() + ", elevation "
                        + location.getElevation() + " m");
            }
        });
        frame.add(panel);
        // The panel takes the content pane's default CENTER region and the button takes SOUTH, so
        // pack sizes the frame around both.
        frame.add(save, BorderLayout.SOUTH);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
