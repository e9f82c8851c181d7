// Replacement for rma.swing.event.TableUpdateEvent, which can't be had: what RmaJTable did to which
// cells (positions are {row, column} in view indices).
package rma.swing.event;

import java.util.EventObject;

public class TableUpdateEvent extends EventObject
{
	/** Cells were copied to the clipboard; no value changed. */
	public static final int COPY = 2;

	private final int _reason;
	private final int[] _start;
	private final int[] _stop;

	public TableUpdateEvent(Object source, int reason, int[] start, int[] stop)
	{
		super(source);
		_reason = reason;
		_start = start;
		_stop = stop;
	}

	public int getChangeReason()
	{
		return _reason;
	}

	public int[] getStartPosition()
	{
		return _start;
	}

	public int[] getStopPosition()
	{
		return _stop;
	}
}
