// Replacement for hec.util.TimeWindowExtensionDialog, which can't be had: a modal dialog where the
// user adds times to a series. Prepend: the times from a typed time up to the first one; Append:
// from the last one up to a typed time (regular data: every interval, the typed time itself only
// where "Include" is on or the box is hidden; irregular data: the typed time); Insert: one typed
// time inside the series (on the interval grid for regular data). Times are typed as HecTime reads
// them, in the display zone where setTimeZone gave one, and handed back in the data's zone.
package hec.util;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TimeWindowExtensionDialog extends JDialog
{
	private final int[] _times;
	private final int _interval;
	private final boolean _irregular;
	private final JCheckBox _prependBox = new JCheckBox("Prepend back to:");
	private final JCheckBox _insertBox = new JCheckBox("Insert at:");
	private final JCheckBox _appendBox = new JCheckBox("Append up to:");
	private final JCheckBox _includeBox = new JCheckBox("Include the times typed", true);
	private final JTextField _prependField = new JTextField(16);
	private final JTextField _insertField = new JTextField(16);
	private final JTextField _appendField = new JTextField(16);
	private int _insert = Integer.MIN_VALUE;
	private TimeZone _dataZone;
	private TimeZone _displayZone;
	private boolean _canceled = true;
	private int[] _prepended = new int[0];
	private int[] _inserted = new int[0];
	private int[] _appended = new int[0];

	/**
	 * @param valueTimes the series' times in minutes, ascending
	 * @param selectedIndex the selected time, whose next slot Insert proposes; -1 for none
	 */
	public TimeWindowExtensionDialog(Frame owner, int[] valueTimes, int intervalMinutes, boolean irregular, int selectedIndex)
	{
		super(owner, "Add Times", true);
		_times = valueTimes == null ? new int[0] : valueTimes.clone();
		_interval = intervalMinutes;
		_irregular = irregular || intervalMinutes <= 0;

		JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
		form.add(_prependBox);
		form.add(_prependField);
		form.add(_insertBox);
		form.add(_insertField);
		form.add(_appendBox);
		form.add(_appendField);
		form.add(_includeBox);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> okPressed());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		if (selectedIndex >= 0 && selectedIndex + 1 < _times.length)
			_insert = _irregular ? (_times[selectedIndex] + _times[selectedIndex + 1]) / 2 : _times[selectedIndex] + _interval;
		showDefaults();
		pack();
	}

	public void showIncludeTimesCheckBox(boolean show)
	{
		_includeBox.setVisible(show);
		if (!show)
			_includeBox.setSelected(true);
	}

	/** Typed times are read in displayZone and handed back in dataZone. */
	public void setTimeZone(TimeZone dataZone, TimeZone displayZone)
	{
		_dataZone = dataZone;
		_displayZone = displayZone;
		showDefaults();
	}

	public boolean canceled()
	{
		return _canceled;
	}

	public boolean isPrepended()
	{
		return _prepended.length > 0;
	}

	public boolean isInserted()
	{
		return _inserted.length > 0;
	}

	public boolean isAppended()
	{
		return _appended.length > 0;
	}

	public HecTimeArray getPrependedTimes()
	{
		return new HecTimeArray(_prepended);
	}

	public HecTimeArray getInsertedTimes()
	{
		return new HecTimeArray(_inserted);
	}

	public HecTimeArray getAppendedTimes()
	{
		return new HecTimeArray(_appended);
	}

	private void showDefaults()
	{
		int step = _irregular ? 60 : _interval;
		if (_times.length > 0)
		{
			_prependField.setText(shown(_times[0] - step));
			_appendField.setText(shown(_times[_times.length - 1] + step));
		}
		if (_insert != Integer.MIN_VALUE)
			_insertField.setText(shown(_insert));
	}

	private String shown(int minutes)
	{
		HecTime t = new HecTime(minutes, 1);
		HecTime.convertTimeZone(t, _dataZone, _displayZone);
		return t.toString();
	}

	/** @return the typed time in the data's zone, or null (after telling the user) */
	private Integer typed(JTextField field, String what)
	{
		HecTime t = new HecTime(field.getText().trim());
		if (!t.isDefined())
		{
			JOptionPane.showMessageDialog(this, "Enter the " + what + " time, such as 01Jan2020 1200.",
				getTitle(), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		HecTime.convertTimeZone(t, _displayZone, _dataZone);
		return t.value();
	}

	private void okPressed()
	{
		boolean include = _includeBox.isSelected();
		List<Integer> prepend = new ArrayList<>();
		List<Integer> append = new ArrayList<>();
		int[] insert = new int[0];
		if (_prependBox.isSelected())
		{
			Integer bound = typed(_prependField, "prepend");
			if (bound == null)
				return;
			if (_times.length == 0 || _irregular)
			{
				if (_times.length == 0 || bound < _times[0])
					prepend.add(bound);
			}
			else
			{
				for (int t = _times[0] - _interval; t > bound || (include && t == bound); t -= _interval)
					prepend.add(0, t);
			}
		}
		if (_appendBox.isSelected())
		{
			Integer bound = typed(_appendField, "append");
			if (bound == null)
				return;
			int last = _times.length == 0 ? 0 : _times[_times.length - 1];
			if (_times.length == 0 || _irregular)
			{
				if (_times.length == 0 || bound > last)
					append.add(bound);
			}
			else
			{
				for (int t = last + _interval; t < bound || (include && t == bound); t += _interval)
					append.add(t);
			}
		}
		if (_insertBox.isSelected())
		{
			Integer t = typed(_insertField, "insert");
			if (t == null)
				return;
			boolean inside = _times.length > 1 && t > _times[0] && t < _times[_times.length - 1]
				&& Arrays.binarySearch(_times, t) < 0 && (_irregular || (t - _times[0]) % _interval == 0);
			if (!inside)
			{
				JOptionPane.showMessageDialog(this, "The time to insert must fall between two times of the data"
					+ (_irregular ? "." : ", on its interval."), getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			insert = new int[] {t};
		}
		_prepended = prepend.stream().mapToInt(Integer::intValue).toArray();
		_appended = append.stream().mapToInt(Integer::intValue).toArray();
		_inserted = insert;
		_canceled = false;
		setVisible(false);
	}
}
