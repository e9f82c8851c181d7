// Replacement for rma.swing.ButtonCmdPanelListener, which can't be had: told which button of a
// ButtonCmdPanel was pressed (the event's id is the button's bit, 8 OK, 4 Cancel).
package rma.swing;

import java.awt.event.ActionEvent;
import java.util.EventListener;

public interface ButtonCmdPanelListener extends EventListener
{
	void buttonCmdActionPerformed(ActionEvent event);
}
