// Replacement for hec.heclib.util.booleanContainer, which can't be had: a boolean a method can
// hand back through its argument.
package hec.heclib.util;

public class booleanContainer
{
	public boolean value;

	public booleanContainer()
	{
	}
}
