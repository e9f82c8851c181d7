// Replacement for hec.data.Units, which can't be had: converts values and series between units
// and between the English (1) and SI (2) unit systems (ft/m, in/mm, cfs/cms, F/C, ac-ft/m3;
// see mil.army.usace.hec.metadata.UnitUtil).
package hec.data;

import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import mil.army.usace.hec.metadata.UnitUtil;
import mil.army.usace.hec.metadata.UnitsConversionException;

public final class Units
{
	private Units()
	{
	}

	public static boolean isValidUnitsSystem(int unitSystem)
	{
		return UnitUtil.isValidUnitsSystem(unitSystem);
	}

	/** A new value in the new units; an undefined value stays undefined. */
	public static ParamDouble convertUnits(ParamDouble value, String fromUnits, String toUnits) throws DataSetException
	{
		double v = value.getValue();
		if (!Const.isUndefined(v))
		{
			v = convert(v, fromUnits, toUnits);
		}
		int system = UnitUtil.getUnitSystemForUnits(toUnits);
		return new ParamDouble(v, value.getParameterId(), system == 0 ? value.getUnitSystem() : system,
				value.getPrecision());
	}

	/** The factor a change of one unit in fromUnits makes in toUnits. */
	public static double getScalarFactor(String fromUnits, String toUnits) throws DataSetException
	{
		return convert(1.0, fromUnits, toUnits) - convert(0.0, fromUnits, toUnits);
	}

	/** Converts the series' values and units in place; units this doesn't know are left alone. */
	public static void convertUnits(TimeSeriesContainer tsc, int unitSystem)
	{
		String to = UnitUtil.getUnitsInSystem(tsc.units, unitSystem);
		if (to == null || to.equals(UnitUtil.getUnitsForAlias(tsc.units)))
		{
			return;
		}
		try
		{
			for (int i = 0; tsc.values != null && i < tsc.values.length; i++)
			{
				if (!Const.isUndefined(tsc.values[i]))
				{
					tsc.values[i] = UnitUtil.convert(tsc.values[i], tsc.units, to);
				}
			}
		}
		catch (UnitsConversionException e)
		{
			throw new hec.data.UnitsConversionException(e.getMessage(), e);
		}
		tsc.units = to;
	}

	private static double convert(double value, String fromUnits, String toUnits) throws DataSetException
	{
		try
		{
			return UnitUtil.convert(value, fromUnits, toUnits);
		}
		catch (UnitsConversionException e)
		{
			throw new DataSetException(e.getMessage());
		}
	}
}
