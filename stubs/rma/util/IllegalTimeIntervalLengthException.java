// Replacement for rma.util.IllegalTimeIntervalLengthException, which can't be had: a time interval
// with a length below one.
package rma.util;

public class IllegalTimeIntervalLengthException extends Exception
{
	private static final long serialVersionUID = 1L;

	public IllegalTimeIntervalLengthException(String message)
	{
		super(message);
	}
}
