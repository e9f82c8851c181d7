/*
 * Exercises the data status summary window end to end, through its menus, text fields and dialogs.
 * Each test writes a small text DSS file and, for database rows, a store file reached through a
 * logged-in server suite. It then opens the summary on the event thread with a shared test
 * preferences node, sets a time window and a row list, and checks table cells, written files,
 * stored preferences or the windows that open. Modal dialogs are opened with invokeLater and found
 * by polling every showing window; components inside them are found by a depth-first search.
 * Teardown hides the summary, disposes every window and removes the preferences node, so no stored
 * setting reaches the next test.
 */
package hec.dataui.summary.awt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.csinterface.RmiFileDialog;
import hec.dataTable.HecDataTableFrame;
import hec.dataui.summary.awt.DataStatusTableModel.COL;
import hec.dataui.tx.DataVerificationModeSelector;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.db.DataAccessFactory;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.heclib.util.HecTime;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;
import hec.serversuite.ServerSuite;
import hec.serversuite.ServerSuiteBuilder;
import hec.serversuite.data.CwmsAuthenticationSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.util.lookup.Lookups;

/**
 * The data status summary built as its start builds it, over the DSS replacement and, for
 * database rows, a store logged in to as the start does; driven through its menus under a display.
 */
class DataStatusSummaryTest
{
	/**
	 * Hourly record with values at 01:00, 05:00 and 06:00 and missing values (M) at 02:00, 03:00
	 * and 04:00.
	 */
	private static final String HOURLY = "/BASIN/LOC1/FLOW//1HOUR/OBS/";
	/**
	 * Irregular record reported at 01:00, 02:00, 08:00 and 09:00, so its longest gap is the six
	 * hours from 02:00 to 08:00.
	 */
	private static final String IRREGULAR = "/BASIN/LOC4/STAGE//IR-DAY/OBS/";
	/**
	 * Database identifier written into the store by login; in a list file a database row is this
	 * id after a colon with no file before it.
	 */
	private static final String DB_ID = "LOC1.Flow.Inst.1Hour.0.Raw";

	/**
	 * JUnit gives each test a fresh directory holding the DSS file, the store file and any list or
	 * editor files.
	 */
	@TempDir
	Path _dir;
	private Path _dss;
	/**
	 * The same node path is used by every test, so it is removed in close after each one.
	 */
	private Preferences _prefs;
	/**
	 * Set on the event thread by open; it stays null when a test fails before opening, which close
	 * checks.
	 */
	private DataStatusSummary _summary;

	@BeforeEach
	void writeDss() throws Exception
	{
		_prefs = Preferences.userRoot().node("hec/dataui/summary/awt/test");
		_dss = _dir.resolve("data.dss");
		// One RECORD line starts each series, optionally followed by UNITS, then one time and
		// value per line; M counts as a missing value in the tests below.
		Files.write(_dss, List.of("RECORD=" + HOURLY, "UNITS=CFS",
			"01Jan2020 0100 10", "01Jan2020 0200 M", "01Jan2020 0300 M", "01Jan2020 0400 M",
			"01Jan2020 0500 14", "01Jan2020 0600 15",
			"RECORD=" + IRREGULAR, "UNITS=FT",
			"01Jan2020 0100 3.1", "01Jan2020 0200 3.2", "01Jan2020 0800 3.3", "01Jan2020 0900 3.4"));
	}

	@AfterEach
	void close() throws Exception
	{
		// Runs on the event thread and waits, so no window of this test is still showing when the
		// next test polls for windows.
		SwingUtilities.invokeAndWait(() ->
		{
			if(_summary != null)
			{
				_summary.setVisible(false);
			}
			// Every window is disposed, pickers and dialogs included, because window() would
			// otherwise match a leftover one of the same type.
			Arrays.stream(Window.getWindows()).forEach(Window::dispose);
		});
		// Removed only after the windows close, because closing the summary can write to the node,
		// as closeStoresPositionSizeAndNoReportHours shows.
		_prefs.removeNode();
	}

	/** Shows the summary as DataStatusSummary.main does, on the test's preferences node. */
	private void open(DataAccessFactory factory) throws Exception
	{
		// UTC as the client zone, so the times written in the files read back unchanged in the
		// table.
		open(factory, TimeZone.getTimeZone("UTC"));
	}

	private void open(DataAccessFactory factory, TimeZone clientTimeZone) throws Exception
	{
		// One bridge is passed as both DSS manager arguments of the constructor.
		DssManagerBridge dssManager = new DssManagerBridge();
		SwingUtilities.invokeAndWait(() ->
		{
			_summary = new DataStatusSummary(null, clientTimeZone, factory, 1, dssManager, dssManager);
			_summary.setStandalone(false);
			// The preferences are set before the window is shown, so the settings a test put there
			// are in force when it opens.
			_summary.setPreferences(_prefs);
			_summary.setVisible(true);
		});
	}

