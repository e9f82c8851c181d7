/*
 * Tests the list that list mode builds from a selection list file: it reads a DSS text file and a
 * text-backed database store through the store plugin, makes one source per PRIMARY line with a
 * following RAW line as its raw series, and then filters by quality preferences, trims, stores,
 * deletes and forwards editor events. readList writes the three files into a fresh temp dir and
 * builds the list from them, and valueAt looks up a container value by time. The last test instead
 * builds a list straight from a container to check that an editor listener reaches its sources.
 */
package hec.dataui.tx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindow;
import hec.data.TimeWindowMap;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.heclib.util.HecTime;
import hec.io.DssManagerBridge;
import hec.io.FilePath;
import hec.io.HecFileImpl;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import mil.army.usace.hec.data.timeseries.TimeSeries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidationDataSourceListTest
{
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final long START_MILLIS = 1577836800000L; // 01Jan2020 0000 UTC

    /**
     * Four records in the text form the DSS bridge reads, each a RECORD line, optional UNITS and
     * TIMEZONE lines, then time, value and quality rows.
     */
    private static final String DSS = String.join("\n",
            "RECORD=/BASIN/GAGE1/FLOW//1HOUR/OBS-REV/", "UNITS=cfs", "TIMEZONE=UTC",
            "01Jan2020 0100 10.0 3", "01Jan2020 0200 11.0 9", "01Jan2020 0300 12.0 3",
            "RECORD=/BASIN/GAGE1/FLOW//1HOUR/OBS-RAW/", "TIMEZONE=UTC", "01Jan2020 0100 1.0 3",
            "RECORD=/BASIN/GAGE1/FLOW//1HOUR/SENSOR/", "TIMEZONE=UTC", "01Jan2020 0100 9.5 3",
            "RECORD=/BASIN/GAGE3/FLOW//1HOUR/OBS/", "TIMEZONE=UTC", "01Jan2020 0100 7.0 17", "");

    /**
     * Three series for office SWT, each a SERIES line with identifier and units followed by ISO
     * time, value and quality rows.
     */
    private static final String STORE = String.join("\n",
            "SERIES SWT GAGE2.Flow.Inst.1Hour.0.Obs-rev cfs",
            "2020-01-01T01:00Z 5.0 3", "2020-01-01T02:00Z 6.0 9", "2020-01-01T03:00Z 7.0 0x80000003",
            "SERIES SWT GAGE2.Flow.Inst.1Hour.0.Sensor cfs", "2020-01-01T01:00Z 4.5 3",
            "SERIES SWT GAGE4.Flow.Inst.1Hour.0.Obs cfs", "2020-01-01T01:00Z 3.0 3", "");

    /**
     * Four PRIMARY lines make four sources; each RAW line gives the raw series of the PRIMARY
     * above it. "$DSS" is replaced with the DSS file's path before the file is written.
     */
    private static final String LIST = String.join("\n",
            "# test list", "STARTTIME=01Jan2020 0000", "ENDTIME=01Jan2020 0600",
            "PRIMARY=$DSS:/BASIN/GAGE1/FLOW//1HOUR/OBS-REV/",
            "RAW=$DSS:/BASIN/GAGE1/FLOW//1HOUR/SENSOR/",
            "PRIMARY=GAGE2.Flow.Inst.1Hour.0.Obs-rev",
            "RAW=GAGE2.Flow.Inst.1Hour.0.Sensor",
            "PRIMARY=$DSS:/BASIN/GAGE3/FLOW//1HOUR/OBS/",
            "PRIMARY=GAGE4.Flow.Inst.1Hour.0.Obs", "");

    @TempDir
    Path _dir;

    /** The list as list mode of the mode selector builds it from the selection list file. */
    private ValidationDataSourceList readList(Preferences preferences) throws Exception
    {
        Path dss = Files.writeString(_dir.resolve("basin.dss"), DSS);
        Path store = Files.writeString(_dir.resolve("store.txt"), STORE);
        // The DSS entries name the file by full path followed by a colon and the pathname, so the
        // placeholder must be replaced before the list is read.
        Path list = Files.writeString(_dir.resolve("test.validationEditor"), LIST.replace("$DSS", dss.toString()));
        DbConnection connection = new DbConnection(ConnectionFactory.STORE_PLUGIN);
        // The store plugin takes the store file's path as its database URL, and the session office
        // must match the SWT on the SERIES lines.
        connection.setDatabaseUrl(store.toString());
        connection.setSessionOfficeId("SWT");
        DataAccessFactory factory = ConnectionFactory.newInstance(connection);
        DssManagerBridge bridge = new DssManagerBridge();
        // The two empty times leave the window to the list file's STARTTIME and ENDTIME; the one
        // bridge serves both DSS arguments.
        return new ValidationDataSourceList(new HecTime(), new HecTime(), UTC, factory,
                ValidationStoreThreadUtil.getValidationStoreThreadFactory(), preferences,
                new HecFileImpl(new FilePath(list.toString())), "test", bridge, bridge);
    }

    private static double valueAt(TimeSeriesContainer tsc, String time)
    {
        // Container times are HecTime values, so the text time is converted the same way before
        // comparing; a time not in the series gives NaN.
        int minutes = new HecTime(time).value();
        for (int i = 0; i < tsc.numberValues; i++)
        {
            if (tsc.times[i] == minutes)
                return tsc.values[i];
        }
        return Double.NaN;
    }

    @Test
    void readFileBuildsDssAndDatabaseSourcesWithTheirRawSeries() throws Exception
    {
        ValidationDataSourceList list = readList(null);

        // One source per PRIMARY line, with the window 01Jan2020 0000 to 0600 taken from the list
        // file as milliseconds.
        assertEquals(4, list.size());
        assertEquals(START_MILLIS, list.getStartTime());
        assertEquals(START_MILLIS + 6 * 3600000L, list.getEndTime());

        TsContainerDataSource dss = (TsContainerDataSource) list.get(0);
        // Source 0 is the GAGE1 DSS record; its 0200 row holds 11.0.
        assertEquals(11.0, valueAt(dss.retrieveValueTsContainer(), "01Jan2020 0200"));
        // the RAW line replaces the raw record derived from the -rev version
        TimeSeriesContainer raw = (TimeSeriesContainer) dss.retrieveRawData();
        assertEquals(9.5, valueAt(raw, "01Jan2020 0100"));
        // the editor reads the source's window in milliseconds
        assertEquals(START_MILLIS, dss.getStartTime());

        ValidationDataSource db = (ValidationDataSource) list.get(1);
        assertEquals("test", db.getTransactionName());
        // Source 1 is the GAGE2 database series, named after the list file's transaction name
        // "test".
        assertEquals(6.0, valueAt(db.retrieveValueTsContainer(), "01Jan2020 0200"));
        TimeSeries dbRaw = db.retrieveRawTx();
        assertEquals("GAGE2.Flow.Inst.1Hour.0.Sensor", dbRaw.getTimeSeriesIdentifier().getTimeSeriesId());
        // The window starts at 0000 while the raw series starts at 0100, so the sensor's 4.5 sits
        // at index 1.
        assertEquals(4.5, dbRaw.getValues()[1]);
    }

    /** "Show Data For Full Time Window" in list mode, where the mode selector sets the trim after reading. */
    @Test
    void fullTimeWindowKeepsMissingValuesAtTheEndOfDatabaseSeries() throws Exception
    {
        ValidationDataSourceList list = readList(null);
        ValidationDataSource db = (ValidationDataSource) list.get(1);

        // Untrimmed, the series spans every hourly time from 0000 to 0600 inclusive, seven in all;
        // trimmed, four remain.
        list.setTrim(false);
        assertEquals(7, db.retrieveValueTx().getTimes().length);
        list.setTrim(true);
        assertEquals(4, db.retrieveValueTx().getTimes().length);
    }

    @Test
    void filterKeepsOnlySourcesWithChosenQualityFlags() throws Exception
    {
        // A node of its own, removed in the finally block so no preferences outlive the test.
        Preferences preferences = Preferences.userRoot().node("hec-dataui-test/filter");
        try
        {
            preferences.put("Display Mode", "Display Locations With Specific Quality Flags");
            preferences.putBoolean("Questionable", true);
            preferences.putBoolean("Rejected", false);
            preferences.putBoolean("Missing", false);
            ValidationDataSourceList list = readList(preferences);

            // With only Questionable chosen, two of the four sources pass; filter returns that
            // count and the list keeps them in file order.
            assertEquals(2, list.filter(null));
            assertEquals("/BASIN/GAGE1/FLOW//1HOUR/OBS-REV/", list.get(0).retrieveValueTsContainer().fullName);
            assertEquals("GAGE2.Flow.Inst.1Hour.0.Obs-rev", list.get(1).getName());
        }
        finally
        {
            preferences.removeNode();
        }
    }

    @Test
    void revisedDatabaseSeriesIsStoredThroughTheStoreThread() throws Exception
    {
        ValidationDataSourceList list = readList(null);
        ValidationDataSource db = (ValidationDataSource) list.get(1);
        List<Object> messages = new ArrayList<>();
        // Each argument the source passes to its observers is kept, so the store message can be
        // checked.
        db.addObserver((o, arg) -> messages.add(arg));

        TimeSeries ts = db.retrieveValueTx();
        double[] values = ts.getValues().clone();
        // Index 2 is 0200 in the 0000-based window, where the series holds 6.0.
        values[2] = 42.0;
        assertTrue(db.storeRevisedData(new TimeSeries(ts.getTimeSeriesIdentifier(), ts.getTimes(), values, ts.getQuality(),
                ts.getUnits())));

        assertEquals(42.0, db.retrieveValueTx().getValues()[2]);
        // The store thread's message must already be here when storeRevisedData returns, as this
        // check runs straight after it.
        assertEquals(List.of("Stored GAGE2.Flow.Inst.1Hour.0.Obs-rev"), messages);
    }

    @Test
    void deleteKeepsProtectedValuesUnlessProtectionIsOverridden() throws Exception
    {
        ValidationDataSource db = (ValidationDataSource) readList(null).get(1);
        TimeWindowMap windows = new TimeWindowMap();
        // One window from 0000 to 0600 with both ends inclusive covers every value of the series.
        windows.add(new TimeWindow(new Date(START_MILLIS), true, new Date(START_MILLIS + 6 * 3600000L), true));

        db.deleteValues(db.retrieveValueTx(), windows);
        // Without override, the first three values become missing and the last keeps 7.0.
        assertArrayEquals(new double[] {Double.NaN, Double.NaN, Double.NaN, 7.0}, db.retrieveValueTx().getValues());

        db.setOverrideProtection(true);
        db.deleteValues(db.retrieveValueTx(), windows);
        // With protection overridden, the same delete leaves no values at all.
        assertEquals(0, db.retrieveValueTx().getValues().length);
    }

    @Test
    void editorListenerReachesSourcesSetAfterItWasAdded()
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = "/BASIN/GAGE1/FLOW//1HOUR/OBS/";
        tsc.startTime = new HecTime("01Jan2020 0100").value();
        tsc.endTime = tsc.startTime + 60;
        // A list over one container with a one-day window, made without any list file or database.
        ValidationDataSourceList list = new ValidationDataSourceList(new HecTime("01Jan2020 0000"),
                new HecTime("02Jan2020 0000"), List.of(tsc), UTC);
        List<Serializable> saved = new ArrayList<>();
        List<Map<Serializable, TimeWindowMap>> deleted = new ArrayList<>();
        list.addDataEditorListener(new TimeSeriesDataEditorListener<Serializable>()
        {
            @Override
            public boolean save(Serializable object)
            {
                return saved.add(object);
            }

            @Override
            public boolean saveAs(Serializable object)
            {
                return false;
            }

            @Override
            public void plot(List<Serializable> selectedData)
            {
            }

            @Override
            public void tabulate(List<Serializable> selectedData)
            {
            }

            @Override
            public int deleteValues(Map<Serializable, TimeWindowMap> map)
            {
                deleted.add(map);
                return 1;
            }
        });
        // normalize runs only after the listener is added; the source taken below must still
        // forward to it.
        list.normalize();

        DataSource source = list.get(0);
        // storeRevisedData hands the container to the listener's save, whose true result comes
        // back here.
        assertTrue(source.storeRevisedData(tsc));
        TimeWindowMap windows = new TimeWindowMap();
        source.deleteValues(tsc, windows);

        assertEquals(List.of(tsc), saved);
        // The listener gets a map keyed by the container, holding the very window map passed in.
        assertSame(windows, deleted.get(0).get(tsc));
    }
}
