package hec.dataui.tx.awt;

import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import rma.util.RMAConst;

/**
 * Table model of the data validation editor (mode 1): time, raw value and quality, original value,
 * quality and failed tests, estimate value and quality, revised value and quality.
 */
public class VerifyTimeSeriesDataSet extends VerifyTSDataSetBase
{
	private static final int[] COLUMNS = {TIME, RAW, RAW_QUALITY, ORIGINAL, ORIGINAL_QUALITY, ORIGINAL_TEST,
			ESTIMATE, ESTIMATE_QUALITY, REVISED, REVISED_QUALITY};

	/**
	 * @param raw the raw series with quality, may be null
	 * @param estimateMissing give missing values estimates straight away
	 */
	public VerifyTimeSeriesDataSet(int startTime, int endTime, TimeSeriesContainer raw, TimeSeriesContainer values,
			boolean estimateMissing)
	{
		super(COLUMNS);
		// setData takes the values before the raw series, the reverse of this constructor's
		// parameter order.
		setData(startTime, endTime, values, raw);
		if (estimateMissing)
		{
			estimateMissing();
		}
	}

	public VerifyTimeSeriesDataSet(String name, int startTime, int endTime, DataSetTx raw, DataSetTx values,
			boolean estimateMissing)
	{
		super(COLUMNS);
		_valueTx = values;
		setData(startTime, endTime, values == null ? null : values.getTimeSeriesContainer(),
				raw == null ? null : raw.getTimeSeriesContainer());
		if (estimateMissing)
		{
			estimateMissing();
		}
	}

	/** An empty table for a data set without data. */
	public VerifyTimeSeriesDataSet(String name, int startTime, int endTime, DataSetTx raw, DataSetTxTemplate values)
	{
		super(COLUMNS);
		setData(startTime, endTime, null, raw == null ? null : raw.getTimeSeriesContainer());
	}

	private void estimateMissing()
	{
		// Every row from 0 to _times.length - 1 is offered for an estimate; with no rows the array
		// is empty and nothing is estimated.
		provideEstimate(IntStream.range(0, _times.length).toArray(), true);
	}

	/** Adds empty rows of regular data out to the retrieval window on both sides. */
	public void padToTimeWindow()
	{
		int interval = getIntervalMinutes();
		// Without a regular interval, or without at least one row to step from, no padding times
		// can be made.
		if (interval <= 0 || _times.length == 0)
		{
			return;
		}
		List<Integer> times = new ArrayList<>();
		// Steps back from the first row while still inside the window. For example, first row 600,
		// interval 60 and window start 420 give 540, 480 and 420.
		for (int t = _times[0] - interval; t >= _retrieveStartTime; t -= interval)
		{
			times.add(t);
		}
		for (int t = _times[_times.length - 1] + interval; t <= _retrieveEndTime; t += interval)
		{
			times.add(t);
		}
		addData(null, times.stream().mapToInt(Integer::intValue).toArray(), null);
	}

	/** "Fill - Raw": the raw values as estimates of the selected rows. */
	public void rawFillForEstimate(int[] rows)
	{
		// There is nothing to copy without a raw series, and an empty selection has no first row
		// for the update below.
		if (_raw == null || rows.length < 1)
		{
			return;
		}
		for (int row : rows)
		{
			// Only valid raw values go in, and only into editable estimate cells; other rows keep
			// their estimate.
			if (RMAConst.isValidValue(_raw[row]) && isCellEditable(row, getEstimateDataColumnIndex()))
			{
				setEstimate(row, _raw[row]);
			}
		}
		// The update spans rows[0] to the last entry, so it covers the whole selection only when
		// rows is ascending.
		fireEstimatesUpdated(rows[0], rows[rows.length - 1]);
	}
}
