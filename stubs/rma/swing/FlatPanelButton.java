// Replacement for rma.swing.FlatPanelButton, which can't be had: a toolbar button that draws its
// border only while the mouse is over it.
package rma.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

public class FlatPanelButton extends JButton
{
	public FlatPanelButton(Icon icon)
	{
		super(icon);
		setBorderPainted(false);
		setFocusPainted(false);
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				setBorderPainted(isEnabled());
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				setBorderPainted(false);
			}
		});
	}
}
