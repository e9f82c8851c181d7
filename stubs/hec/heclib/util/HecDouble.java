// Replacement for hec.heclib.util.HecDouble, which can't be had: a number printed with a given
// number of decimals ("6.0" at precision 1, "6" at precision 0; empty when missing).
package hec.heclib.util;

import rma.util.RMAConst;

import java.util.Locale;

public class HecDouble
{
	private double _value = RMAConst.UNDEF_DOUBLE;
	private int _precision = 2;

	public HecDouble()
	{
	}

	public HecDouble(double value, int precision)
	{
		set(value, precision);
	}

	public void set(double value, int precision)
	{
		_value = value;
		setPrecision(precision);
	}

	public void setPrecision(int precision)
	{
		_precision = Math.max(0, precision);
	}

	@Override
	public String toString()
	{
		if (!RMAConst.isValidValue(_value))
			return "";
		return String.format(Locale.US, "%." + _precision + "f", _value);
	}
}
