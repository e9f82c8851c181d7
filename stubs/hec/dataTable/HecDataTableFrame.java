// Replacement for hec.dataTable.HecDataTableFrame, which can't be had: a window tabulating time
// series side by side, one row per time any of them holds, missing values empty. Where editing
// is allowed, a typed value goes into the container's values.
package hec.dataTable;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import rma.util.RMAConst;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class HecDataTableFrame extends JFrame
{
	private final JLabel _title = new JLabel("", SwingConstants.CENTER);
	private final JTable _table = new JTable();
	private final List<TimeSeriesContainer> _data = new ArrayList<>();
	private final List<Map<Integer, Integer>> _indexByTime = new ArrayList<>();
	private int[] _times = new int[0];
	private boolean _editable = true;

	public HecDataTableFrame(Frame owner)
	{
		super("Tabulate");
		getContentPane().add(_title, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		setSize(600, 500);
	}

	/** @return 0 when shown, -1 where there is nothing to show */
	public int setData(List<TimeSeriesContainer> data)
	{
		_data.clear();
		_indexByTime.clear();
		TreeSet<Integer> times = new TreeSet<>();
		for (TimeSeriesContainer tsc : data)
		{
			if (tsc == null || tsc.times == null || tsc.values == null)
				continue;
			Map<Integer, Integer> index = new HashMap<>();
			int n = Math.min(tsc.numberValues, Math.min(tsc.times.length, tsc.values.length));
			for (int i = 0; i < n; i++)
			{
				index.put(tsc.times[i], i);
				times.add(tsc.times[i]);
			}
			_data.add(tsc);
			_indexByTime.add(index);
		}
		if (_data.isEmpty())
			return -1;
		_times = times.stream().mapToInt(Integer::intValue).toArray();
		_table.setModel(new Model());
		return 0;
	}

	public void setTableTitleText(String text)
	{
		_title.setText(text);
	}

	public void allowEditing(boolean editable)
	{
		_editable = editable;
	}

	private final class Model extends AbstractTableModel
	{
		@Override
		public int getRowCount()
		{
			return _times.length;
		}

		@Override
		public int getColumnCount()
		{
			return _data.size() + 1;
		}

		@Override
		public String getColumnName(int col)
		{
			if (col == 0)
				return "Date / Time";
			TimeSeriesContainer tsc = _data.get(col - 1);
			return tsc.fullName + (tsc.units == null || tsc.units.isEmpty() ? "" : " (" + tsc.units + ")");
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			if (col == 0)
				return new HecTime(_times[row], 1).dateAndTime();
			Integer i = _indexByTime.get(col - 1).get(_times[row]);
			double v = i == null ? RMAConst.UNDEF_DOUBLE : _data.get(col - 1).values[i];
			return RMAConst.isValidValue(v) ? Double.toString(v) : "";
		}

		@Override
		public boolean isCellEditable(int row, int col)
		{
			return _editable && col > 0 && _indexByTime.get(col - 1).containsKey(_times[row]);
		}

		@Override
		public void setValueAt(Object value, int row, int col)
		{
			String text = value == null ? "" : value.toString().trim();
			try
			{
				int i = _indexByTime.get(col - 1).get(_times[row]);
				_data.get(col - 1).values[i] = text.isEmpty() ? RMAConst.UNDEF_DOUBLE : Double.parseDouble(text);
				fireTableCellUpdated(row, col);
			}
			catch (NumberFormatException e)
			{
				// Text that isn't a number leaves the value as it was.
			}
		}
	}
}
