// Replacement for hec.data.meta.ConditionalLeaf, which can't be had: compares a catalog column
// with a value ("=" or "!=", text ignoring case).
package hec.data.meta;

import java.sql.SQLException;

public class ConditionalLeaf extends Conditional
{
	private final String _column;
	private final String _operator;
	private final String _value;

	public ConditionalLeaf(String column, String operator, String value)
	{
		_column = column;
		_operator = operator;
		_value = value;
	}

	@Override
	boolean matches(Catalog catalog, int row) throws SQLException
	{
		int col = catalog.getColumnIndex(_column);
		if (col < 0)
		{
			throw new SQLException("No column " + _column);
		}
		boolean equal = String.valueOf(catalog.getValueAt(row, col)).equalsIgnoreCase(_value);
		switch (_operator)
		{
			case "=": return equal;
			case "!=": case "<>": return !equal;
			default: throw new SQLException("Unknown operator " + _operator);
		}
	}
}
