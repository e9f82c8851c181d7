// Replacement for hec.util.TimeWindowDialog, which can't be had: a dialog where the user sets a
// time window, either a start and an end (selection type 1; typed as HecTime reads them, e.g.
// "01Jan2020 1200") or a look-back of some hours ending now (type 2, the machine's wall clock).
// OK keeps the window in the preferences node given (keys "selectionType", "startTime", "endTime"
// as HecTime.toString(), "lookbackHours", and "RetainSetting" from the Retain box) and tells the
// observers with an ActionEvent whose command is "timesUpdated".
package hec.util;

import hec.heclib.util.HecTime;
import hec.heclib.util.booleanContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class TimeWindowDialog extends JDialog
{
	private static final String TYPE = "selectionType";
	private static final String START = "startTime";
	private static final String END = "endTime";
	private static final String HOURS = "lookbackHours";
	private static final String RETAIN = "RetainSetting";

	private final Preferences _prefs;
	private final boolean _showApplyToAll;
	private final Observable _observable = new Observable()
	{
		@Override
		public void notifyObservers(Object arg)
		{
			setChanged();
			super.notifyObservers(arg);
		}
	};
	private final JPanel _form = new JPanel(new GridBagLayout());
	private final JRadioButton _startEndButton = new JRadioButton("Start and end");
	private final JRadioButton _lookbackButton = new JRadioButton("Look back from now");
	private final JTextField _startField = new JTextField(16);
	private final JTextField _endField = new JTextField(16);
	private final JTextField _hoursField = new JTextField(5);
	private final JCheckBox _applyToAllBox = new JCheckBox("Apply to all");
	private JCheckBox _retainBox;
	private int _row;

	/**
	 * @param prefs where the window is kept
	 * @param showApplyToAll shows an "Apply to all" box, handed back by getTimeWindow
	 */
	public TimeWindowDialog(Frame owner, String title, Preferences prefs, boolean modal, boolean showApplyToAll)
	{
		super(owner, title, modal);
		_prefs = prefs;
		_showApplyToAll = showApplyToAll;
		init();
	}

	/** Fills start and end from the preferences: the stored start and end, or for a look-back the
	 *  hours before now. */
	public static void getTimeWindow(HecTime start, HecTime end, Preferences prefs)
	{
		if (prefs.getInt(TYPE, 1) == 2)
			lookback(start, end, prefs.getInt(HOURS, 24));
		else
		{
			start.set(new HecTime(prefs.get(START, "")));
			end.set(new HecTime(prefs.get(END, "")));
		}
	}

	/** Fills start and end with the window last accepted (a look-back ends now) and applyToAll
	 *  with the "Apply to all" box. */
	public void getTimeWindow(HecTime start, HecTime end, booleanContainer applyToAll)
	{
		getTimeWindow(start, end, _prefs);
		if (applyToAll != null)
			applyToAll.value = _showApplyToAll && _applyToAllBox.isSelected();
	}

	public void addObserver(Observer o)
	{
		_observable.addObserver(o);
	}

	/** Builds the dialog and shows the stored window. */
	protected void init()
	{
		ButtonGroup group = new ButtonGroup();
		group.add(_startEndButton);
		group.add(_lookbackButton);
		_startEndButton.addActionListener(e -> enableFields());
		_lookbackButton.addActionListener(e -> enableFields());
		addRow(_startEndButton, new JLabel("Start:"), _startField);
		addRow(null, new JLabel("End:"), _endField);
		addRow(_lookbackButton, new JLabel("Hours:"), _hoursField);
		buildRetainSettings();
		if (_showApplyToAll)
			addRow(_applyToAllBox, null, null);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> okPressed());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);

		HecTime start = new HecTime();
		HecTime end = new HecTime();
		getTimeWindow(start, end, _prefs);
		_startField.setText(start.toString());
		_endField.setText(end.toString());
		_hoursField.setText(Integer.toString(_prefs.getInt(HOURS, 24)));
		setSelectionType(_prefs.getInt(TYPE, 1), false);
		pack();
	}

	/** Adds the "Retain settings" box (kept as "RetainSetting"). */
	protected void buildRetainSettings()
	{
		_retainBox = new JCheckBox("Retain settings", _prefs.getBoolean(RETAIN, false));
		addRow(_retainBox, null, null);
	}

	/**
	 * @param type 1 start and end, 2 look-back from now
	 * @param fixed true: the user can't choose the other type
	 */
	public void setSelectionType(int type, boolean fixed)
	{
		(type == 2 ? _lookbackButton : _startEndButton).setSelected(true);
		_startEndButton.setEnabled(!fixed);
		_lookbackButton.setEnabled(!fixed);
		enableFields();
	}

	private void enableFields()
	{
		boolean lookback = _lookbackButton.isSelected();
		_startField.setEnabled(!lookback);
		_endField.setEnabled(!lookback);
		_hoursField.setEnabled(lookback);
	}

	private void addRow(JComponent first, JLabel label, JTextField field)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = _row++;
		gbc.insets = new Insets(4, 6, 4, 6);
		gbc.anchor = GridBagConstraints.WEST;
		JComponent[] cells = {first, label, field};
		for (int i = 0; i < cells.length; i++)
		{
			gbc.gridx = i;
			if (cells[i] != null)
				_form.add(cells[i], gbc);
		}
	}

	private void okPressed()
	{
		int type = _lookbackButton.isSelected() ? 2 : 1;
		HecTime start = new HecTime(_startField.getText().trim());
		HecTime end = new HecTime(_endField.getText().trim());
		int hours;
		try
		{
			hours = Integer.parseInt(_hoursField.getText().trim());
		}
		catch (NumberFormatException e)
		{
			hours = 0;
		}
		if (type == 2 && hours <= 0)
		{
			JOptionPane.showMessageDialog(this, "Enter a number of hours greater than 0.", getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (type == 2)
			lookback(start, end, hours);
		else if (!start.isDefined() || !end.isDefined() || !end.greaterThan(start))
		{
			JOptionPane.showMessageDialog(this, "Enter a start and a later end, such as 01Jan2020 1200.",
				getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		_prefs.putInt(TYPE, type);
		_prefs.put(START, start.toString());
		_prefs.put(END, end.toString());
		if (type == 2)
			_prefs.putInt(HOURS, hours);
		if (_retainBox != null)
			_prefs.putBoolean(RETAIN, _retainBox.isSelected());
		setVisible(false);
		_observable.notifyObservers(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "timesUpdated"));
	}

	/** The hours before now (the machine's wall clock, to the minute) up to now. */
	private static void lookback(HecTime start, HecTime end, int hours)
	{
		long now = System.currentTimeMillis();
		end.setTimeInMillis(now + TimeZone.getDefault().getOffset(now));
		start.set(end);
		start.subtractHours(hours);
	}
}
