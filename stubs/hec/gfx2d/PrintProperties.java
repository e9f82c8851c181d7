// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: the page settings for printing a plot.
package hec.gfx2d;

import java.awt.print.PageFormat;

/**
 * Page orientation (a PageFormat orientation) and margins, as PageSetupJDialog sets them.
 */
public class PrintProperties
{
	int _layout = PageFormat.PORTRAIT;
	Margin _margins = new Margin(1.0, 1.0, 1.0, 1.0);
	boolean _plotFrame;
	boolean _pageNumber;

	public boolean usePlotFrame() { return _plotFrame; }
	public boolean usePageNumber() { return _pageNumber; }
	/** PageFormat.PORTRAIT or PageFormat.LANDSCAPE. */
	public int getLayout() { return _layout; }
	public Margin getMargins() { return _margins; }
}
