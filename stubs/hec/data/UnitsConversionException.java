// Replacement for hec.data.UnitsConversionException, which can't be had: the unchecked exception
// for a series whose units can't be converted.
package hec.data;

public class UnitsConversionException extends RuntimeException
{
	public UnitsConversionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
