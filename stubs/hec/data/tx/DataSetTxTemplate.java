// Replacement for hec.data.tx.DataSetTxTemplate, which can't be had: a data set without its values
// (description and time window), made from a TimeSeriesTemplate. It is a DataSetTx with no series,
// so catalog entries work wherever a DataSetTx is expected.
package hec.data.tx;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;

public class DataSetTxTemplate extends DataSetTx
{
	public DataSetTxTemplate(TimeSeriesTemplate template)
	{
		super(template.getTimeSeriesIdentifier(), template.getStartTime(), template.getEndTime(), template.getUnits());
	}
}
