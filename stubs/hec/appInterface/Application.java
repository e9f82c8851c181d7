// Replacement for hec.appInterface.Application, which can't be had: the host application the
// editor may run in (the standalone program has none).
package hec.appInterface;

public interface Application
{
	String getUser();

	Workspace getWorkspace();
}
