// Replacement for hec.lang.LoginException, which can't be had: a failed login to a server.
package hec.lang;

public class LoginException extends Exception
{
	private static final long serialVersionUID = 1L;

	public LoginException(String message)
	{
		super(message);
	}
}
