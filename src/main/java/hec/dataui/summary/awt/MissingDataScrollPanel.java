package hec.dataui.summary.awt;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * The panel of the Missing Data Segments window: it tracks the width of its scroll view, so the
 * tables stretch with the frame, and scrolls vertically.
 */
public class MissingDataScrollPanel extends JPanel implements Scrollable
{
	private final JFrame _owner;

	public MissingDataScrollPanel(JFrame owner)
	{
		_owner = owner;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		Dimension size = getPreferredSize();
		// Never taller than the owner's content, so the frame keeps its vertical scroll bar.
		int height = _owner.getContentPane().getHeight();
		return new Dimension(size.width, height > 0 ? Math.min(size.height, height) : size.height);
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		// Each arrow click scrolls 16 pixels.
		return 16;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		// A block scroll moves one visible page.
		return visibleRect.height;
	}

	@Override
	public boolean getScrollableTracksViewportWidth()
	{
		// Tracking the width stretches the tables with the frame and leaves no horizontal scroll
		// bar.
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight()
	{
		// Not tracking the height lets a tall panel scroll vertically.
		return false;
	}
}
