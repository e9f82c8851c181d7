// Replacement for rma.services.ServiceLookup, which can't be had: hands out the program's units
// display service, which holds the unit system (1 English, 2 SI) data are shown in.
package rma.services;

public final class ServiceLookup
{
	private static final UnitsDisplayService UNITS_DISPLAY_SERVICE = new UnitsDisplayService();

	private ServiceLookup()
	{
	}

	public static UnitsDisplayService getUnitsDisplayService()
	{
		return UNITS_DISPLAY_SERVICE;
	}

	/** The display unit system, English (1) until the program sets it. */
	public static final class UnitsDisplayService
	{
		private volatile int _unitsSystem = 1;

		public int getDisplayUnitsSystem()
		{
			return _unitsSystem;
		}

		public void setDisplayUnitsSystem(int unitsSystem)
		{
			_unitsSystem = unitsSystem;
		}
	}
}
