// Replacement for rma.swing.RmaJDecimalField, which can't be had: a right-aligned text field showing
// a ParamDouble (times _scaleFactor) with a number of decimals; a missing value shows empty. A value
// of a known parameter and unit system is shown, and typed, in the field's display unit system.
package rma.swing;

import hec.data.DataSetException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import rma.util.RMAConst;

import javax.swing.JTextField;

public class RmaJDecimalField extends JTextField
{
	protected ParamDouble _paramValue;
	protected double _scaleFactor = 1.0;
	protected int _displayUnitsSystem = RmaJFrame.getUnitSystem();

	private int _precision = -1;
	private String _shownText = "";

	public RmaJDecimalField()
	{
		setHorizontalAlignment(RIGHT);
	}

	/** @param value whole number shown at first */
	public RmaJDecimalField(int value, int columns)
	{
		super(columns);
		setHorizontalAlignment(RIGHT);
		_shownText = Integer.toString(value);
		setText(_shownText);
	}

	public void setValue(ParamDouble value)
	{
		_paramValue = value;
		show(value);
	}

	/** Decimals shown; -1 (the start) uses the value's own precision. */
	public void setPrecision(int precision)
	{
		_precision = precision;
		if (!isModified())
			show(_paramValue);
	}

	/** @return true when the text differs from what the last value showed */
	public boolean isModified()
	{
		return !getText().equals(_shownText);
	}

	/**
	 * @return the value as set where the text is unchanged; otherwise the typed number (divided by
	 * _scaleFactor, missing where empty) with the set value's parameter and precision, in the unit
	 * system it is shown in
	 */
	public ParamDouble getParamValue()
	{
		if (!isModified())
			return _paramValue;
		String text = getText().trim();
		double v = text.isEmpty() ? RMAConst.UNDEF_DOUBLE : Double.parseDouble(text);
		if (!text.isEmpty() && _scaleFactor != 0.0)
			v /= _scaleFactor;
		if (_paramValue == null)
			return new ParamDouble(v, -1, _displayUnitsSystem, Math.max(_precision, 0));
		return new ParamDouble(v, _paramValue.getParameterId(), shownUnitSystem(_paramValue),
			_precision >= 0 ? _precision : _paramValue.getPrecision());
	}

	private void show(ParamDouble value)
	{
		String text = "";
		if (value != null && RMAConst.isValidValue(value.getValue()))
		{
			int p = _precision >= 0 ? _precision : Math.max(value.getPrecision(), 0);
			double v = value.getValue();
			if (shownUnitSystem(value) != value.getUnitSystem())
			{
				try
				{
					v = Units.convertUnits(value, Parameter.getUnitsStringForSystem(value.getParameterId(), value.getUnitSystem()),
						Parameter.getUnitsStringForSystem(value.getParameterId(), _displayUnitsSystem)).getValue();
				}
				catch (DataSetException e)
				{
					throw new IllegalStateException(e);
				}
			}
			text = String.format("%." + p + "f", v * _scaleFactor);
		}
		_shownText = text;
		setText(text);
	}

	/** The display unit system where the value's parameter has units in both systems, else its own. */
	private int shownUnitSystem(ParamDouble value)
	{
		boolean converts = Parameter.getParamString(value.getParameterId()) != null
			&& Units.isValidUnitsSystem(value.getUnitSystem()) && Units.isValidUnitsSystem(_displayUnitsSystem);
		return converts ? _displayUnitsSystem : value.getUnitSystem();
	}
}
