// Replacement for hec.lang.DbCatalog, which can't be had: the marker type of a database catalog
// that observers tell apart from other updates.
package hec.lang;

public interface DbCatalog
{
}
