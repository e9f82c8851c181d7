package hec.dataui.tx.awt;

import hec.data.tx.DataSetTx;
import hec.io.TimeSeriesContainer;

/**
 * Table model of the graphical editor (mode 0): time, original value, entry (the editable
 * estimate) and revised value. Every unprotected row can be edited.
 */
public class TimeSeriesEditorDataSet extends VerifyTSDataSetBase
{
	/**
	 * Table column i has role COLUMNS[i]; with no raw, quality or test columns, those index
	 * getters return -1.
	 */
	private static final int[] COLUMNS = {TIME, ORIGINAL, ESTIMATE, REVISED};

	/** @param values the data set, null for an empty table */
	public TimeSeriesEditorDataSet(String name, int startTime, int endTime, DataSetTx values)
	{
		super(COLUMNS);
		// Kept so storeRevisedData hands back this DataSetTx holding the revised container.
		_valueTx = values;
		// Every unprotected row is editable, not only flagged ones.
		_editableData = true;
		setData(startTime, endTime, values == null ? null : values.getTimeSeriesContainer(), null);
	}

	public TimeSeriesEditorDataSet(int startTime, int endTime, TimeSeriesContainer values)
	{
		super(COLUMNS);
		_editableData = true;
		// Without a DataSetTx, storeRevisedData returns the container itself.
		setData(startTime, endTime, values, null);
	}

	/** The revised values as a TimeSeriesContainer, for DSS and container sources. */
	public TimeSeriesContainer storeRevisedDssData()
	{
		return getRevisedContainer();
	}
}
