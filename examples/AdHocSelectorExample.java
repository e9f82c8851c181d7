/*
 * Connects a store-backed factory to the file in the first argument and wraps each remaining
 * time-series id as a data source. It builds a validation list for a one-day UTC window over the
 * same factory and gives both to the selector dialog. After setVisible returns, the list is
 * written to the chosen file only if the user did not cancel and a path was set, and the process
 * then exits.
 */
import hec.dataui.tx.AdHocDataSetSelector;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.TimeSeriesDataSource;
import hec.dataui.tx.ValidationDataSourceList;
import hec.dataui.tx.ValidationStoreThreadUtil;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.heclib.util.HecTime;
import hec.io.FilePath;
import hec.io.HecFileImpl;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.prefs.Preferences;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

/**
 * Lets the user confirm the data sets of a new selection list and name its .validationEditor
 * file, then writes the list there. Arguments: the store file, then one or more time-series ids
 * of the store.
 */
public class AdHocSelectorExample
{
    public static void main(String[] args) throws Exception
    {
        DbConnection connection = new DbConnection(ConnectionFactory.STORE_PLUGIN);
        connection.setDatabaseUrl(args[0]);
        DataAccessFactory factory = ConnectionFactory.newInstance(connection);

        TreeMap<String, DataSource> dataSources = new TreeMap<>();
        // Index 0 is the store file, so the ids start at index 1; with a single argument the map
        // stays empty.
        for (int i = 1; i < args.length; i++)
        {
            TimeSeriesTemplate template = new TimeSeriesTemplate(TimeSeriesIdentifierFactory.from(null, args[i], null));
            // The key is the text before the first dot, so GAGE1.Flow.Inst.1Hour.0.Obs and
            // GAGE1.Stage.Inst.1Hour.0.Obs both map to GAGE1, and the later put replaces the
            // earlier source.
            dataSources.put(args[i].split("\\.")[0], new TimeSeriesDataSource(template, factory));
        }
        ValidationDataSourceList list = new ValidationDataSourceList(new HecTime("01Jan2020 0000"),
                new HecTime("02Jan2020 0000"), TimeZone.getTimeZone("UTC"), factory,
                ValidationStoreThreadUtil.getValidationStoreThreadFactory(),
                Preferences.userNodeForPackage(ValidationDataSourceList.class), "AdHocSelectorExample");

        String listDir = System.getProperty("user.dir");
        AdHocDataSetSelector selector = new AdHocDataSetSelector(null, factory, dataSources, list,
                new ArrayList<>(), listDir);
        selector.pack();
        selector.setVisible(true);
        if (!selector.getCanceled() && selector.getSaveFilePath() != null)
        {
            list.writeFile(new HecFileImpl(new FilePath(selector.getSaveFilePath())));
            System.out.println("Wrote " + list.size() + " data sets to " + selector.getSaveFilePath());
        }
        // The process exits here whether or not anything was written.
        System.exit(0);
    }
}
