// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: a selection made on the plot.
package hec.gfx2d;

import java.util.EventObject;

/**
 * A selection on the plot; the source is the object (glyph) selected from.
 */
public class ObjectSelectionEvent extends EventObject
{
	public ObjectSelectionEvent(Object source)
	{
		super(source);
	}
}
