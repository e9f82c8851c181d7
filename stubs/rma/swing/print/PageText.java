// Replacement for rma.swing.print.PageText, which can't be had: a title printed on each page of a
// printed table (RmaJTable.printData prints it as the page header).
package rma.swing.print;

public class PageText
{
	private final String _text;

	/** @param position where on the page the caller wants it; the JDK table print centres it */
	public PageText(String text, int position)
	{
		_text = text;
	}

	public String getText()
	{
		return _text;
	}
}
