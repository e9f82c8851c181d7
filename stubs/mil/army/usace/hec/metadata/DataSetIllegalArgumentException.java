// Replacement for mil.army.usace.hec.metadata.DataSetIllegalArgumentException, which can't be had:
// the checked exception for an argument a data-set type rejects.
package mil.army.usace.hec.metadata;

public class DataSetIllegalArgumentException extends Exception
{
	public DataSetIllegalArgumentException(String message)
	{
		super(message);
	}
}
