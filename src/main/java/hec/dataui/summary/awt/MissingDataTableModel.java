package hec.dataui.summary.awt;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 * The table of one data set's missing segments: each row is the four labels built by
 * DataStatusSummary.processMissingSegments (number missing, hours missing, start, end).
 */
public class MissingDataTableModel extends AbstractTableModel
{
	private static final String[] COLUMN_NAMES = {"Number Missing", "Hours Missing", "Start", "End"};

	private final List<JLabel[]> _rows;

	public MissingDataTableModel(List<JLabel[]> rows)
	{
		// The list is held, not copied; the model fires no event when it changes afterwards.
		_rows = rows;
	}

	@Override
	public int getRowCount()
	{
		return _rows.size();
	}

	@Override
	public int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return COLUMN_NAMES[column];
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		// Declares every column as JLabel, so a renderer registered for JLabel.class draws these
		// cells.
		return JLabel.class;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		// Each row must hold at least four labels, in column order.
		return _rows.get(row)[column];
	}
}
