// Replacement for hec.data.TimeSeriesDataEditorListener, which can't be had: what a data editor
// hands its data sets to (save, save as, plot, tabulate, delete values inside time windows).
package hec.data;

import java.util.List;
import java.util.Map;

public interface TimeSeriesDataEditorListener<T>
{
	boolean save(T data);

	boolean saveAs(T data);

	void plot(List<T> data);

	void tabulate(List<T> data);

	/** @return the number of values deleted */
	int deleteValues(Map<T, TimeWindowMap> deletions);
}
