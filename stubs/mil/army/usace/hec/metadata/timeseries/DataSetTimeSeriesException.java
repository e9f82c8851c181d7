// Replacement for mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException, which can't
// be had: the checked exception for a time series that can't be worked on.
package mil.army.usace.hec.metadata.timeseries;

public class DataSetTimeSeriesException extends Exception
{
	public DataSetTimeSeriesException(String message)
	{
		super(message);
	}
}
