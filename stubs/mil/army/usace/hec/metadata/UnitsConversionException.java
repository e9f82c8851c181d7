// Replacement for mil.army.usace.hec.metadata.UnitsConversionException, which can't be had:
// the checked exception for units that can't be converted into each other.
package mil.army.usace.hec.metadata;

public class UnitsConversionException extends Exception
{
	public UnitsConversionException(String message)
	{
		super(message);
	}
}
