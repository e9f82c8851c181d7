import hec.data.tx.CatalogTx;
import hec.data.tx.DataSetTxTemplate;
import hec.dataui.tx.DescriptionTxTableModel;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import rma.swing.RmaJTable;

/**
 * Shows a catalog of data sets in a table, filtered to the rows where a column equals the
 * argument (default "GAGE1"); clicking a header sorts. No input needed.
 */
public class DescriptionTxTableExample
{
    public static void main(String[] args) throws Exception
    {
        CatalogTx catalog = new CatalogTx();
        long start = 1577836800000L; // 01Jan2020 00:00 UTC
        for (String id : new String[] {"GAGE1.Flow.Inst.1Hour.0.Obs", "GAGE1.Stage.Inst.1Hour.0.Obs",
                "GAGE2.Flow.Inst.1Hour.0.Obs", "GAGE2.Precip.Total.1Day.1Day.Rev"})
        {
            TimeSeriesIdentifier tsId = TimeSeriesIdentifierFactory.from(null, id, null);
            // Each template spans one day: 24 * 60 * 60 * 1000 = 86400000 ms after start.
            catalog.put(tsId, new DataSetTxTemplate(new TimeSeriesTemplate(tsId, start, start + 86400000L)));
        }

        JFrame frame = new JFrame("Data sets");
        RmaJTable table = new RmaJTable(frame);
        DescriptionTxTableModel model = new DescriptionTxTableModel(table, catalog);
        // One filter value; with no argument the table starts with only the GAGE1 rows.
        model.setFilter(new Object[] {args.length > 0 ? args[0] : "GAGE1"});
        frame.add(new JScrollPane(table));
        frame.setSize(1000, 200);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
