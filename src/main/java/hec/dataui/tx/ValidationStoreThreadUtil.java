package hec.dataui.tx;

import com.google.common.flogger.FluentLogger;

/**
 * Hands out the factory of the threads that store validated series.
 */
public final class ValidationStoreThreadUtil
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	/**
	 * Its threads store the series through the data source's own store and report the result to
	 * the source's observers.
	 */
	private static final IValidationStoreThreadFactory FACTORY = (source, data) -> new Thread(() ->
	{
		// Runs on the new thread once the caller starts it; the factory returns the thread
		// unstarted.
		boolean stored = source.storeRevisedTimeSeriesToSuper(data);
		if (!stored)
		{
			LOGGER.atWarning().log("Revised data not stored: %s", source.getName());
		}
		// Observers hear of both outcomes, with the source's name.
		source.postMessage((stored ? "Stored " : "Not stored: ") + source.getName());
	}, "Validation Store");

	private ValidationStoreThreadUtil()
	{
		// Thrown so that even reflective construction fails.
		throw new AssertionError("Utility class");
	}

	/** @return the factory the program uses; never null */
	public static IValidationStoreThreadFactory getValidationStoreThreadFactory()
	{
		return FACTORY;
	}
}
