// Replacement for rma.swing.table.ColumnGroup, which can't be had: a titled group of table columns
// that a GroupableTableHeader draws as one cell above them.
package rma.swing.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

public class ColumnGroup
{
	private final List<TableColumn> _columns = new ArrayList<>();
	private Object _headerValue;

	public ColumnGroup(String title)
	{
		_headerValue = title;
	}

	public void add(TableColumn column)
	{
		_columns.add(column);
	}

	public void clear()
	{
		_columns.clear();
	}

	public void setHeaderValue(Object value)
	{
		_headerValue = value;
	}

	public Object getHeaderValue()
	{
		return _headerValue;
	}

	boolean contains(TableColumn column)
	{
		return _columns.contains(column);
	}
}
