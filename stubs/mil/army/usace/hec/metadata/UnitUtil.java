// Replacement for mil.army.usace.hec.metadata.UnitUtil, which can't be had: the units the data
// carries, their aliases, their unit system (1 English, 2 SI) and conversions between them.
package mil.army.usace.hec.metadata;

import java.util.Locale;

public final class UnitUtil
{
	// name, unit system, dimension, factor and offset to the dimension's SI unit, counterpart in
	// the other system, aliases
	private static final Object[][] UNITS = {
		{"ft", 1, "length", 0.3048, 0.0, "m", "feet", "foot"},
		{"m", 2, "length", 1.0, 0.0, "ft", "meters", "meter", "metres"},
		{"in", 1, "length", 0.0254, 0.0, "mm", "inches", "inch"},
		{"mm", 2, "length", 0.001, 0.0, "in", "millimeters"},
		{"cfs", 1, "flow", 0.028316846592, 0.0, "cms", "ft3/s"},
		{"kcfs", 1, "flow", 28.316846592, 0.0, "cms"},
		{"cms", 2, "flow", 1.0, 0.0, "cfs", "m3/s"},
		{"F", 1, "temperature", 5.0 / 9.0, -160.0 / 9.0, "C", "deg F", "degF"},
		{"C", 2, "temperature", 1.0, 0.0, "F", "deg C", "degC"},
		{"ac-ft", 1, "volume", 1233.48183754752, 0.0, "m3", "acre-ft"},
		{"m3", 2, "volume", 1.0, 0.0, "ac-ft"},
	};

	private UnitUtil()
	{
	}

	private static Object[] find(String units)
	{
		if (units == null)
		{
			return null;
		}
		String u = units.trim().toLowerCase(Locale.ROOT);
		for (Object[] row : UNITS)
		{
			for (int i = 0; i < row.length; i++)
			{
				if ((i == 0 || i > 5) && u.equals(((String) row[i]).toLowerCase(Locale.ROOT)))
				{
					return row;
				}
			}
		}
		return null;
	}

	public static boolean isValidUnitsSystem(int unitSystem)
	{
		return unitSystem == 1 || unitSystem == 2;
	}

	/** The standard name for a units name or alias ("CFS", "ft3/s" give "cfs"); unknown units as given. */
	public static String getUnitsForAlias(String units)
	{
		Object[] row = find(units);
		return row == null ? units : (String) row[0];
	}

	/** 1 English, 2 SI, 0 for units this replacement doesn't know. */
	public static int getUnitSystemForUnits(String units)
	{
		Object[] row = find(units);
		return row == null ? 0 : (Integer) row[1];
	}

	/** True for the same units, or two known units of one dimension. */
	public static boolean canConvertBetweenUnits(String from, String to)
	{
		Object[] a = find(from);
		Object[] b = find(to);
		if (a == null || b == null)
		{
			return from != null && from.trim().equalsIgnoreCase(String.valueOf(to).trim());
		}
		return a[2].equals(b[2]);
	}

	/** The units that stand for the given units in the unit system, or null where there are none. */
	public static String getUnitsInSystem(String units, int unitSystem)
	{
		Object[] row = find(units);
		if (row == null)
		{
			return null;
		}
		return (Integer) row[1] == unitSystem ? (String) row[0] : (String) row[5];
	}

	/** Converts a value between two units of one dimension. */
	public static double convert(double value, String from, String to) throws UnitsConversionException
	{
		Object[] a = find(from);
		Object[] b = find(to);
		if (a == null || b == null || !a[2].equals(b[2]))
		{
			if (canConvertBetweenUnits(from, to))
			{
				return value;
			}
			throw new UnitsConversionException("Can't convert " + from + " to " + to);
		}
		double si = value * (Double) a[3] + (Double) a[4];
		return (si - (Double) b[4]) / (Double) b[3];
	}
}
