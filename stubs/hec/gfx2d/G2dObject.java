// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: an object the plot panel draws.
package hec.gfx2d;

import java.awt.Graphics2D;
import java.util.List;

/**
 * Something drawn on a G2dPanel's Viewport.
 */
public interface G2dObject
{
	/** {xMin, xMax, yMin, yMax}, x in HEC minutes (HecTime.value() scale), or null when empty. */
	double[] getDataLimits();

	/** Draws itself through the viewport with the line properties from the start of props
	 *  (the panel passes the sub-list that begins at this object's first entry);
	 *  returns how many entries of props it used (1 for a single curve; the verify table model
	 *  uses 3, or 4 when it has raw data). */
	int draw(Graphics2D g, Viewport viewport, List<G2dLineProperties> props);
}
