// Replacement for hec.data.tx.ComparisonDataSource, which can't be had: a data source that carries
// series to compare its data with.
package hec.data.tx;

import hec.io.TimeSeriesContainer;

import java.util.List;

public interface ComparisonDataSource
{
	List<TimeSeriesContainer> retrieveComparisonList();

	void setComparisonList(List<TimeSeriesContainer> comparisonList);
}
