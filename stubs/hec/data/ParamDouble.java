// Replacement for hec.data.ParamDouble, which can't be had: a value with its parameter id, unit
// system and precision. The undefined value is -Float.MAX_VALUE (hec.lang.Const).
package hec.data;

import hec.lang.Const;

import java.io.Serializable;
import java.util.Locale;

public class ParamDouble implements Cloneable, Serializable
{
	private double _value = Const.UNDEFINED_DOUBLE;
	private int _parameterId = -1;
	private int _unitSystem;
	private int _precision = -1;

	public ParamDouble()
	{
	}

	public ParamDouble(double value, int parameterId)
	{
		_value = value;
		_parameterId = parameterId;
	}

	/** @param precision decimals shown, -1 for as many as the value needs */
	public ParamDouble(double value, int parameterId, int unitSystem, int precision)
	{
		this(value, parameterId);
		_unitSystem = unitSystem;
		_precision = precision;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public double getValue()
	{
		return _value;
	}

	/** Reads the text; blank or not a number makes the value undefined. */
	public void setValue(String text)
	{
		try
		{
			_value = Double.parseDouble(text.trim());
		}
		catch (NumberFormatException | NullPointerException e)
		{
			_value = Const.UNDEFINED_DOUBLE;
		}
	}

	public void scaleValue(double factor)
	{
		if (!Const.isUndefined(_value))
		{
			_value *= factor;
		}
	}

	public int getParameterId()
	{
		return _parameterId;
	}

	public void setParameterId(int parameterId)
	{
		_parameterId = parameterId;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public int getPrecision()
	{
		return _precision;
	}

	/** The value with its precision, empty when undefined. */
	@Override
	public String toString()
	{
		if (Const.isUndefined(_value))
		{
			return "";
		}
		return _precision < 0 ? Double.toString(_value) : String.format(Locale.US, "%." + _precision + "f", _value);
	}
}
