// Replacement for rma.util.RMAConst, which can't be had: the missing value and its test.
package rma.util;

public final class RMAConst
{
	/** The missing value. */
	public static final double UNDEF_DOUBLE = -Float.MAX_VALUE;

	private RMAConst()
	{
	}

	/** False for the missing value (-Float.MAX_VALUE or below), NaN and infinities. */
	public static boolean isValidValue(double value)
	{
		return !Double.isNaN(value) && !Double.isInfinite(value) && value > UNDEF_DOUBLE;
	}
}
