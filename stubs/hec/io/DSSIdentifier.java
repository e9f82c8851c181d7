// Replacement for hec.io.DSSIdentifier, which can't be had: a record in a DSS file (file name and
// pathname) with an optional time window.
package hec.io;

import hec.heclib.util.HecTime;

public class DSSIdentifier
{
	private String _fileName;
	private String _pathname;
	private HecTime _startTime = new HecTime();
	private HecTime _endTime = new HecTime();

	public DSSIdentifier(String fileName, String pathname)
	{
		_fileName = fileName;
		_pathname = pathname;
	}

	public String getFileName()
	{
		return _fileName;
	}

	public void setFileName(String fileName)
	{
		_fileName = fileName;
	}

	public String getDSSPathname()
	{
		return _pathname;
	}

	/** Start of the window; undefined means from the first value. */
	public HecTime getStartTime()
	{
		return _startTime;
	}

	public void setStartTime(HecTime time)
	{
		_startTime = time == null ? new HecTime() : new HecTime(time);
	}

	/** End of the window; undefined means to the last value. */
	public HecTime getEndTime()
	{
		return _endTime;
	}

	public void setEndTime(HecTime time)
	{
		_endTime = time == null ? new HecTime() : new HecTime(time);
	}

	@Override
	public String toString()
	{
		String s = _fileName + ":" + _pathname;
		if (_startTime.isDefined() || _endTime.isDefined())
			s += " [" + _startTime.dateAndTime() + " - " + _endTime.dateAndTime() + "]";
		return s;
	}
}
