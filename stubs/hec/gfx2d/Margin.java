// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: page margins in inches.
package hec.gfx2d;

/**
 * Page margins in inches.
 */
public class Margin
{
	private final double _left;
	private final double _top;
	private final double _right;
	private final double _bottom;

	Margin(double left, double top, double right, double bottom)
	{
		_left = left;
		_top = top;
		_right = right;
		_bottom = bottom;
	}

	public double getLeftMargin() { return _left; }
	public double getTopMargin() { return _top; }
	public double getRightMargin() { return _right; }
	public double getBottomMargin() { return _bottom; }
}
