// Replacement for hec.data.meta.ConditionalNode, which can't be had: two conditions joined by AND
// or OR.
package hec.data.meta;

import java.sql.SQLException;

public class ConditionalNode extends Conditional
{
	private final Conditional _left;
	private final String _operator;
	private final Conditional _right;

	public ConditionalNode(Conditional left, String operator, Conditional right)
	{
		_left = left;
		_operator = operator;
		_right = right;
	}

	@Override
	boolean matches(Catalog catalog, int row) throws SQLException
	{
		if ("AND".equalsIgnoreCase(_operator))
		{
			return _left.matches(catalog, row) && _right.matches(catalog, row);
		}
		if ("OR".equalsIgnoreCase(_operator))
		{
			return _left.matches(catalog, row) || _right.matches(catalog, row);
		}
		throw new SQLException("Unknown operator " + _operator);
	}
}
