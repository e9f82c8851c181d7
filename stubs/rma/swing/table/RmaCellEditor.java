// Replacement for rma.swing.table.RmaCellEditor, which can't be had: a table cell editor on an
// RmaJDecimalField. A ParamDouble cell is shown through the field; the edited value handed back is
// the cell's value where the text is unchanged, otherwise the typed text (a String), which the
// table's model or its TableChangeListener reads.
package rma.swing.table;

import hec.data.ParamDouble;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

import rma.swing.RmaJDecimalField;

public class RmaCellEditor extends DefaultCellEditor
{
	private final RmaJDecimalField _field;
	private Object _value;

	public RmaCellEditor(RmaJDecimalField field)
	{
		super(field);
		_field = field;
		setClickCountToStart(1);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		_value = value;
		if (value instanceof ParamDouble)
			_field.setValue((ParamDouble) value);
		else
		{
			_field.setValue(null);
			_field.setText(value == null ? "" : value.toString());
		}
		return _field;
	}

	@Override
	public Object getCellEditorValue()
	{
		if (_value instanceof ParamDouble && !_field.isModified())
			return _value;
		return _field.getText();
	}
}
