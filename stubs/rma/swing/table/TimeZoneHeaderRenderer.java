// Replacement for rma.swing.table.TimeZoneHeaderRenderer, which can't be had: a column header
// renderer that adds the display time zone's short name to the header text, e.g. "Date/Time (PST)".
// hec.gui.HelpFrame.updateTimeZone sets the zone; until then it is RmaJFrame.getTimeZone().
package rma.swing.table;

import java.awt.Component;
import java.util.TimeZone;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaJFrame;

public class TimeZoneHeaderRenderer implements TableCellRenderer
{
	private final MleHeadRenderer _lines = new MleHeadRenderer();
	private TimeZone _zone;

	public TimeZoneHeaderRenderer()
	{
	}

	/** The zone named in the header; null for the application's display zone. */
	public void setTimeZone(TimeZone zone)
	{
		_zone = zone;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		TimeZone zone = _zone != null ? _zone : RmaJFrame.getTimeZone();
		String text = (value == null ? "" : value + " ") + "(" + zone.getDisplayName(false, TimeZone.SHORT) + ")";
		return _lines.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
	}
}
