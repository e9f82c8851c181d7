// Replacement for hec.data.Parameter, which can't be had: the parameters the data carries, with
// their ids, names and units in the English (1) and SI (2) unit systems.
package hec.data;

public class Parameter
{
	// name, English units, SI units; the index is the parameter id
	private static final String[][] PARAMETERS = {
		{"Elev", "ft", "m"},
		{"Flow", "cfs", "cms"},
		{"Stage", "ft", "m"},
		{"Precip", "in", "mm"},
		{"Temp", "F", "C"},
		{"Stor", "ac-ft", "m3"},
	};
	public static final int PARAMID_ELEV = 0;

	private final int _id;

	/** A parameter by name; a suffix after '-' ("Flow-Out") is ignored. */
	public Parameter(String paramString)
	{
		_id = getParameterId(paramString);
		if (_id < 0)
		{
			throw new DataSetIllegalArgumentException("Unknown parameter " + paramString);
		}
	}

	/** The id of a parameter name, its suffix after '-' ignored; -1 when unknown. */
	public static int getParameterId(String parameterName)
	{
		if (parameterName == null)
		{
			return -1;
		}
		String base = parameterName.split("-", 2)[0].trim();
		for (int i = 0; i < PARAMETERS.length; i++)
		{
			if (PARAMETERS[i][0].equalsIgnoreCase(base))
			{
				return i;
			}
		}
		return -1;
	}

	public static Parameter getParameter(int paramId)
	{
		return new Parameter(getParamString(paramId));
	}

	/** The name of a parameter id, null when unknown. */
	public static String getParamString(int paramId)
	{
		return paramId >= 0 && paramId < PARAMETERS.length ? PARAMETERS[paramId][0] : null;
	}

	public static String getUnitsStringForSystem(int paramId, int unitSystem)
	{
		if (getParamString(paramId) == null || !Units.isValidUnitsSystem(unitSystem))
		{
			throw new DataSetIllegalArgumentException("No units for parameter " + paramId + " in system " + unitSystem);
		}
		return PARAMETERS[paramId][unitSystem];
	}

	/** True unless the whole name is a known parameter. */
	public static boolean isNotValid(String name)
	{
		for (String[] p : PARAMETERS)
		{
			if (p[0].equalsIgnoreCase(name))
			{
				return false;
			}
		}
		return true;
	}

	public static String[] getAvailableParameters()
	{
		String[] names = new String[PARAMETERS.length];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = PARAMETERS[i][0];
		}
		return names;
	}

	/** The English units of the parameter. */
	public String getUnitsString()
	{
		return PARAMETERS[_id][1];
	}
}
