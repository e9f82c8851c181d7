// Replacement for rma.swing.RmaFrame, which can't be had: the application's main frame base, a
// plain JFrame.
package rma.swing;

import javax.swing.JFrame;

public class RmaFrame extends JFrame
{
	public RmaFrame()
	{
	}
}
