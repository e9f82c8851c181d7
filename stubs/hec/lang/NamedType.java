// Replacement for hec.lang.NamedType, which can't be had: a thing with a name, the type the
// location panel fills and saves.
package hec.lang;

public interface NamedType
{
}
