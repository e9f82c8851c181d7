// Replacement for mil.army.usace.hec.metadata.resourceservices.ParameterLookup, which can't be had:
// the base of a parameter name ("Flow-Out" gives "Flow").
package mil.army.usace.hec.metadata.resourceservices;

public final class ParameterLookup
{
	private ParameterLookup()
	{
	}

	/** The part before the first '-', or null for a null or empty parameter. */
	public static String parseBaseParameter(String parameter)
	{
		if (parameter == null)
		{
			return null;
		}
		int dash = parameter.indexOf('-');
		String base = (dash < 0 ? parameter : parameter.substring(0, dash)).trim();
		return base.isEmpty() ? null : base;
	}
}
