// Replacement for mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException,
// which can't be had: the checked exception for text or values that make no time series
// identifier or template.
package mil.army.usace.hec.metadata.timeseries;

public class DataSetTimeSeriesIllegalArgumentException extends Exception
{
	public DataSetTimeSeriesIllegalArgumentException(String message)
	{
		super(message);
	}
}
