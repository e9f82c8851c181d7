// Replacement for hec.data.DataSetIllegalArgumentException, which can't be had: the unchecked
// exception for an unknown parameter or unit system.
package hec.data;

public class DataSetIllegalArgumentException extends IllegalArgumentException
{
	public DataSetIllegalArgumentException(String message)
	{
		super(message);
	}
}
