package hec.dataui.tx;

import hec.data.TimeWindowMap;
import hec.data.tx.ComparisonDataSource;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.DSSPathString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Validation DataSource for TimeSeriesContainers
 *
 */
public class TsContainerDataSource extends DataSource implements ComparisonDataSource
{
	/**
	 * List of reference TimeSeries
	 */
	private List<TimeSeriesContainer> _comparisonList = new ArrayList<>();
	
	/**
	 * TimeSeries last retrieved or last stored
	 */
	private TimeSeriesContainer _tsContainer;
	/**
	 * Possible TimeSeries corresponding to D version of _tsContainer that
	 * also contain quality bits
	 */
	private List<TimeSeriesContainer> _rawContainerList = new ArrayList<>();
	/** Creates a new instance of TsContainerDataSource,
	 * named after the TimeSeriesContainer and using its start and end times.
	 */
	public TsContainerDataSource(TimeSeriesContainer tsContainer, TimeSeriesContainer rawContainer)
	{
		// The name is taken from the container before any raw container is set, so a null
		// tsContainer fails here with a NullPointerException.
		super(tsContainer.toString(), new HecTime(tsContainer.startTime, 1).getTimeInMillis(), new HecTime(tsContainer.endTime, 1).getTimeInMillis());
		_tsContainer = tsContainer;
		setRawContainer(rawContainer);
	}

	/** Creates a new instance of TsContainerDataSource
	 * @param sourceName String name of the data source
	 * @param tsContainer TimeSeriesContainer
	 * @param rawContainer TimeSeriesContainer containing the record of the tsContainer with quality
	 */
	public TsContainerDataSource(String sourceName, TimeSeriesContainer tsContainer, TimeSeriesContainer rawContainer)
	{
		super(sourceName, new HecTime(tsContainer.startTime, 1).getTimeInMillis(), new HecTime(tsContainer.endTime, 1).getTimeInMillis());
		_tsContainer = tsContainer;
		setRawContainer(rawContainer);
	}

	/** Sets the TimeSeriesContainer that corresponds to the D version of _tsContainer
	 * which contains quality bits
	 * @param rawContainer the quality version of _tsContainer
	 */
	public void setRawContainer(TimeSeriesContainer rawContainer)
	{
		// Setting replaces every raw container added earlier, so a null argument leaves the list
		// empty and retrieveRawData returns null.
		_rawContainerList.clear();
		if (rawContainer != null)
		{
			_rawContainerList.add(rawContainer);
		}
	}

	/** Add a potential qualities containing TimeSeriesContainer
	 * @param rawContainer the quality version of _tsContainer
	 */
	public void addRawContainer(TimeSeriesContainer rawContainer)
	{
		// Unlike setRawContainer, this appends without a null check, and a null entry would fail
		// later in reloadTsContainer.
		_rawContainerList.add(rawContainer);
	}

	@Override
	protected boolean init()
	{
		return true;
	}

	@Override
	public void setTimeWindow(long startTime, long endTime)
	{
		
	}

// From ComparisonDataSource

	/** Retrieve the list of comparison TimeSeriesContainers for the current
	 * timewindow for the current TimeSeriesContainer
	 * @return comparisonList: the list of TsContainers
	 * @see ComparisonDataSource#retrieveComparisonList()
	 */
	@Override
	public List<TimeSeriesContainer> retrieveComparisonList()
	{
		return _comparisonList;
	}

	@Override
	public void setComparisonList(List<TimeSeriesContainer> list) 
	{
		_comparisonList = list;
	}
	
	/** get the current ts data
	 * @see #retrieveValueTsContainer()
	 */
	@Override
	public Serializable getRetrieveMetadata()
	{
		return retrieveValueTsContainer();
	}
	
// From ValidationDataSource

	/** get the current ts data
	 * @see #retrieveValueTsContainer()
	 */
	@Override
	public Serializable retrieveValueData()
	{
		return retrieveValueTsContainer();
	}

	/** get the current ts container
	 * @return TimeSeriesContainer current ts
	 */
	@Override
	public TimeSeriesContainer retrieveValueTsContainer()
	{
		return _tsContainer;
	}

