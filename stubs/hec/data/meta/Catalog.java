// Replacement for hec.data.meta.Catalog, which can't be had: a table of rows under named columns
// (names matched ignoring case), and queries that keep the rows meeting a condition.
package hec.data.meta;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Catalog
{
	private final String[] _columns;
	private final List<Object[]> _rows = new ArrayList<>();

	public Catalog(String... columns)
	{
		_columns = columns;
	}

	public void addRow(Object... values)
	{
		_rows.add(values);
	}

	public int getRowCount()
	{
		return _rows.size();
	}

	public Object getValueAt(int row, int column)
	{
		return _rows.get(row)[column];
	}

	/** -1 for a column the catalog doesn't have. */
	public int getColumnIndex(String name)
	{
		for (int i = 0; i < _columns.length; i++)
		{
			if (_columns[i].equalsIgnoreCase(name))
			{
				return i;
			}
		}
		return -1;
	}

	/** A new catalog of the rows that meet the template's condition. */
	public Catalog executeQuery(CatalogTemplate template) throws SQLException
	{
		Catalog result = new Catalog(_columns);
		Conditional cond = template.getConditional();
		for (int row = 0; row < _rows.size(); row++)
		{
			if (cond == null || cond.matches(this, row))
			{
				result.addRow(_rows.get(row));
			}
		}
		return result;
	}
}
