// Replacement for rma.swing.RmaJLatitudeComponent, which can't be had: a latitude in decimal
// degrees, -90 to 90 (see RmaJAngleComponent).
package rma.swing;

public class RmaJLatitudeComponent extends RmaJAngleComponent
{
	public RmaJLatitudeComponent()
	{
		super(90, 'N', 'S');
	}
}
