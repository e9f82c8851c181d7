// Replacement for hec.data.tx.DataSetTxException, which can't be had: the unchecked exception of a
// data set that can't be changed as asked.
package hec.data.tx;

public class DataSetTxException extends RuntimeException
{
	public DataSetTxException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
