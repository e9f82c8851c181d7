// Replacement for hec.data.meta.CatalogTemplate, which can't be had: a catalog query, the
// condition its rows must meet (null for all rows).
package hec.data.meta;

public class CatalogTemplate
{
	private Conditional _conditional;

	public Conditional getConditional()
	{
		return _conditional;
	}

	public void setConditional(Conditional conditional)
	{
		_conditional = conditional;
	}
}
