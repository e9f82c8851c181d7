// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: listener of selections on the plot.
package hec.gfx2d;

import java.util.EventListener;

/**
 * Told by G2dPanel when a plot tool selects something.
 */
public interface ObjectSelectionListener extends EventListener
{
	void objectSelectionChanged(ObjectSelectionEvent e);
}
