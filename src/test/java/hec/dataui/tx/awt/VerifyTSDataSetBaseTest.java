/*
 * Tests the verify and editor table models on small hand-built series. The series helper builds a
 * TimeSeriesContainer, whose times are minute offsets from T0, so an interval of 60 means hourly
 * rows. The first test checks that padding to the time window adds empty rows and keeps estimates
 * between valid values. The second checks that deleting rows gives delete windows only for times
 * that were stored. The third checks that an accepted estimate in a database series comes back in
 * the stored DataSetTx.
 */
package hec.dataui.tx.awt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.data.TimeWindowMap;
import hec.data.tx.DataSetTx;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import org.junit.jupiter.api.Test;

/** Rules of the verify table models that the editor's jobs rest on. */
class VerifyTSDataSetBaseTest
{
	/**
	 * The missing-value marker: the asserts expect it both in series input and in model output.
	 */
	private static final double M = -Float.MAX_VALUE;
	private static final int T0 = new HecTime("01Jan2020 0100").value();

	/**
	 * Start and end times come from the first and last entries, so times must be non-empty and
	 * sorted.
	 */
	private static TimeSeriesContainer series(int interval, int[] times, double[] values)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/BASIN/GAGE1/FLOW//1HOUR/OBS/";
		tsc.units = "cfs";
		tsc.interval = interval;
		tsc.numberValues = values.length;
		tsc.values = values;
		tsc.times = times;
		tsc.startTime = times[0];
		tsc.endTime = times[times.length - 1];
		return tsc;
	}

	@Test
	void paddedRegularDataGetsEmptyRowsAndEstimatesOnlyBetweenValidValues()
	{
		TimeSeriesContainer tsc = series(60, new int[] {T0, T0 + 60, T0 + 120, T0 + 180},
				new double[] {M, 10, M, 30});
		// The window runs from two hours before to two hours after the data. Row 0 has no valid
		// value before it, so it gets no estimate. Row 2 lies midway between 10 and 30, so its
		// estimate is 20.
		VerifyTimeSeriesDataSet model = new VerifyTimeSeriesDataSet(T0 - 120, T0 + 300, null, tsc, true);
		assertEquals(M, model.getEstimateData()[0]);
		assertEquals(20, model.getEstimateData()[2], 1e-9);

		// Padding adds two rows at each end, giving 8 rows, so original row 2 becomes row 4.
		model.padToTimeWindow();
		assertArrayEquals(new int[] {T0 - 120, T0 - 60, T0, T0 + 60, T0 + 120, T0 + 180, T0 + 240, T0 + 300},
				model.getTimes());
		assertEquals(M, model.getRevisedData()[0]);
		assertEquals(20, model.getEstimateData()[4], 1e-9);
		// Searching forward from row 3 finds the missing row 4. Searching backward finds row 2,
		// the shifted original row 0. Searching forward from the last row finds nothing.
		assertEquals(4, model.getNextFlaggedValue(3, true));
		assertEquals(2, model.getNextFlaggedValue(3, false));
		assertEquals(-1, model.getNextFlaggedValue(7, true));
	}

	@Test
	void deletingIrregularRowsGivesDeleteWindowsForStoredValuesOnly()
	{
		// An interval of 0 makes the series irregular.
		TimeSeriesContainer tsc = series(0, new int[] {T0, T0 + 7, T0 + 30}, new double[] {1, 2, 3});
		TimeSeriesEditorDataSet model = new TimeSeriesEditorDataSet(T0, T0 + 30, tsc);
		assertFalse(model.isRegularIntervalData());
		// The added time is inserted in time order, between T0+7 and T0+30.
		model.addData(null, new int[] {T0 + 20}, null);
		assertArrayEquals(new int[] {T0, T0 + 7, T0 + 20, T0 + 30}, model.getTimes());

		model.deleteRows(new int[] {1, 2});
		assertArrayEquals(new int[] {T0, T0 + 30}, model.getTimes());
		assertArrayEquals(new double[] {1, 3}, model.storeRevisedDssData().values, 1e-9);
		TimeWindowMap windows = new TimeWindowMap();
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// T0+7 was stored and then deleted, so it gets a window. T0+20 was only added, so it gets
		// none, and the kept T0 gets none either.
		model.addDeletedTimeSlots(windows, cal);
		assertTrue(windows.contains(new Date(new HecTime(T0 + 7, 1).getTimeInMillis(cal))));
		assertFalse(windows.contains(new Date(new HecTime(T0 + 20, 1).getTimeInMillis(cal))));
		assertFalse(windows.contains(new Date(new HecTime(T0, 1).getTimeInMillis(cal))));
		TimeWindowMap none = new TimeWindowMap();
		new TimeSeriesEditorDataSet(T0, T0 + 30, tsc).addDeletedTimeSlots(none, cal);
		assertTrue(none.isEmpty());
	}

	@Test
	void revisedDatabaseSeriesGoesBackInItsDataSet() throws Exception
	{
		long t = new HecTime(T0, 1).getTimeInMillis();
		// The middle hour is NaN, with quality 5 against 3 for its neighbors.
		TimeSeries ts = new TimeSeries(TimeSeriesIdentifierFactory.from(null, "GAGE1.Flow.Inst.1Hour.0.raw", null),
				new long[] {t, t + 3600000, t + 7200000}, new double[] {10, Double.NaN, 30}, new int[] {3, 5, 3}, "cfs");
		DataSetTx tx = new DataSetTx(ts);
		VerifyTimeSeriesDataSet model = new VerifyTimeSeriesDataSet("GAGE1", T0, T0 + 120, null, tx, true);
		// One missing value is estimated as 20. The stored quality of 3 matches that of its
		// neighbors.
		assertEquals(1, model.acceptAllEstimates());

		DataSetTx stored = (DataSetTx) model.storeRevisedData();
		assertArrayEquals(new double[] {10, 20, 30}, stored.getTimeSeries().getValues(), 1e-9);
		assertEquals(3, stored.getTimeSeries().getQuality()[1]);
	}
}
