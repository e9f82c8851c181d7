// Replacement for rma.util.IllegalTimeIntervalTypeException, which can't be had: a time interval
// of an unknown unit.
package rma.util;

public class IllegalTimeIntervalTypeException extends Exception
{
	private static final long serialVersionUID = 1L;

	public IllegalTimeIntervalTypeException(String message)
	{
		super(message);
	}
}
