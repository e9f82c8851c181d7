package hec.dataui.tx.awt;

/**
 * A line drawn on the plot with "Multi-point Edit", the source of the ObjectSelectionEvent that
 * turns it into estimates.
 */
public class InterpolationLineGlyph
{
	private final double[][] _line;

	InterpolationLineGlyph(double[][] line)
	{
		// Kept, not copied; getInterpolationLine hands out this same array.
		_line = line;
	}

	/** {times[], values[]} of the line's points, times ascending; null where there is none. */
	public double[][] getInterpolationLine()
	{
		return _line;
	}
}
