// Replacement for rma.util.lookup.Lookups, which can't be had: finds service instances. The
// replacement keeps no registry: a path's lookup of a concrete class with a public no-argument
// constructor (such as hec.serversuite.ServerSuiteBuilder) gives a new instance of it, for every
// path.
package rma.util.lookup;

public final class Lookups
{
	/** The services of one path. */
	public static final class Lookup
	{
		private Lookup()
		{
		}

		/** A new instance of the type, or null when it can't be made. */
		public <T> T lookup(Class<T> type)
		{
			try
			{
				return type.getConstructor().newInstance();
			}
			catch (ReflectiveOperationException | RuntimeException e)
			{
				return null;
			}
		}
	}

	private Lookups()
	{
	}

	public static Lookup forPath(String path)
	{
		return new Lookup();
	}
}
