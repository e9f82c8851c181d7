package hec.dataui.tx;

import com.google.common.flogger.FluentLogger;

import hec.data.TimeSeriesDataEditorListener;
import hec.heclib.util.HecTime;
import hec.io.HecFile;
import hec.lang.Const;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JFrame;

/**
 * The data sources an editor works through, with the time window (in milliseconds) and time zone
 * they are retrieved for. Listeners added to the list reach every source in it.
 */
public class DataSourceList
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
	/** Start of the time window in milliseconds */
	protected long _startTime;
	/** End of the time window in milliseconds */
	protected long _endTime;
	/** Time zone the window is read in */
	protected TimeZone _tz;
	/** Trim the data to the data's own extent rather than show the full window */
	protected boolean _trim;
	/** True once initDataSources has handed the window to the sources */
	protected boolean _dataSourcesSet;

	private final String _transactionName;
	private final List<DataSource> _sources = new ArrayList<>();
	private final List<TimeSeriesDataEditorListener<Serializable>> _listeners = new ArrayList<>();

	/** Creates an empty list
	 * @param startTime start of the window in the time zone, or null / undefined
	 * @param endTime end of the window in the time zone, or null / undefined
	 * @param tz the time zone of the window
	 * @param transactionName name of the transaction the sources store under
	 */
	public DataSourceList(HecTime startTime, HecTime endTime, TimeZone tz, String transactionName)
	{
		// A null zone falls back to the JVM default, so _tz is never null; it must be set before
		// the two toMillis calls below, which read it.
		_tz = tz == null ? TimeZone.getDefault() : tz;
		_startTime = toMillis(startTime);
		_endTime = toMillis(endTime);
		_transactionName = transactionName;
	}

	private long toMillis(HecTime time)
	{
		// A null or undefined time becomes Const.UNDEFINED_LONG, which initDataSources treats as
		// no window and refuses.
		if (time == null || !time.isDefined())
		{
			return Const.UNDEFINED_LONG;
		}
		// The HecTime is read as clock time in _tz; a calendar in that zone turns it into epoch
		// milliseconds.
		return time.getTimeInMillis(Calendar.getInstance(_tz));
	}

	public int size()
	{
		return _sources.size();
	}

	/** @return the source at index i, null for an index outside the list */
	public DataSource get(int i)
	{
		// An index outside the list gives null rather than an exception.
		return i >= 0 && i < _sources.size() ? _sources.get(i) : null;
	}

	public void add(DataSource dataSource)
	{
		_sources.add(dataSource);
		// Listeners already registered reach the new source at once, so sources added after
		// addDataEditorListener still fire to them.
		addListeners(dataSource);
	}

	public void clear()
	{
		_sources.clear();
	}

	/** Replaces the content of the list */
	protected void setSources(List<DataSource> sources)
	{
		_sources.clear();
		for (DataSource dataSource : sources)
		{
			add(dataSource);
		}
	}

	private void addListeners(DataSource dataSource)
	{
		// Null entries can be held in the list; they simply get no listeners.
		if (dataSource != null)
		{
			for (TimeSeriesDataEditorListener<Serializable> listener : _listeners)
			{
				dataSource.addDataEditorListener(listener);
			}
		}
	}

	/** Lets every source of the list, those added later too, fire to the listener */
	public void addDataEditorListener(TimeSeriesDataEditorListener<Serializable> listener)
	{
		_listeners.add(listener);
		for (DataSource dataSource : _sources)
		{
			addListeners(dataSource);
		}
	}

	public void setTrim(boolean trim)
	{
		_trim = trim;
	}

	public boolean getTrim()
	{
		return _trim;
	}

	public long getStartTime()
	{
		return _startTime;
	}

	public long getEndTime()
	{
		return _endTime;
	}

	public TimeZone getTimeZone()
	{
		return _tz;
	}

	/** @return 0, the graphical editor; 1 is the data validation editor */
	public int getMode()
	{
		return 0;
	}

	/**
	 * Hands the time window and transaction name to every source.
	 * @return false when the time window is not defined
	 */
	public boolean initDataSources()
	{
		// Both ends must be defined; otherwise no source is touched and _dataSourcesSet keeps its
		// value.
		if (!Const.isDefined(_startTime) || !Const.isDefined(_endTime))
		{
			return false;
		}
		for (DataSource dataSource : _sources)
		{
			initDataSources(dataSource);
		}
		_dataSourcesSet = true;
		return true;
	}

	/**
	 * Hands the time window and transaction name to one source, so it is resolved again before
	 * its next retrieval.
	 * @return false when the time window is not defined
	 */
	public boolean initDataSources(DataSource dataSource)
	{
		if (dataSource == null || !Const.isDefined(_startTime) || !Const.isDefined(_endTime))
		{
			return false;
		}
		// May be null; TsContainerDataSourceList passes no transaction name.
		dataSource._transactionName = _transactionName;
		dataSource.setTimeWindow(_startTime, _endTime);
		return true;
	}

	/** Prepares the sources for the editor; nothing to do here */
	public void normalize()
	{
	}

	/**
	 * Filters the sources by the chosen criteria; this list keeps them all.
	 * @return the number of sources left
	 */
	public int filter(JFrame parent)
	{
		return size();
	}

	/** Writes this list to the log */
	public void tabulate()
	{
		LOGGER.atInfo().log("%d Data Sources in List", size());
		for (int ii = 0; ii < size(); ++ii)
		{
			DataSource source = get(ii);
			LOGGER.atInfo().log("Data Source %d: %s", ii, source == null ? null : source.tabulate());
		}
	}

	/** Writes each source to the file, one after the other
	 * @return true on success
	 */
	public boolean writeFile(HecFile file)
	{
		// The writer is closed on success and on failure; an IOException from opening, writing or
		// closing returns false.
		try (BufferedWriter bw = file.getBufferedWriter())
		{
			for (DataSource source : _sources)
			{
				// String.valueOf writes "null" for a null entry instead of throwing.
				bw.write(String.valueOf(source));
				bw.newLine();
			}
			return true;
		}
		catch (IOException ioe)
		{
			LOGGER.atWarning().withCause(ioe).log("Error writing the data source list");
			return false;
		}
	}
}
