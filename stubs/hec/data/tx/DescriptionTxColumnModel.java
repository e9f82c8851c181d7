// Replacement for hec.data.tx.DescriptionTxColumnModel, which can't be had: the six columns of a
// time-series description (its identifier): location, parameter, type, interval, duration, version.
package hec.data.tx;

import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

public class DescriptionTxColumnModel
{
	private static final String[] LABELS = {"Location", "Parameter", "Type", "Interval", "Duration", "Version"};
	private final TimeSeriesIdentifier _description;

	public DescriptionTxColumnModel(TimeSeriesIdentifier description)
	{
		_description = description;
	}

	public static int getNumColumns()
	{
		return LABELS.length;
	}

	public static String getColumnLabel(int column)
	{
		return LABELS[column];
	}

	public Object getColumn(int column)
	{
		switch (column)
		{
			case 0: return _description.getLocation();
			case 1: return _description.getParameter();
			case 2: return _description.getParameterType();
			case 3: return _description.getInterval();
			case 4: return _description.getDuration();
			default: return _description.getVersion().toString();
		}
	}
}
