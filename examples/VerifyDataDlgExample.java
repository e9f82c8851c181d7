/*
 * Builds two hourly series of 24 values in memory, blanks one flow value, and wraps both in a
 * data-source list over a UTC window that the verify dialog edits. One editor listener answers the
 * dialog's requests. Save prints the series and reports success, and save-as reuses save. Plot and
 * tabulate open windows owned by the dialog over the series they receive, and delete removes
 * nothing.
 */
import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.dataTable.HecDataTableFrame;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.gfx2d.G2dDialog;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Opens the graphical editor (mode 0) over two series built in memory; Save prints the revised
 * series, Show Plot and Tabulate show the revised and original series. No input needed.
 */
public class VerifyDataDlgExample
{
    public static void main(String[] args)
    {
        // The window starts at the first hourly time, 0100. With 24 values 60 minutes apart, the
        // last time is 0000 the next day, which matches end.
        HecTime start = new HecTime("01Jan2020 0100");
        HecTime end = new HecTime("02Jan2020 0000");
        TimeSeriesContainer flow = hourly("/BASIN/GAGE1/FLOW//1HOUR/OBS/", "cfs", start, 100, 5);
        TimeSeriesContainer stage = hourly("/BASIN/GAGE1/STAGE//1HOUR/OBS/", "ft", start, 2, 0.1);
        // Index 6 is the 0700 reading, whose value was 100 + 5 * 6 = 130 cfs before it was
        // overwritten.
        flow.values[6] = -Float.MAX_VALUE; // a missing value to estimate
        TsContainerDataSourceList list = new TsContainerDataSourceList(start, end,
                TimeZone.getTimeZone("UTC"), Arrays.asList(flow, stage));

        VerifyDataDlg dlg = new VerifyDataDlg(list);
        // The anonymous listener uses dlg as the owner of its plot and table windows; this
        // compiles because dlg is effectively final.
        list.addDataEditorListener(new TimeSeriesDataEditorListener<Serializable>()
        {
            @Override
            public boolean save(Serializable data)
            {
                TimeSeriesContainer tsc = (TimeSeriesContainer) data;
                System.out.println("Saved " + tsc.fullName + ": " + Arrays.toString(tsc.values));
                // DataSource.fireSave counts a save as done only when every listener returns true.
                return true;
            }

            @Override
            public boolean saveAs(Serializable data)
            {
                return save(data);
            }

            @Override
            public void plot(List<Serializable> data)
            {
                new G2dDialog(dlg, "Revised and original", false, containers(data)).setVisible(true);
            }

            @Override
            public void tabulate(List<Serializable> data)
            {
                HecDataTableFrame table = new HecDataTableFrame(dlg);
                table.setData(containers(data));
                table.setVisible(true);
            }

            @Override
            public int deleteValues(Map<Serializable, TimeWindowMap> windows)
            {
                // Reports zero values deleted and leaves both series unchanged.
                return 0;
            }
        });
        dlg.setVisible(true);
    }

    /** The series the editor hands over (revised first, then original). */
    static Vector<TimeSeriesContainer> containers(List<Serializable> data)
    {
        Vector<TimeSeriesContainer> list = new Vector<>();
        for (Serializable s : data)
        {
            list.add((TimeSeriesContainer) s);
        }
        return list;
    }

    /** 24 hourly values from start: base, base + step, ... */
    static TimeSeriesContainer hourly(String pathname, String units, HecTime start, double base, double step)
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = pathname;
        tsc.units = units;
        tsc.interval = 60;
        tsc.timeZoneID = "UTC";
        tsc.numberValues = 24;
        tsc.times = new int[24];
        tsc.values = new double[24];
        for (int i = 0; i < 24; i++)
        {
            // Each time advances 60 minutes from start. For flow, index 2 falls at start + 120
            // minutes with the value 100 + 5 * 2 = 110.
            tsc.times[i] = start.value() + 60 * i;
            tsc.values[i] = base + step * i;
        }
        tsc.startTime = tsc.times[0];
        tsc.endTime = tsc.times[23];
        return tsc;
    }
}
