// Replacement for hec.data.meta.CountyCatalogQuery, which can't be had: the query over the county
// catalog.
package hec.data.meta;

public final class CountyCatalogQuery
{
	private CountyCatalogQuery()
	{
	}

	/** A new template with no condition yet: every county. */
	public static CatalogTemplate getCountyCatalogTemplate()
	{
		return new CatalogTemplate();
	}
}