	/** Store a revised value TimeSeriesContainer
	 * @param data a TimeSeriesContainer
	 * @return success of the save (false if bad input)
	 */
	@Override
	public boolean storeRevisedData(Serializable data)
	{
		if (data instanceof TimeSeriesContainer)
		{
			return storeRevisedTsContainer((TimeSeriesContainer)data);
		}
		else
		{
			return false;
		}
	}
	/** Store a revised value TimeSeriesContainer as another (different) record/path
	 * @param data a TimeSeriesContainer
	 * @return success of the save (false if bad input)
	 */
	@Override
	public boolean storeRevisedDataAs(Serializable data)
	{
		if (data instanceof TimeSeriesContainer)
		{
			return storeRevisedTsContainerAs((TimeSeriesContainer)data);
		}
		else
		{
			return false;
		}
	}
	/** Reload the TimeSeriesContainers for a requested new time window
	 * and cause the display to update with this new ts
	 * @param startTime the new start of the window
	 * @param endTime the new end of the window
	 * @param bAll retrieve RAW and comparisons (not just the value)
	 * @see TimeRangeListener
	 */
	@Override
	public void reloadTsContainer(HecTime startTime, HecTime endTime, boolean bAll)
	{
		_tsContainer.startHecTime = startTime;
		_tsContainer.endHecTime = endTime;
		// The reload may return a different container, so the field is replaced; the times are set
		// on the old object first so the reload sees the new window.
		_tsContainer = (TimeSeriesContainer)super.fireReload(_tsContainer);
		if (bAll)
		{
			// Each entry is replaced in place through set, so the list keeps its size and order
			// while it is walked by index.
			for (int i = 0; i < _rawContainerList.size(); ++i)
			{
				TimeSeriesContainer tsContainer = _rawContainerList.get(i);
				tsContainer.startHecTime = startTime;
				tsContainer.endHecTime = endTime;
				_rawContainerList.set(i, (TimeSeriesContainer)super.fireReload(tsContainer));
			}
			// The comparison list is whatever setComparisonList last supplied, so it must allow
			// set for this loop to work.
			for (int i = 0; i < _comparisonList.size(); ++i)
			{
				TimeSeriesContainer tsContainer = _comparisonList.get(i);
				tsContainer.startHecTime = startTime;
				tsContainer.endHecTime = endTime;
				_comparisonList.set(i, (TimeSeriesContainer)super.fireReload(tsContainer));
			}
		}
	}
	/** Store a revised TimeSeriesContainer
	 * @param tsContainer TimeSeriesContainer from a save operation
	 * @return always true
	 */
	public boolean storeRevisedTsContainer(TimeSeriesContainer tsContainer)
	{
		// The field is updated before the save is fired, so listeners that call
		// retrieveValueTsContainer see the revised data.
		_tsContainer = tsContainer;
		super.fireSave(tsContainer);
		return true;
	}

	/** Store a revised TimeSeriesContainer under requested name (from the associated display)
	 * @param tsContainer TimeSeriesContainer from a save operation
	 * @return always true
	 */
	public boolean storeRevisedTsContainerAs(TimeSeriesContainer tsContainer)
	{
		// The field is updated before the save-as is fired, in the same order as
		// storeRevisedTsContainer.
		_tsContainer = tsContainer;
		super.fireSaveAs(tsContainer);
		return true;
	}

	/** Return a String representation of this DataSource -
	 * this is what is to be displayed in the title bar of the internal frame.
	 * @return String the name/path/description of the ts
	 */
	@Override
	public String toString()
	{
		return _tsContainer.toString();
	}

	@Override
	public Serializable retrieveRawData()
	{
		if (!_rawContainerList.isEmpty())
		{
			// Only the first raw container is reported, even when addRawContainer has added more.
			return _rawContainerList.get(0);
		}
		else
			return null;

	}

	/**
	 * Derives the fullName of a possible raw TimeSeriesContainer
	 * given the fullName of an averaged container
	 * @return fullname string of raw container, null if there is none
	 */
	public String getRawFullName()
	{
		// Stays null when getRawVersion finds no raw form of the F part, and callers then skip
		// reading a raw record.
		String rawName = null;
		DSSPathString dssPath = new DSSPathString(_tsContainer.getName());
		String rawFPart = getRawVersion(dssPath.getFPart());
		if (rawFPart != null)
		{
			dssPath.setFPart(rawFPart);
			rawName = dssPath.getPathname();
		}
		return rawName;
	}

	@Override
	public void deleteValues(Serializable seriesId, TimeWindowMap deletions)
	{
		super.fireDeleteValues(seriesId, deletions);
	}

	@Override
	public boolean hasQuality()
	{
		// Quality is reported only when both quality arrays are present; one of them alone counts
		// as no quality.
		return _tsContainer != null && _tsContainer.getQuality() != null &&
				_tsContainer.getQuality7() != null;
	}
}
