// Replacement for hec.data.meta.Conditional, which can't be had: a condition on the rows of a
// catalog.
package hec.data.meta;

import java.sql.SQLException;

public abstract class Conditional
{
	/** Whether the row of the catalog meets the condition; an unknown column or operator throws. */
	abstract boolean matches(Catalog catalog, int row) throws SQLException;
}
