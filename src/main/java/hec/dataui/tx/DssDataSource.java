package hec.dataui.tx;

/**
 * Base of the data sources of a record in a DSS file, whose revised data the editor saves as a
 * TimeSeriesContainer.
 */
public abstract class DssDataSource extends DataSource
{
	/** Creates a data source
	 * @param name the name shown for the source
	 * @param startTime start of the time window in milliseconds
	 * @param endTime end of the time window in milliseconds
	 */
	protected DssDataSource(String name, long startTime, long endTime)
	{
		// initDataSources may later replace this window through setTimeWindow.
		super(name, startTime, endTime);
	}
}
