// Replacement for hec.lang.Const, which can't be had: the undefined markers and the storage rules
// of the time-series store.
package hec.lang;

public final class Const
{
	public static final int UNDEFINED_INT = Integer.MIN_VALUE;
	public static final int UNDEFINED_TIME = Integer.MIN_VALUE;
	public static final long UNDEFINED_LONG = Long.MIN_VALUE;
	/** The missing value, as the series hold it. */
	public static final double UNDEFINED_DOUBLE = -Float.MAX_VALUE;

	/** Storage rule labels, in the order of RULE_NUMBERS. */
	public static final String[] RULES = {"Do Not Replace", "Replace All", "Replace Missing Values Only",
			"Replace With Non Missing", "Delete Insert"};
	/** Storage rule numbers, as the store takes them. The editor's menu starts at index 1, Replace All. */
	public static final int[] RULE_NUMBERS = {0, 1, 2, 3, 4};

	private Const()
	{
	}

	/** False for the undefined long and int markers. */
	public static boolean isDefined(long value)
	{
		return value != UNDEFINED_LONG && value != UNDEFINED_INT;
	}

	/** True for the missing value and NaN. */
	public static boolean isUndefined(double value)
	{
		return Double.isNaN(value) || value == UNDEFINED_DOUBLE || value == -Double.MAX_VALUE;
	}
}
