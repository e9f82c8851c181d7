// Plain stand-in for the plot renderer hec.gfx2d, which can't be had: the description of a plot tool.
package hec.gfx2d;

/**
 * A plot tool for G2dPanel.addTool: image resource paths, tooltip and the adapter's class name
 * (a MouseAdapter with a public constructor taking the G2dPanel).
 */
public class ToolbarButtonProp
{
	public String up;
	public String down;
	public String over;
	public String on;
	public String adapter;
	public String toolTipText;
}
