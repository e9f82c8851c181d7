// Replacement for hec.appInterface.AppDaddy, which can't be had: the accessor of the running host
// application. The standalone program runs in none.
package hec.appInterface;

public final class AppDaddy
{
	private AppDaddy()
	{
	}

	/** The running host application; null, as no host application runs here. */
	public static Application getApp()
	{
		return null;
	}
}