	/** Logs in to a store file as DataStatusSummary.main does for -Ddataui.db. */
	private DataAccessFactory login() throws Exception
	{
		Path store = _dir.resolve("store.txt");
		// A SERIES header with office, id and unit, then ISO instants in UTC with values; NaN
		// marks the missing ones, so DB_ID has valid values only at 01:00 and 04:00.
		Files.write(store, List.of("SERIES SWT " + DB_ID + " cfs",
			"2020-01-01T01:00Z 10", "2020-01-01T02:00Z NaN", "2020-01-01T03:00Z NaN", "2020-01-01T04:00Z 13"));
		CwmsAuthenticationSource source = new CwmsAuthenticationSource("Database", store.toString(), "SWT");
		// The builder is looked up on the path the source itself supplies and then builds a suite
		// for that source.
		ServerSuite suite = Lookups.forPath(source.getLookup()).lookup(ServerSuiteBuilder.class).build(source);
		// Login comes before asking the suite for its data access factory.
		suite.login("DataStatusSummary");
		return suite.getDataAccessFactory();
	}

	/** Sets a window on 01Jan2020 and the list, which retrieves the rows. */
	private void list(String start, String end, String... rows) throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			// Tests that only edit or save the list pass empty strings here.
			_summary.updateTimeWindow(new HecTime(start), new HecTime(end));
			// Setting the list retrieves each row for the window just set; DSS rows are filled by
			// the time invokeAndWait returns, while database rows arrive later and are awaited
			// with waitFor.
			_summary.setDataSetList(List.of(rows));
		});
	}

	private String cell(int row, COL column)
	{
		// Reads the model by column ordinal, not the view, so column moves in the table don't
		// change which cell is read.
		Object value = _summary._tableModel.getValueAt(row, column.ordinal());
		// A cell holds either a JLabel or a String; a value of any other type would fail the cast.
		return value instanceof JLabel ? ((JLabel) value).getText() : (String) value;
	}

	private JLabel label(int row, COL column)
	{
		// Used where a cell's foreground colour matters, not only its text.
		return (JLabel) _summary._tableModel.getValueAt(row, column.ordinal());
	}

	private JMenuItem menuItem(String menu, String item)
	{
		for(int i = 0; i < _summary.getJMenuBar().getMenuCount(); i++)
		{
			JMenu m = _summary.getJMenuBar().getMenu(i);
			// The inner loop runs only for the menu whose text matches; separators come back from
			// getItem as null, hence the null check.
			for(int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++)
			{
				if(m.getItem(j) != null && m.getItem(j).getText().equals(item))
				{
					return m.getItem(j);
				}
			}
		}
		throw new AssertionError("No menu item " + menu + " > " + item);
	}

	private static <T> T waitFor(Supplier<T> found) throws InterruptedException
	{
		// 200 tries 50 ms apart give up after about ten seconds; a supplier says not yet by
		// returning null, which is why tests map false to null.
		for(int i = 0; i < 200; i++)
		{
			T t = found.get();
			if(t != null)
			{
				return t;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Timed out");
	}

	private static <T extends Window> T window(Class<T> type, Predicate<T> match) throws InterruptedException
	{
		// Only showing windows count, so hidden or disposed ones are never matched; the first
		// match in getWindows order wins.
		return waitFor(() -> Arrays.stream(Window.getWindows()).filter(type::isInstance).map(type::cast)
			.filter(w -> w.isShowing() && match.test(w)).findFirst().orElse(null));
	}

	private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match)
	{
		// Depth first in component order: a matching container is returned before its children,
		// and the first match in a subtree ends the search.
		for(Component c : root.getComponents())
		{
			if(type.isInstance(c) && match.test(type.cast(c)))
			{
				return type.cast(c);
			}
			T found = c instanceof Container ? find((Container) c, type, match) : null;
			if(found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** In a picker window, selects a name and clicks Add. */
	private static void pick(String title, String name) throws Exception
	{
		// The picker's title is matched by prefix.
		JFrame picker = window(JFrame.class, f -> f.getTitle().startsWith(title));
		SwingUtilities.invokeAndWait(() ->
		{
			// The first JList found gets the selection; false means the list is not scrolled to
			// it.
			find(picker, JList.class, l -> true).setSelectedValue(name, false);
			// Clicking Add hands the selected entry to the summary as a new row, as
			// browsersAddPickedEntries checks.
			find(picker, AbstractButton.class, b -> "Add".equals(b.getText())).doClick();
		});
	}

	@Test
	void startOpensLastListInRetainedWindow() throws Exception
	{
		Path list = _dir.resolve("critical.dataStatus");
		// The # line is not a row: only the two data set lines become rows.
		Files.write(list, List.of("# rows", _dss + ":" + HOURLY, _dss + ":/BASIN/LOC2/FLOW//1HOUR/OBS/"));
		// With RetainSetting true, the stored start and end times become the time window when the
		// summary opens.
		_prefs.putBoolean("RetainSetting", true);
		_prefs.put("startTime", "01Jan2020 0100");
		_prefs.put("endTime", "01Jan2020 1200");
		// The list named here is opened at start, and its file name appears in the title.
		_prefs.put("LastFileName", list.toString());
		open(null);

		assertEquals("Data Status Summary - critical.dataStatus", _summary.getTitle());
		assertEquals(2, _summary._tableModel.getRowCount());
		// Three missing before the last valid value; the missing values after it don't count.
		assertEquals("3", cell(0, COL.MISSING_COL));
		assertEquals("01Jan2020, 06:00", cell(0, COL.LAST_VAL_COL));
		// LOC2 is not in the DSS file, so its row counts all values missing and has no last value.
		assertEquals("All", cell(1, COL.MISSING_COL));
		assertEquals("-- No Data --", cell(1, COL.LAST_VAL_COL));
	}

	@Test
	void saveAsWritesListFile() throws Exception
	{
		Path critical = _dir.resolve("critical.dataStatus");
		Files.write(critical, List.of(_dss + ":" + HOURLY));
		_prefs.put("LastFileName", critical.toString());
		open(null);
		// A DSS row is written as file path, colon, record; a database row as an empty path,
		// colon, id, and it is saved even though open(null) cannot retrieve it.
		list("", "", _dss + ":" + HOURLY, ":" + DB_ID);
		// invokeLater, because the click opens a modal file dialog that would block an
		// invokeAndWait call until it closed.
		SwingUtilities.invokeLater(menuItem("File", "Save As...")::doClick);
		RmiFileDialog chooser = window(RmiFileDialog.class, d -> true);
		SwingUtilities.invokeAndWait(() ->
		{
			JFileChooser fileChooser = find(chooser, JFileChooser.class, c -> true);
			// Chosen without an extension; the saved path shows .dataStatus is added.
			fileChooser.setSelectedFile(new File(_dir.toFile(), "saved"));
			fileChooser.approveSelection();
		});
		// The one message is that the new file is saved (no question about replacing it).
		JDialog dialog = window(JDialog.class, d -> find(d, JOptionPane.class, p -> true) != null);
		JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
		Object message = pane.getMessage();
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		// An empty task waits for everything queued before it, so the save and title update after
		// the message are done before the checks.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals("Data status summary list saved.dataStatus saved.", message);

		Path saved = _dir.resolve("saved.dataStatus");
		// One line per row in table order, with no header line.
		assertEquals(List.of(_dss + ":" + HOURLY, ":" + DB_ID), Files.readAllLines(saved));
		assertEquals(saved.toString(), _prefs.get("LastFileName", null));
		assertEquals("Data Status Summary - saved.dataStatus", _summary.getTitle());
		// Closing keeps the saved list as the one to open at the next start.
		SwingUtilities.invokeAndWait(() -> _summary.closeAction(false));
		assertEquals(saved.toString(), _prefs.get("LastFileName", null));
	}

	@Test
	void missingSegmentsWindowListsRunOfMissingValues() throws Exception
	{
		open(null);
		list("01Jan2020 0100", "01Jan2020 1200", _dss + ":" + HOURLY);
		SwingUtilities.invokeAndWait(() ->
		{
			// Missing Segments works on the selected row.
			_summary._table.setRowSelectionInterval(0, 0);
			menuItem("View", "Missing Segments").doClick();
		});

		JFrame frame = window(JFrame.class, f -> "Missing Data Segments".equals(f.getTitle()));
		JTable table = find(frame, JTable.class, t -> true);
		assertEquals(1, table.getRowCount());
		String[] segment = new String[4];
		for(int i = 0; i < 4; i++)
		{
			// Every cell of the segment table holds a JLabel.
			segment[i] = ((JLabel) table.getValueAt(0, i)).getText();
		}
		// The run of three missing values at 02:00, 03:00 and 04:00 is listed with 3, 3.0, its
		// first missing time and the 05:00 time of the next value.
		assertEquals(List.of("3", "3.0", "01Jan2020, 02:00", "01Jan2020, 05:00"), List.of(segment));
	}

	@Test
	void noReportHoursCountIrregularGaps() throws Exception
	{
		open(null);
		list("01Jan2020 0000", "01Jan2020 1200", _dss + ":" + IRREGULAR);
		// With no-report hours not set, a series without missing values counts none, however long
		// its gaps.
		assertEquals("0", cell(0, COL.MISSING_COL));

		// The six-hour gap holds three whole two-hour periods without a report.
		SwingUtilities.invokeAndWait(() ->
		{
			// The first text field in the content pane is the no-report hours field;
			// postActionEvent applies it as Enter would, and the rows are recounted.
			JTextField hours = find(_summary.getContentPane(), JTextField.class, f -> true);
			hours.setText("2");
			hours.postActionEvent();
		});
		assertEquals("3", cell(0, COL.MISSING_COL));
		// The last value is still the 09:00 report.
		assertEquals("01Jan2020, 09:00", cell(0, COL.LAST_VAL_COL));
	}

	@Test
	void databaseRowsRetrievedThroughStore() throws Exception
	{
		open(login());
		// LOC9 is not in the store, so its row gets no values.
		list("01Jan2020 0100", "01Jan2020 0600", DB_ID, "LOC9.Flow.Inst.1Hour.0.Raw");

		// Database rows fill in after list returns, so the test waits until the second row's
		// missing count is no longer empty.
		waitFor(() -> cell(1, COL.MISSING_COL).isEmpty() ? null : true);
		assertEquals("Database", cell(0, COL.DATA_SOURCE_COL));
		// 02:00 and 03:00 are NaN; 05:00 and 06:00 lie after the last valid value at 04:00, so
		// they don't count.
		assertEquals("2", cell(0, COL.MISSING_COL));
		assertEquals("01Jan2020, 04:00", cell(0, COL.LAST_VAL_COL));
		assertEquals("All", cell(1, COL.MISSING_COL));
	}

	@Test
	void databaseRowsComeBackInClientTimeZone() throws Exception
	{
		open(login(), TimeZone.getTimeZone("America/Chicago"));
		// 01:00Z to 06:00Z, six hours behind.
		list("31Dec2019 1900", "01Jan2020 0000", DB_ID);
		waitFor(() -> cell(0, COL.MISSING_COL).isEmpty() ? null : true);
		// The 04:00Z last value shows as 22:00 on 31 Dec in Chicago time.
		assertEquals("31Dec2019, 22:00", cell(0, COL.LAST_VAL_COL));
		List<TimeSeriesContainer> shown = new ArrayList<>();
		SwingUtilities.invokeAndWait(() ->
		{
			_summary._table.setRowSelectionInterval(0, 0);
			// Called on the event thread with a filter that accepts every data set of the selected
			// row.
			shown.addAll(_summary.getSelectedDataForDisplay(d -> true));
		});
		// The returned data starts at 19:00, the window start in Chicago time, so the data itself
		// is in the client zone, not only the table text.
		assertEquals(new HecTime("31Dec2019 1900").value(), shown.get(0).times[0]);
	}

	@Test
	void dssRowTimeKeepsDaylightSavingOfItsZone() throws Exception
	{
		// The DSS file is rewritten with a TIMEZONE line for the hourly record, in July when
		// Chicago keeps daylight saving time.
		Files.write(_dss, List.of("RECORD=" + HOURLY, "TIMEZONE=America/Chicago", "01Jul2020 0100 10", "01Jul2020 0300 12"));
		open(null);
		list("01Jul2020 0000", "01Jul2020 0600", _dss + ":" + HOURLY);
		// 03:00 CDT is 08:00 UTC.
		assertEquals("01Jul2020, 08:00", cell(0, COL.LAST_VAL_COL));
	}

	@Test
	void insertWithoutSelectionReportsTheBlankRowAtTheEnd() throws Exception
	{
		open(null);
		list("01Jan2020 0100", "01Jan2020 0600", _dss + ":" + HOURLY);
		List<Integer> inserted = new ArrayList<>();
		// Added after retrieval, so only the insert's event is recorded.
		_summary._tableModel.addTableModelListener(e -> inserted.add(e.getFirstRow()));
		SwingUtilities.invokeAndWait(menuItem("Edit", "Insert Row(s)")::doClick);
		// With nothing selected, the blank row is reported at index 1, after the one data row.
		assertEquals(List.of(1), inserted);
		assertEquals(2, _summary._tableModel.getRowCount());
	}

	@Test
	void refreshDropsResultsOfRecordNoLongerInFile() throws Exception
	{
		open(null);
		list("01Jan2020 0100", "01Jan2020 1200", _dss + ":" + HOURLY);
		assertEquals("3", cell(0, COL.MISSING_COL));
		// The file now holds only the irregular record; the hourly record the row names is gone.
		Files.write(_dss, List.of("RECORD=" + IRREGULAR, "01Jan2020 0100 3.1"));
		SwingUtilities.invokeAndWait(menuItem("View", "Refresh")::doClick);
		// Refresh retrieves the row again, and the earlier count of 3 is replaced by All and no
		// data.
		assertEquals(List.of("All", "-- No Data --"), List.of(cell(0, COL.MISSING_COL), cell(0, COL.LAST_VAL_COL)));
	}

	@Test
	void noReportLookBackStaysOutOfCountsAndDisplays() throws Exception
	{
		// Two no-report hours stored before opening, so they apply to the first retrieval.
		_prefs.put("noReportHours", "2");
		open(null);
		list("01Jan2020 0200", "01Jan2020 1200", _dss + ":" + HOURLY, _dss + ":" + IRREGULAR);
		// Hourly data is read from the window start, so only its three missing values count.
		assertEquals("3", cell(0, COL.MISSING_COL));

		// Irregular data is read from two hours before the start; what is shown keeps the window.
		List<TimeSeriesContainer> shown = new ArrayList<>();
		SwingUtilities.invokeAndWait(() ->
		{
			_summary._table.setRowSelectionInterval(1, 1);
			shown.addAll(_summary.getSelectedDataForDisplay(d -> true));
		});
		// Three values, 02:00, 08:00 and 09:00; the 01:00 report read for the look-back is not
		// shown.
		assertEquals(3, shown.get(0).numberValues);
		assertEquals(new HecTime("01Jan2020 0200").value(), shown.get(0).times[0]);
	}

	/** Paints the first row's quality colour bar as the table does, in a cell 60 pixels wide. */
	private BufferedImage paintBar() throws Exception
	{
		// The image is exactly the size given to the cell below.
		BufferedImage image = new BufferedImage(60, 16, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() ->
		{
			int column = COL.QUALITY_COL.ordinal();
			// prepareRenderer sets up the renderer for row 0 as the table does before painting a
			// cell.
			Component cell = _summary._table.prepareRenderer(_summary._table.getCellRenderer(0, column), 0, column);
			// The renderer is sized by hand because it is painted here outside the table's own
			// layout.
			cell.setSize(60, 16);
			cell.paint(image.getGraphics());
		});
		return image;
	}

	@Test
	void qualityColorBarFillsItsCell() throws Exception
	{
		int okay = new Color(0, 190, 0).getRGB();
		// Logged in so that the second list below can include a database row.
		open(login());
		list("01Jan2020 0100", "01Jan2020 0600", _dss + ":" + HOURLY);
		// 01:00 to 02:00 okay, 02:00 to 05:00 missing, 05:00 to 06:00 okay, across the whole cell.
		BufferedImage bar = paintBar();
		// 01:00 to 06:00 over 60 pixels is 12 pixels an hour: x 5 falls near 01:25, x 30 at 03:30
		// and x 52 near 05:20.
		assertEquals(List.of(okay, Color.red.getRGB(), okay), List.of(bar.getRGB(5, 8), bar.getRGB(30, 8), bar.getRGB(52, 8)));

		// Two no-report hours typed after a retrieval that ended with a database row: the 02:00 value
		// keeps its colour until 04:00, the gap to 08:00 is dark gray, and the last value (09:00) lasts
		// two hours as well.
		list("01Jan2020 0100", "01Jan2020 1200", _dss + ":" + IRREGULAR, DB_ID);
		// Plot becoming enabled is taken as the sign that retrieval, database row included, has
		// finished.
		waitFor(() -> menuItem("View", "Plot").isEnabled() ? true : null);
		SwingUtilities.invokeAndWait(() ->
		{
			JTextField hours = find(_summary.getContentPane(), JTextField.class, f -> true);
			hours.setText("2");
			hours.postActionEvent();
		});
		bar = paintBar();
		// 01:00 to 12:00 over 60 pixels is about 5.45 pixels an hour: x 12 falls near 03:12, x 25
		// near 05:35 and x 47 near 09:37.
		assertEquals(List.of(okay, Color.darkGray.getRGB(), okay), List.of(bar.getRGB(12, 8), bar.getRGB(25, 8), bar.getRGB(47, 8)));
	}

	@Test
	void earliestLastValueIsBlueAcrossDataSources() throws Exception
	{
		open(login());
		list("01Jan2020 0100", "01Jan2020 0600", _dss + ":" + HOURLY, DB_ID);
		// The database row comes in after the DSS row; its last value (04:00) is the earlier one.
		waitFor(() -> Color.blue.equals(label(1, COL.LAST_VAL_COL).getForeground()) ? true : null);
		assertEquals("01Jan2020, 06:00", cell(0, COL.LAST_VAL_COL));
		// The DSS row, whose last value is later at 06:00, is not blue.
		assertNotEquals(Color.blue, label(0, COL.LAST_VAL_COL).getForeground());
	}

	@Test
	void missingSegmentsOfRowWithoutValidValueSayNoData() throws Exception
	{
		open(null);
		// Between 02:00 and 04:00 the hourly record has only missing values.
		list("01Jan2020 0200", "01Jan2020 0400", _dss + ":" + HOURLY);
		assertEquals("All", cell(0, COL.MISSING_COL));
		SwingUtilities.invokeAndWait(() ->
		{
			_summary._table.setRowSelectionInterval(0, 0);
			menuItem("View", "Missing Segments").doClick();
		});

		JFrame frame = window(JFrame.class, f -> "Missing Data Segments".equals(f.getTitle()));
		// The text is trimmed, so padding around the label text does not affect the match.
		assertTrue(find(frame, JLabel.class, l -> "-- No Data --".equals(l.getText().trim())) != null);
	}

	@Test
	void plotOfRowWithoutDataSaysSo() throws Exception
	{
		open(null);
		list("01Jan2020 0100", "01Jan2020 1200", _dss + ":/BASIN/LOC2/FLOW//1HOUR/OBS/");
		SwingUtilities.invokeAndWait(() -> _summary._table.setRowSelectionInterval(0, 0));
		// invokeLater, because the no-data message is modal.
		SwingUtilities.invokeLater(menuItem("View", "Plot")::doClick);

		JDialog dialog = window(JDialog.class, d -> find(d, JOptionPane.class, p -> true) != null);
		assertEquals("No data for location(s):\n \n\t/BASIN/LOC2/FLOW//1HOUR/OBS/",
			find(dialog, JOptionPane.class, p -> true).getMessage());
	}

	@Test
	void editedListAsksToSaveOnClose() throws Exception
	{
		open(null);
		list("", "", _dss + ":" + HOURLY);
		SwingUtilities.invokeAndWait(() ->
		{
			_summary._table.setRowSelectionInterval(0, 0);
			// With row 0 selected, the blank row goes in above it and the hourly row moves to
			// index 1.
			menuItem("Edit", "Insert Row(s)").doClick();
		});
		// The inserted row is blank until a list file line is typed into its Data Set cell.
		assertEquals(List.of("", ""), List.of(cell(0, COL.DATA_SOURCE_COL), cell(0, COL.DATA_SET_COL)));
		// The typed line is split into the file name for the source column and the record for the
		// data set column.
		SwingUtilities.invokeAndWait(() -> _summary._tableModel.setValueAt(_dss + ":" + IRREGULAR, 0, COL.DATA_SET_COL.ordinal()));
		assertEquals(List.of("data.dss", IRREGULAR), List.of(cell(0, COL.DATA_SOURCE_COL), cell(0, COL.DATA_SET_COL)));
		// A list file line typed into the blank row after the list adds a data set.
		SwingUtilities.invokeAndWait(() -> _summary._tableModel.setValueAt(_dss + ":" + IRREGULAR, 2, COL.DATA_SET_COL.ordinal()));
		assertEquals(List.of("data.dss", IRREGULAR), List.of(cell(2, COL.DATA_SOURCE_COL), cell(2, COL.DATA_SET_COL)));

		// invokeLater, because the save question is modal.
		SwingUtilities.invokeLater(menuItem("File", "Close")::doClick);
		JDialog dialog = window(JDialog.class, d -> find(d, JOptionPane.class, p -> true) != null);
		JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
		assertEquals("Save changes?", pane.getMessage());
		// Cancel keeps the window open.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.CANCEL_OPTION));
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(_summary.isShowing());
	}

	@Test
	void browsersAddPickedEntries() throws Exception
	{
		open(login());

		// invokeLater, because a modal file chooser opens before the DSS picker.
		SwingUtilities.invokeLater(menuItem("Edit", "Browse DSS...")::doClick);
		JDialog dialog = window(JDialog.class, d -> find(d, JFileChooser.class, c -> true) != null);
		SwingUtilities.invokeAndWait(() ->
		{
			JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
			chooser.setSelectedFile(_dss.toFile());
			chooser.approveSelection();
		});
		pick("Browse DSS", IRREGULAR);
		// The database picker opens without a modal chooser first, so invokeAndWait returns and
		// pick finds the picker frame.
		SwingUtilities.invokeAndWait(menuItem("Edit", "Browse CWMSVue...")::doClick);
		pick("Browse Database", DB_ID);

		assertEquals(2, _summary._tableModel.getRowCount());
		assertEquals(List.of("data.dss", IRREGULAR), List.of(cell(0, COL.DATA_SOURCE_COL), cell(0, COL.DATA_SET_COL)));
		assertEquals(List.of("Database", DB_ID), List.of(cell(1, COL.DATA_SOURCE_COL), cell(1, COL.DATA_SET_COL)));
		// The current list is in list file form: path and record for DSS, colon and id for the
		// database.
		assertEquals(List.of(_dss + ":" + IRREGULAR, ":" + DB_ID), _summary.getCurrentList());
		// Added rows are a change of the list.
		assertTrue(menuItem("File", "Save").isEnabled());
	}

	@Test
	void validateOpensEditorOverSelectionListBesideTheListFile() throws Exception
	{
		open(null);
		list("01Jan2020 0100", "01Jan2020 0600", _dss + ":" + IRREGULAR);
		// critical.dataStatus is never written; the .validationEditor file placed in the same
		// directory is what the selector offers in list mode.
		_prefs.put("LastFileName", _dir.resolve("critical.dataStatus").toString());
		// An editor file with a start, an end and one primary DSS data set.
		Files.write(_dir.resolve("check.validationEditor"), List.of("STARTTIME=01Jan2020 0100",
			"ENDTIME=01Jan2020 0600", "PRIMARY=" + _dss + ":" + HOURLY));
		SwingUtilities.invokeAndWait(() -> _summary._table.setRowSelectionInterval(0, 0));
		// invokeLater, because the mode selector is modal.
		SwingUtilities.invokeLater(menuItem("View", "Validate")::doClick);

		DataVerificationModeSelector selector = window(DataVerificationModeSelector.class, d -> true);
		SwingUtilities.invokeAndWait(() ->
		{
			AbstractButton listMode = find(selector, AbstractButton.class, b -> "List".equals(b.getText()));
			assertTrue(listMode.isEnabled());
			listMode.doClick();
			assertEquals("check.validationEditor", find(selector, JComboBox.class, c -> true).getSelectedItem());
			find(selector, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
		});

		// The editor shows the list's DSS record, read through the summary's DSS manager.
		VerifyDataDlg editor = window(VerifyDataDlg.class, d -> true);
		// Waits until the editor has filled a combo box with its data sets.
		JComboBox<?> dataSets = waitFor(() -> find(editor, JComboBox.class, c -> c.getItemCount() > 0));
		assertEquals(1, dataSets.getItemCount());
		assertEquals(HOURLY, dataSets.getItemAt(0).toString());
		// Six table rows, one per hour from 01:00 to 06:00.
		assertEquals(6, find(editor, JTable.class, t -> true).getRowCount());
	}

	@Test
	void timeWindowDialogSetsStartAndEndAndRetrieves() throws Exception
	{
		open(null);
		list("01Jan2020 0100", "01Jan2020 1200", _dss + ":" + HOURLY);
		// invokeLater, because the time window dialog is modal.
		SwingUtilities.invokeLater(menuItem("View", "Time Window...")::doClick);

		JDialog dialog = window(JDialog.class, d -> "Set Time Window".equals(d.getTitle()));
		SwingUtilities.invokeAndWait(() ->
		{
			List<JTextField> fields = new ArrayList<>();
			// The predicate adds each field and returns false, so the search never stops early and
			// collects every text field in order; the first two are start and end.
			find(dialog, JTextField.class, f -> !fields.add(f));
			fields.get(0).setText("01Jan2020 0400");
			fields.get(1).setText("01Jan2020 0600");
			find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		// Lets the retrieval queued by OK finish before the checks.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(List.of("01Jan2020 0400", "01Jan2020 0600"),
			List.of(_summary.getStartTime().toString(), _summary.getEndTime().toString()));
		// Retrieved for 04:00 to 06:00: one missing value, at 04:00.
		assertEquals("1", cell(0, COL.MISSING_COL));
		// The window ends at 06:00, the hourly record's last valid value.
		assertEquals("01Jan2020, 06:00", cell(0, COL.LAST_VAL_COL));
	}

	@Test
	void plotOpensPlotWindowOfSelectedRows() throws Exception
	{
		open(null);
		list("01Jan2020 0100", "01Jan2020 1200", _dss + ":" + HOURLY, _dss + ":" + IRREGULAR);
		SwingUtilities.invokeAndWait(() ->
		{
			_summary._table.setRowSelectionInterval(0, 1);
			menuItem("View", "Plot").doClick();
		});

		G2dDialog plot = window(G2dDialog.class, d -> true);
		// Each plot object wraps one selected row's container, in row order.
		List<TimeSeriesContainer> plotted = find(plot, G2dPanel.class, p -> true).getPlotObjects().stream()
			.map(o -> ((TimeSeriesDataSetBase) o).getData()).collect(Collectors.toList());
		assertEquals(List.of(HOURLY, IRREGULAR), plotted.stream().map(t -> t.fullName).collect(Collectors.toList()));
		// Twelve hourly times from 01:00 to 12:00, though the file stops at 06:00.
		assertEquals(12, plotted.get(0).numberValues);
		// The fourth irregular value is the 09:00 report, 3.4.
		assertEquals(3.4, plotted.get(1).values[3], 1e-9);
	}

	@Test
	void tabulateOpensTableOfSelectedRows() throws Exception
	{
		open(null);
		list("01Jan2020 0100", "01Jan2020 1200", _dss + ":" + HOURLY, _dss + ":" + IRREGULAR);
		SwingUtilities.invokeAndWait(() ->
		{
			_summary._table.setRowSelectionInterval(0, 1);
			menuItem("View", "Tabulate").doClick();
		});

		JTable table = find(window(HecDataTableFrame.class, f -> true), JTable.class, t -> true);
		// Each column name is the record followed by its units in parentheses.
		assertEquals(List.of("Date / Time", HOURLY + " (CFS)", IRREGULAR + " (FT)"),
			List.of(table.getColumnName(0), table.getColumnName(1), table.getColumnName(2)));
		// One row an hour of the window: the hourly series spans it, the irregular times are among them.
		assertEquals(12, table.getRowCount());
		assertEquals(List.of("01Jan2020, 01:00", "10.0", "3.1"),
			List.of(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2)));
		// The missing 02:00 hourly value shows as an empty cell.
		assertEquals(List.of("01Jan2020, 02:00", "", "3.2"),
			List.of(table.getValueAt(1, 0), table.getValueAt(1, 1), table.getValueAt(1, 2)));
	}

	@Test
	void qualityColorLegendShowsColorsAndNoReportHours() throws Exception
	{
		open(null);
		SwingUtilities.invokeAndWait(() ->
		{
			JTextField hours = find(_summary.getContentPane(), JTextField.class, f -> true);
			hours.setText("2");
			hours.postActionEvent();
			menuItem("View", "Quality Color Legend").doClick();
		});

		JFrame legend = window(JFrame.class, f -> "Quality Color Legend".equals(f.getTitle()));
		List<JLabel> labels = new ArrayList<>();
		// Same trick as in the time window test: every JLabel in the legend is collected in order.
		find(legend, JLabel.class, l -> !labels.add(l));
		assertEquals(12, labels.size());
		// Labels come in pairs, a colour swatch and then its text: swatches at indexes 0, 8 and
		// 10, texts at 1, 9 and 11.
		assertEquals(List.of("Okay", "Missing", "No report for more than 2.0 hours"),
			List.of(labels.get(1).getText(), labels.get(9).getText(), labels.get(11).getText()));
		assertEquals(List.of(new Color(0, 190, 0), Color.red, Color.darkGray),
			List.of(labels.get(0).getBackground(), labels.get(8).getBackground(), labels.get(10).getBackground()));
	}

	@Test
	void closeStoresPositionSizeAndNoReportHours() throws Exception
	{
		open(null);
		// Moved once the display has placed the window where it opened (without a window manager
		// its late report of that place can undo an early move).
		Rectangle bounds = new Rectangle(40, 30, 700, 500);
		waitFor(() ->
		{
			if(_summary.getBounds().equals(bounds))
			{
				return true;
			}
			// The bounds are set again on each poll until they stick.
			SwingUtilities.invokeLater(() -> _summary.setBounds(bounds));
			return null;
		});
		SwingUtilities.invokeAndWait(() ->
		{
			JTextField hours = find(_summary.getContentPane(), JTextField.class, f -> true);
			hours.setText("3");
			hours.postActionEvent();
			// Nothing in the list was changed, so Close goes straight to closing without asking to
			// save.
			menuItem("File", "Close").doClick();
		});

		assertEquals(List.of(40, 30, 700, 500), List.of(_prefs.getInt("x", 0), _prefs.getInt("y", 0),
			_prefs.getInt("width", 0), _prefs.getInt("height", 0)));
		assertEquals("3", _prefs.get("noReportHours", null));
		// Not displayable means the window was disposed, not just hidden.
		assertTrue(!_summary.isDisplayable());
	}
}
