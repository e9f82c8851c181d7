// Replacement for rma.swing.event.TableChangeListener, which can't be had: told by RmaJTable
// when the user changes or copies cells.
package rma.swing.event;

import java.util.EventListener;

public interface TableChangeListener extends EventListener
{
	void tableDataChanged(TableUpdateEvent e);
}
