// Replacement for hec.serversuite.ClientAuthenticationException, which can't be had: a server
// suite was asked for its data access before it was logged in.
package hec.serversuite;

import hec.lang.LoginException;

public class ClientAuthenticationException extends LoginException
{
	private static final long serialVersionUID = 1L;

	public ClientAuthenticationException(String message)
	{
		super(message);
	}
}
