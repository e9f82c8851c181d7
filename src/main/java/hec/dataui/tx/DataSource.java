package hec.dataui.tx;

import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * A source of one data set for the validation and graphical editors: it retrieves the value data,
 * its raw (quality) counterpart and metadata for a time window in milliseconds, and stores the
 * revised data. Saving, deleting, plotting and tabulating are handed on to the
 * TimeSeriesDataEditorListeners of the list that holds the source; status messages go to the
 * observers as non-empty Strings.
 */
public abstract class DataSource extends Observable
{
	/** Start of the time window, in milliseconds */
	protected long _startTime;
	/** End of the time window, in milliseconds */
	protected long _endTime;
	/** True until init succeeds for the current time window */
	protected boolean _needToInit = true;
	/** Name of the transaction the stores are made under, set by the DataSourceList */
	protected String _transactionName;

	private final String _name;
	/**
	 * Copy-on-write, so a listener added while another is being fired doesn't disturb the loop.
	 */
	private final List<TimeSeriesDataEditorListener<Serializable>> _editorListeners = new CopyOnWriteArrayList<>();

	/** Creates a data source
	 * @param name the name shown for the source
	 * @param startTime start of the time window in milliseconds
	 * @param endTime end of the time window in milliseconds
	 */
	protected DataSource(String name, long startTime, long endTime)
	{
		_name = name;
		_startTime = startTime;
		_endTime = endTime;
	}

	/** Resolves the source before its first retrieval
	 * @return true on success
	 */
	protected abstract boolean init();

	public abstract Serializable retrieveValueData();

	public abstract Serializable getRetrieveMetadata();

	/** @return the raw counterpart of the value data that holds the quality, or null */
	public abstract Serializable retrieveRawData();

	public abstract boolean storeRevisedData(Serializable data);

	public abstract boolean storeRevisedDataAs(Serializable data);

	/** Deletes the values of the series of data inside the windows */
	public abstract void deleteValues(Serializable data, TimeWindowMap windows);

	public abstract boolean hasQuality();

	public String getName()
	{
		return _name;
	}

	public long getStartTime()
	{
		return _startTime;
	}

	public long getEndTime()
	{
		return _endTime;
	}

	/** Sets the time window; the next retrieval runs init again for it
	 * @param startTime start in milliseconds
	 * @param endTime end in milliseconds
	 */
	public void setTimeWindow(long startTime, long endTime)
	{
		_startTime = startTime;
		_endTime = endTime;
		// Without this reset a source initialised for the old window would retrieve with stale
		// state.
		_needToInit = true;
	}

	/** @return the value data as a TimeSeriesContainer, null for sources that hold none */
	public TimeSeriesContainer retrieveValueTsContainer()
	{
		return null;
	}

	/** Reloads the data for a new window; nothing to do for sources that hold no containers */
	public void reloadTsContainer(HecTime startTime, HecTime endTime, boolean bAll)
	{
	}

	/** @return a text description of the source */
	public String tabulate()
	{
		return _name;
	}

	/**
	 * The version of the raw record that holds the quality of a revised version: "X-rev" gives
	 * "X-raw", "X-REV" gives "X-RAW".
	 * @param version the version (DSS F part or database version)
	 * @return the raw version, null where there is none
	 */
	protected String getRawVersion(String version)
	{
		String rev = ValidationDataSource.REV;
		// The check is case-insensitive, but the suffix keeps its own case for choosing the raw
		// casing.
		if (version == null || !version.toLowerCase().endsWith(rev))
		{
			return null;
		}
		String suffix = version.substring(version.length() - rev.length());
		// Only an exact match of REV gives RAW as it stands; any other casing, mixed included,
		// gives RAW upper-cased.
		String raw = suffix.equals(rev) ? ValidationDataSource.RAW : ValidationDataSource.RAW.toUpperCase();
		return version.substring(0, version.length() - rev.length()) + raw;
	}

	/** Registers a listener once; called by the DataSourceList that holds this source */
	void addDataEditorListener(TimeSeriesDataEditorListener<Serializable> listener)
	{
		// Compared with equals, so registering the same listener again has no effect.
		if (!_editorListeners.contains(listener))
		{
			_editorListeners.add(listener);
		}
	}

	/** Sends a status message to the observers; empty messages are not sent */
	protected void postMessage(String message)
	{
		if (message != null && !message.isEmpty())
		{
			// Observable sends nothing unless it is first marked as changed.
			setChanged();
			notifyObservers(message);
		}
	}

	/**
	 * Hands the data on to be reloaded for the window it carries. The editor listeners have no
	 * reload, so the data as given stands.
	 * @return the reloaded data, or data itself where nothing reloads it
	 */
	protected Serializable fireReload(Serializable data)
	{
		return data;
	}

	/** Saves the data through every listener
	 * @return true when there were listeners and all saved it
	 */
	protected boolean fireSave(Serializable data)
	{
		return fireSave(listener -> listener.save(data), "Saved ");
	}

	/** Saves the data under another name through every listener
	 * @return true when there were listeners and all saved it
	 */
	protected boolean fireSaveAs(Serializable data)
	{
		return fireSave(listener -> listener.saveAs(data), "Saved as ");
	}

	private boolean fireSave(Predicate<TimeSeriesDataEditorListener<Serializable>> save, String savedMessage)
	{
		// With no listeners, nothing counts as saved, and "Not saved: " is posted.
		boolean saved = !_editorListeners.isEmpty();
		for (TimeSeriesDataEditorListener<Serializable> listener : _editorListeners)
		{
			// The non-short-circuit &= still calls every listener after one fails; a single false
			// makes the result false.
			saved &= save.test(listener);
		}
		postMessage((saved ? savedMessage : "Not saved: ") + _name);
		return saved;
	}

	/** Deletes the values of the series inside the windows through every listener
	 * @return the number of values deleted
	 */
	protected int fireDeleteValues(Serializable seriesId, TimeWindowMap windows)
	{
		// Each listener receives a single-entry map for this series.
		Map<Serializable, TimeWindowMap> map = new LinkedHashMap<>();
		map.put(seriesId, windows);
		int count = 0;
		for (TimeSeriesDataEditorListener<Serializable> listener : _editorListeners)
		{
			count += listener.deleteValues(map);
		}
		// Posted even when no listener deleted anything, as "0 values deleted from " plus the
		// name.
		postMessage(count + " values deleted from " + _name);
		return count;
	}

	/** Hands the data (revised first, then original) to every listener to plot */
	public void firePlot(List<Serializable> data)
	{
		for (TimeSeriesDataEditorListener<Serializable> listener : _editorListeners)
		{
			// Every listener gets the same list; none of them is expected to copy it.
			listener.plot(data);
		}
	}

	/** Hands the data (revised first, then original) to every listener to tabulate */
	public void fireTabulate(List<Serializable> data)
	{
		for (TimeSeriesDataEditorListener<Serializable> listener : _editorListeners)
		{
			listener.tabulate(data);
		}
	}
}
