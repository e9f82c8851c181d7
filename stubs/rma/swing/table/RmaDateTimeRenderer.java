// Replacement for rma.swing.table.RmaDateTimeRenderer, which can't be had: shows HecTime and Date
// cells as "ddMMMyyyy, HH:mm". A HecTime is shown as it stands (its wall-clock time, read through
// getTimeInMillis, which is UTC-based) unless a display zone was set (hec.gui.HelpFrame.updateTimeZone)
// and neither setIgnoreTimeZoneAdjustments nor setUseDataDefinedViewTimeZone is on; then the
// instant is shown in that zone. A Date is shown in that zone or the machine's. Other values show
// their text.
package rma.swing.table;

import hec.heclib.util.HecTime;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RmaDateTimeRenderer extends DefaultTableCellRenderer
{
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private boolean _ignoreAdjustments;
	private boolean _dataDefinedZone;
	private TimeZone _zone;

	/** @param alignment horizontal alignment of the text (SwingConstants, 2 left) */
	public RmaDateTimeRenderer(int alignment)
	{
		setHorizontalAlignment(alignment);
	}

	public void setIgnoreTimeZoneAdjustments(boolean ignore)
	{
		_ignoreAdjustments = ignore;
	}

	public void setUseDataDefinedViewTimeZone(boolean dataDefined)
	{
		_dataDefinedZone = dataDefined;
	}

	/** The zone times are shown in; null shows them as they stand. */
	public void setTimeZone(TimeZone zone)
	{
		_zone = zone;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		Object shown = value;
		if (value instanceof HecTime && ((HecTime) value).isDefined())
			shown = format(((HecTime) value).getTimeInMillis(),
				_zone == null || _ignoreAdjustments || _dataDefinedZone ? UTC : _zone);
		else if (value instanceof HecTime)
			shown = "";
		else if (value instanceof Date)
			shown = format(((Date) value).getTime(), _zone == null ? TimeZone.getDefault() : _zone);
		return super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
	}

	private static String format(long millis, TimeZone zone)
	{
		SimpleDateFormat f = new SimpleDateFormat("ddMMMyyyy, HH:mm", Locale.US);
		f.setTimeZone(zone);
		return f.format(new Date(millis));
	}
}
