/*
 * Builds an ad hoc data set selector without showing it, from a time series source GAGE1, a
 * container source GAGE2, a one-day UTC list and a /lists save directory. The test types a save
 * name and a new data set for the first row, presses OK, and checks the save path and the data
 * sources written into the list.
 */
package hec.dataui.tx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.dataui.tx.awt.ValidationDataSource;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.swing.JTextField;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import org.junit.jupiter.api.Test;

class AdHocDataSetSelectorTest
{
    @Test
    void okFillsListWithValidationDataSourceAndComparisons() throws Exception
    {
        String obs = "GAGE1.Flow.Inst.1Hour.0.Obs";
        TreeMap<String, DataSource> sources = new TreeMap<>();
        // GAGE1's source is a template over the Obs identifier, which becomes the comparison after
        // the row is edited.
        sources.put("GAGE1", new TimeSeriesDataSource(
                new TimeSeriesTemplate(TimeSeriesIdentifierFactory.from(null, obs, null)), null));
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = "/BASIN/GAGE2/FLOW//1HOUR/OBS/";
        tsc.startTime = new HecTime("01Jan2020 0100").value();
        tsc.endTime = tsc.startTime + 60;
        TsContainerDataSource container = new TsContainerDataSource(tsc, null);
        sources.put("GAGE2", container);
        DataSourceList list = new DataSourceList(new HecTime("01Jan2020 0000"), new HecTime("02Jan2020 0000"),
                TimeZone.getTimeZone("UTC"), "test");

        AdHocDataSetSelector selector = new AdHocDataSetSelector(null, null, sources, list,
                new ArrayList<>(), "/lists");
        ((JTextField) selector._saveFileField.getComponent(0)).setText("my list"); // typed into Save As
        // Row 0 is GAGE1, since the TreeMap keeps the sources sorted by key.
        selector._dataTable.setValueAt("GAGE1.Flow.Inst.1Hour.0.Best", 0, AdHocDataSetSelector.DATA_SET_COL);
        selector.okPressed();

        assertFalse(selector.getCanceled());
        // The space in the typed name becomes an underscore, and .validationEditor is added under
        // /lists.
        assertEquals("/lists/my_list.validationEditor", selector.getSaveFilePath());
        assertEquals(2, list.size());
        // The edited row comes back as a ValidationDataSource named by the typed id.
        ValidationDataSource chosen = (ValidationDataSource) list.get(0);
        assertEquals("GAGE1.Flow.Inst.1Hour.0.Best", chosen.getName());
        assertEquals(1, chosen.getComparisonList().size());
        assertEquals(obs, chosen.getComparisonList().get(0).getTimeSeriesIdentifier().toString());
        // The container source is passed into the list as the same object.
        assertSame(container, list.get(1));
        selector.dispose();
    }
}
