// Replacement for hec.data.DataSetException, which can't be had: the checked exception of the unit
// conversions in hec.data.Units.
package hec.data;

public class DataSetException extends Exception
{
	public DataSetException(String message)
	{
		super(message);
	}
}
