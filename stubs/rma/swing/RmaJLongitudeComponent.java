// Replacement for rma.swing.RmaJLongitudeComponent, which can't be had: a longitude in decimal
// degrees, -180 to 180 (see RmaJAngleComponent).
package rma.swing;

public class RmaJLongitudeComponent extends RmaJAngleComponent
{
	public RmaJLongitudeComponent()
	{
		super(180, 'E', 'W');
	}
}
