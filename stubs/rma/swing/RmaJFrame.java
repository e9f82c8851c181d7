// Replacement for rma.swing.RmaJFrame, which can't be had: only its application-wide display
// settings are used: the machine's time zone, and the unit system of rma.services.ServiceLookup's
// units display service.
package rma.swing;

import java.util.TimeZone;

import javax.swing.JFrame;

import rma.services.ServiceLookup;

public class RmaJFrame extends JFrame
{
	/** @return the zone times are shown in: the machine's default zone */
	public static TimeZone getTimeZone()
	{
		return TimeZone.getDefault();
	}

	/** @return the display unit system (1 English, 2 SI) */
	public static int getUnitSystem()
	{
		return ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
	}
}
