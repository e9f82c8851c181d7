// Replacement for hec.gui.HelpFrame, which can't be had: a JFrame that applies the display unit
// system and time zone to the tables and fields inside it, and offers a Help menu. The help system
// itself can't be had: the Help menu's item says so and names the topic asked for.
package hec.gui;

import java.awt.Component;
import java.awt.Container;
import java.util.TimeZone;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import rma.swing.RmaJFrame;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.table.RmaDateTimeRenderer;
import rma.swing.table.TimeZoneHeaderRenderer;

public class HelpFrame extends JFrame
{
	private int _unitSystem = RmaJFrame.getUnitSystem();
	private String _helpSetLabel = "Help";
	private String _helpSetName = "";

	public HelpFrame()
	{
	}

	/** Places the frame in the middle of the screen. */
	public void setLocation()
	{
		setLocationRelativeTo(null);
	}

	/** @return the unit system the frame shows (1 English, 2 SI) */
	public int getUnitSystem()
	{
		return _unitSystem;
	}

	/** Takes the application's display unit system and hands it to the tables, decimal fields and
	 *  labels in c. */
	public boolean updateUnitSystem(Container c)
	{
		_unitSystem = RmaJFrame.getUnitSystem();
		applyUnitSystem(c);
		c.repaint();
		return true;
	}

	private void applyUnitSystem(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof RmaJTable)
				((RmaJTable) child).setDisplayUnitsSystem(_unitSystem);
			else if (child instanceof RmaJLabel)
				((RmaJLabel) child).setDisplayUnitsSystem(_unitSystem);
			if (child instanceof Container)
				applyUnitSystem((Container) child);
		}
	}

	/** Shows the times in c in the application's display zone. */
	public boolean updateTimeZone(Container c)
	{
		return updateTimeZone(c, RmaJFrame.getTimeZone());
	}

	/** Shows the times of the tables in c (date/time cells and time-zone headers) in the zone. */
	protected boolean updateTimeZone(Container c, TimeZone zone)
	{
		applyTimeZone(c, zone);
		return true;
	}

	private static void applyTimeZone(Container c, TimeZone zone)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JTable)
			{
				for (int i = 0; i < ((JTable) child).getColumnCount(); i++)
				{
					TableColumn col = ((JTable) child).getColumnModel().getColumn(i);
					if (col.getCellRenderer() instanceof RmaDateTimeRenderer)
						((RmaDateTimeRenderer) col.getCellRenderer()).setTimeZone(zone);
					if (col.getHeaderRenderer() instanceof TimeZoneHeaderRenderer)
						((TimeZoneHeaderRenderer) col.getHeaderRenderer()).setTimeZone(zone);
				}
				child.repaint();
				if (((JTable) child).getTableHeader() != null)
					((JTable) child).getTableHeader().repaint();
			}
			if (child instanceof Container)
				applyTimeZone((Container) child, zone);
		}
	}

	public void setHelpSetLabel(String label)
	{
		_helpSetLabel = label;
	}

	public void setHelpSetName(String name)
	{
		_helpSetName = name;
	}

	/** Adds a Help menu to the menu bar whose item names the topic; the help viewer isn't here. */
	public void buildHelpSet(String menuKey, String topic)
	{
		JMenuBar bar = getJMenuBar();
		if (bar == null)
		{
			bar = new JMenuBar();
			setJMenuBar(bar);
		}
		JMenu menu = new JMenu("Help");
		JMenuItem item = new JMenuItem(_helpSetLabel);
		item.addActionListener(e -> JOptionPane.showMessageDialog(this,
			"The " + _helpSetName + " help (topic \"" + topic + "\") is not available in this build.",
			_helpSetLabel, JOptionPane.INFORMATION_MESSAGE));
		menu.add(item);
		bar.add(menu);
	}
}
