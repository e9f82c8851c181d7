// Replacement for hec.serversuite.RemoteServerEnum, which can't be had: the remote servers by
// name; a DSS file location naming the DSS file manager is a remote file.
package hec.serversuite;

public enum RemoteServerEnum
{
	DSS_FILE_MANAGER("DssFileManager");

	private final String _remoteName;

	RemoteServerEnum(String remoteName)
	{
		_remoteName = remoteName;
	}

	public String getRemoteName()
	{
		return _remoteName;
	}
}
