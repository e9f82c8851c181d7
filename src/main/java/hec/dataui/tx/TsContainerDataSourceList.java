package hec.dataui.tx;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.List;
import java.util.TimeZone;

/**
 * The DataSourceList of the graphical editor (mode 0): a TsContainerDataSource for each
 * TimeSeriesContainer, in the order given.
 */
public class TsContainerDataSourceList extends DataSourceList
{
	/** Creates the list over the containers
	 * @param startTime start of the time window
	 * @param endTime end of the time window
	 * @param tz time zone of the window
	 * @param containers the data sets to edit
	 */
	public TsContainerDataSourceList(HecTime startTime, HecTime endTime, TimeZone tz,
			List<TimeSeriesContainer> containers)
	{
		// No transaction name, so initDataSources hands null to each source.
		super(startTime, endTime, tz, null);
		for (TimeSeriesContainer tsContainer : containers)
		{
			// One source per container, in the containers' order, so get(i) belongs to the i-th
			// container.
			add(new TsContainerDataSource(tsContainer, null));
		}
	}
}
