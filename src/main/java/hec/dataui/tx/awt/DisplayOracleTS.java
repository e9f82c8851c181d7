package hec.dataui.tx.awt;

/**
 * Base of the background retrieval of database series for display. After cancel() a run hands
 * nothing on: a subclass checks isCanceled() before it hands on its result.
 */
public abstract class DisplayOracleTS implements Runnable
{
	/**
	 * Volatile so a cancel from another thread is seen by the thread running the retrieval.
	 */
	private volatile boolean _canceled;

	/** Stops handing on the result of this retrieval */
	public void cancel()
	{
		_canceled = true;
	}

	/** @return true once cancel has been called */
	public boolean isCanceled()
	{
		return _canceled;
	}
}
