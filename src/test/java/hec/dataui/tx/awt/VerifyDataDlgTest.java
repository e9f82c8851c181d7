/*
 * Tests the verification editor dialog through its table model, menus, plot tools and print path,
 * opened on a ValidationDataSourceList of containers, a list read from a list file, or a
 * TsContainerDataSourceList. series builds hourly containers from 01Jan2020 0100, open builds the
 * dialog and returns the table's data set, and tests then drive estimate, accept, flag, save,
 * restore and print actions and read back the model, the table cells and the files written. Tests
 * that show the window send mouse and menu events on the event thread; the dialog from each test
 * is disposed after it.
 */
package hec.dataui.tx.awt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.dataui.tx.ValidationDataSourceList;
import hec.dataui.tx.ValidationStoreThreadUtil;
import hec.db.ConnectionFactory;
import hec.db.DbConnection;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.FilePath;
import hec.io.HecFileImpl;
import hec.io.TimeSeriesContainer;
import rma.swing.table.GroupableTableHeader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The verification editor on its table models and plot tools, built as the program builds it:
 * VerifyDataDlg over a ValidationDataSourceList of containers (mode 1) or a
 * TsContainerDataSourceList (mode 0).
 */
class VerifyDataDlgTest
{
	/**
	 * The missing-value marker: series take it as input for missing values, and estimate slots
	 * without an estimate hold it.
	 */
	private static final double M = -Float.MAX_VALUE;
	/**
	 * Quality flags combined with OR; PROTECTED is the sign bit, so a protected value has a
	 * negative quality.
	 */
	private static final int OK = 3, MISSING = 5, QUESTIONABLE = 9, PROTECTED = 1 << 31;
	/**
	 * HecTime values count minutes, which is why rows are 60 apart.
	 */
	private static final int T0 = new HecTime("01Jan2020 0100").value();
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * The dialog opened by the current test, disposed after each test.
	 */
	private VerifyDataDlg _dlg;

	@BeforeAll
	static void noAutomaticEstimates() throws Exception
	{
		// loaded before any window shows: its first use from this thread could deadlock with the
		// toolkit thread handling the window's mouse events
		Class.forName(MouseEvent.class.getName());
		// With automatic estimates off, the estimate column stays empty until a test calls
		// provideEstimateMissingAction; the first test checks that. Removing storageRule makes
		// saves use the default storage rule.
		Preferences.userNodeForPackage(VerifyDataDlg.class).putBoolean("alwaysEstimateMissing", false);
		Preferences.userNodeForPackage(VerifyDataDlg.class).putInt("selectedTool", 0);
		Preferences.userNodeForPackage(VerifyDataDlg.class).remove("storageRule");
	}

	@AfterAll
	static void restorePreferences()
	{
		Preferences.userNodeForPackage(VerifyDataDlg.class).remove("alwaysEstimateMissing");
		Preferences.userNodeForPackage(VerifyDataDlg.class).remove("selectedTool");
	}

	@AfterEach
	void close()
	{
		if (_dlg != null)
		{
			_dlg.dispose();
		}
	}

	/** Hourly values from 01Jan2020 0100, a DSS pathname, no time zone. */
	private static TimeSeriesContainer series(double[] values, int[] quality)
	{
		// Quality may be null; several tests pass null.
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/BASIN/GAGE1/FLOW//1HOUR/OBS/";
		tsc.units = "cfs";
		tsc.interval = 60;
		tsc.numberValues = values.length;
		tsc.values = values;
		tsc.quality = quality;
		tsc.times = new int[values.length];
		for (int i = 0; i < values.length; i++)
		{
			// Each row is an hour after the one before: five values give T0 through T0 + 240.
			tsc.times[i] = T0 + 60 * i;
		}
		tsc.startTime = tsc.times[0];
		tsc.endTime = tsc.times[values.length - 1];
		return tsc;
	}

	private static HecTime time(int hour)
	{
		// The time of the given row: time(0) is 0100 and time(3) is 0400.
		return new HecTime(T0 + 60 * hour, 1);
	}

	private VerifyTSDataSetBase open(DataSourceList list)
	{
		_dlg = new VerifyDataDlg(list);
		// The dialog shows the first source, so this is that source's data set.
		return (VerifyTSDataSetBase) _dlg._dataTable.getModel();
	}

	private VerifyTSDataSetBase openValidation(TimeSeriesContainer tsc)
	{
		// The window runs from the first value to the last: five values give 0100 to 0500.
		return open(new ValidationDataSourceList(time(0), time(tsc.numberValues - 1), List.of(tsc), UTC));
	}

	@Test
	void missingValuesGetInterpolatedEstimatesWhichAcceptMakesRevised()
	{
		VerifyTSDataSetBase model = openValidation(series(new double[] {10, M, M, 40, 50},
				new int[] {OK, MISSING, MISSING, OK, OK}));
		assertTrue(model instanceof VerifyTimeSeriesDataSet);
		assertEquals("", model.getValueAt(1, model.getEstimateDataColumnIndex()));

		_dlg.provideEstimateMissingAction();
		// Rows 1 and 2 lie between 10 at row 0 and 40 at row 3, three hours apart, so
		// interpolation gives 20 and 30.
		assertEquals(20, model.getEstimateData()[1], 1e-9);
		assertEquals(30, model.getEstimateData()[2], 1e-9);
		assertEquals("E", model.getEstimateFlag(1));
		// Row 3 is not missing, so it gets no estimate and keeps the marker.
		assertEquals(M, model.getEstimateData()[3]);

		_dlg._dataTable.setRowSelectionInterval(1, 2);
		_dlg.acceptEstimateAction();
		// Accepting copies the estimates of the selected rows into the revised data, marks them "
		// A" and clears their estimates.
		assertArrayEquals(new double[] {10, 20, 30, 40, 50}, model.getRevisedData(), 1e-9);
		assertEquals(" A", model.getValueAt(1, model.getRevisedQualityColumnIndex()));
		assertEquals(M, model.getEstimateData()[1]);
		assertTrue(_dlg._dataModified);
	}

	@Test
	void qualityFlagsFromThePopupKeepProtectedValues()
	{
		VerifyTSDataSetBase model = openValidation(series(new double[] {10, 11, 12, M, 14},
				new int[] {OK, QUESTIONABLE, QUESTIONABLE | PROTECTED, MISSING | PROTECTED, OK}));
		int revQual = model.getRevisedQualityColumnIndex();
		// Row 2 is questionable and protected, shown as "PQ".
		assertEquals("PQ", model.getValueAt(2, revQual));

		_dlg._dataTable.setRowSelectionInterval(1, 3);
		// The popup's Rejected item is applied to rows 1 to 3; only the unprotected row 1 changes,
		// in both revised and estimate quality.
		_dlg.actionPerformed(new ActionEvent(new JCheckBoxMenuItem("Rejected"), ActionEvent.ACTION_PERFORMED, "Rejected"));
		assertEquals(" R", model.getValueAt(1, revQual));
		assertEquals(" R", model.getValueAt(1, model.getEstimateQualityColumnIndex()));
		assertEquals("PQ", model.getValueAt(2, revQual));
		assertTrue(_dlg._dataModified);

		// protected values get no estimate and keep their revised value
		_dlg.provideEstimateMissingAction();
		// Row 3 is missing but protected, so it gets no estimate.
		assertEquals(M, model.getEstimateData()[3]);
		assertFalse(model.isOverrideProtection());

		_dlg._dataTable.setRowSelectionInterval(3, 3);
		_dlg.actionPerformed(new ActionEvent(new JCheckBoxMenuItem("Unprotected"), ActionEvent.ACTION_PERFORMED, "Unprotected"));
		assertFalse(model.isRevisedProtected(3));
		assertTrue(model.isOverrideProtection());
		// Once row 3 is unprotected, interpolation between 12 and 14 gives 13.
		_dlg.provideEstimateMissingAction();
		assertEquals(13, model.getEstimateData()[3], 1e-9);

		TimeSeriesContainer stored = (TimeSeriesContainer) model.storeRevisedData();
		assertEquals(QUESTIONABLE | PROTECTED, stored.quality[2]);
		// Row 2 is stored with its original flags, while row 1, rejected from the popup, is stored
		// as 1 | 16.
		assertEquals(1 | 16, stored.quality[1]);
	}

	@Test
	void anEstimateTypedIntoTheTableCanBeAccepted()
	{
		VerifyTSDataSetBase model = openValidation(series(new double[] {10, M, 30}, new int[] {OK, MISSING, OK}));
		_dlg._dataTable.setRowSelectionInterval(1, 1);
		assertTrue(_dlg._dataTable.editCellAt(1, model.getEstimateDataColumnIndex()));
		((JTextField) _dlg._dataTable.getEditorComponent()).setText("25");
		_dlg._dataTable.getCellEditor().stopCellEditing();

		// A typed estimate is flagged "K" rather than "E", and it enables Accept.
		assertEquals("K", model.getEstimateFlag(1));
		assertTrue(_dlg._acceptEstBtn.isEnabled());
		_dlg.acceptEstimateAction();
		assertEquals(25, model.getRevisedData()[1], 1e-9);
	}

	@Test
	void downArrowKeepsTheLastRowSelected()
	{
		openValidation(series(new double[] {10, 20, 30}, null));
		_dlg._dataTable.setRowSelectionInterval(2, 2);
		// On the last row, the down arrow keeps the selection on row 2 instead of moving past the
		// end.
		_dlg.downArrowKey(null);
		assertEquals(2, _dlg._dataTable.getSelectedRow());
	}

	@Test
	void copyPutsTheSelectedRowsAsShownOnTheClipboard() throws Exception
	{
		openValidation(series(new double[] {10, 11.5}, new int[] {OK, OK}));
		_dlg._dataTable.setRowSelectionInterval(1, 1);
		_dlg._dataTable.getActionMap().get("copy").actionPerformed(
				new ActionEvent(_dlg._dataTable, ActionEvent.ACTION_PERFORMED, "copy"));

		String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// Row 1 is 0200; the copied line starts with its date and time, and its values are tab
		// separated with two decimals.
		assertTrue(text.startsWith("01Jan2020, 02:00\t"), text);
		assertTrue(text.contains("\t11.50\t"), text);
	}

	/** A list file of one series of the store file store.txt in dir, read as list mode reads it. */
	private static ValidationDataSourceList storeList(Path dir) throws Exception
	{
		// Three hourly values for office SWT; 0200 is NaN, so it is the one value to estimate.
		Path store = Files.writeString(dir.resolve("store.txt"), "SERIES SWT GAGE2.Flow.Inst.1Hour.0.Obs-rev cfs\n"
				+ "2020-01-01T01:00Z 5.0 3\n2020-01-01T02:00Z NaN 5\n2020-01-01T03:00Z 7.0 3\n");
		Path listFile = Files.writeString(dir.resolve("t.validationEditor"),
				"STARTTIME=01Jan2020 0100\nENDTIME=01Jan2020 0300\nPRIMARY=GAGE2.Flow.Inst.1Hour.0.Obs-rev\n");
		DbConnection connection = new DbConnection(ConnectionFactory.STORE_PLUGIN);
		connection.setDatabaseUrl(store.toString());
		connection.setSessionOfficeId("SWT");
		// Only a database entry is listed, so the two DSS bridge arguments are null.
		return new ValidationDataSourceList(new HecTime(), new HecTime(), UTC, ConnectionFactory.newInstance(connection),
				ValidationStoreThreadUtil.getValidationStoreThreadFactory(), null,
				new HecFileImpl(new FilePath(listFile.toString())), "test", null, null);
	}

	@Test
	void saveStoresTheDatabaseSeriesByTheDefaultStorageRule(@TempDir Path dir) throws Exception
	{
		open(storeList(dir));

		_dlg.provideEstimateMissingAction();
		_dlg.acceptEstimateAllAction();
		_dlg.saveAction();

		String stored = Files.readString(dir.resolve("store.txt"));
		// The estimate for 0200 is the mean of 5.0 and 7.0; saving writes 6.0 back into the store
		// file with a full-second time.
		assertTrue(stored.contains("2020-01-01T02:00:00Z 6.0 3"), stored);
	}

	@Test
	void saveHandsTheRevisedSeriesToTheListenerWritingTheDssFile(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("data.dss");
		// Two missing values, M, between 10 at 0100 and 40 at 0400.
		Files.writeString(file, "RECORD=/BASIN/GAGE1/FLOW/01JAN2020/1HOUR/OBS/\nUNITS=CFS\n"
				+ "01Jan2020 0100 10\n01Jan2020 0200 M\n01Jan2020 0300 M\n01Jan2020 0400 40\nEND\n");
		DssManagerBridge dss = new DssManagerBridge();
		DSSIdentifier id = new DSSIdentifier(file.toString(), "/BASIN/GAGE1/FLOW//1HOUR/OBS/");
		id.setStartTime(time(0));
		id.setEndTime(time(3));
		// Reads the record over time(0) to time(3), 0100 to 0400.
		TimeSeriesContainer tsc = dss.readTS(id, true);
		TsContainerDataSourceList list = new TsContainerDataSourceList(time(0), time(3), UTC, List.of(tsc));
		list.addDataEditorListener(new Saved()
		{
			@Override
			public boolean save(Serializable object)
			{
				dss.writeTS((TimeSeriesContainer) object, 0, 1);
				return true;
			}
		});
		VerifyTSDataSetBase model = open(list);
		// A TsContainerDataSourceList gives the graphical editor's data set rather than the
		// validation one.
		assertTrue(model instanceof TimeSeriesEditorDataSet);

		_dlg.provideEstimateMissingAction();
		_dlg.acceptEstimateAllAction();
		_dlg.saveAction();

		TimeSeriesContainer written = dss.readTS(id, true);
		assertNotNull(written);
		// Re-reading the file shows the interpolated 20 and 30, so saving went through the
		// listener's writeTS.
		assertArrayEquals(new double[] {10, 20, 30, 40}, written.values, 1e-9);
		assertFalse(_dlg._dataModified);
	}

	/** Shows the editor and gives the plot panel of the table's data set, laid out. */
	private G2dPanel showPlot() throws Exception
	{
		// A real size and a validate on the event thread give the viewports their layout, so data
		// values map to pixels.
		_dlg.setSize(900, 800);
		_dlg.setVisible(true);
		SwingUtilities.invokeAndWait(() -> _dlg.validate());
		return _dlg._plotPnl;
	}

	private static void mouse(Viewport vp, int id, int x, int y) throws Exception
	{
		// The event is sent on the event thread; only a drag carries the button-down mask, and
		// each event has a click count of 1 for button 1.
		SwingUtilities.invokeAndWait(() -> vp.dispatchEvent(new MouseEvent(vp, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	void pointsPickedOnThePlotSelectTheirRows() throws Exception
	{
		TimeSeriesContainer tsc = series(new double[] {10, 30, 20, 50, 40, 60}, null);
		VerifyTSDataSetBase model = open(new TsContainerDataSourceList(time(0), time(5), UTC, List.of(tsc)));
		G2dPanel panel = showPlot();
		panel.setSelectedToolbarButton(0);
		Viewport vp = panel.getViewports()[0];
		int[] t = model.getTimes();

		// Press and release on row 3's point, value 50, with the pick tool.
		mouse(vp, MouseEvent.MOUSE_PRESSED, vp.getXPixel(t[3]), vp.getYPixel(50));
		mouse(vp, MouseEvent.MOUSE_RELEASED, vp.getXPixel(t[3]), vp.getYPixel(50));
		assertArrayEquals(new int[] {3}, _dlg._dataTable.getSelectedRows());

		// dragging over the points of rows 1 to 4 selects them all
		mouse(vp, MouseEvent.MOUSE_PRESSED, vp.getXPixel(t[1]) - 2, vp.getYPixel(55));
		mouse(vp, MouseEvent.MOUSE_DRAGGED, vp.getXPixel(t[4]) + 2, vp.getYPixel(15));
		assertArrayEquals(new int[] {1, 2, 3, 4}, _dlg._dataTable.getSelectedRows());
	}

	@Test
	void aLineDrawnOnThePlotGivesEstimatesAlongItToTheRowsItSpans() throws Exception
	{
		TimeSeriesContainer tsc = series(new double[] {10, 30, 20, 50, 40, 60}, null);
		VerifyTSDataSetBase model = open(new TsContainerDataSourceList(time(0), time(5), UTC, List.of(tsc)));
		G2dPanel panel = showPlot();
		panel.setSelectedToolbarButton(1);
		Viewport vp = panel.getViewports()[0];
		int[] t = model.getTimes();
		// The line starts 3 pixels before row 1 at value 20 and ends 3 pixels after row 4 at value
		// 50.
		int x0 = vp.getXPixel(t[1]) - 3, y0 = vp.getYPixel(20);
		int x1 = vp.getXPixel(t[4]) + 3, y1 = vp.getYPixel(50);

		mouse(vp, MouseEvent.MOUSE_PRESSED, x0, y0);
		mouse(vp, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2);
		mouse(vp, MouseEvent.MOUSE_RELEASED, x1, y1);

		// Pixel ends are turned back into data values, because rounding to pixels moves them off
		// the exact times and values.
		double tx0 = vp.getXValue(x0), ty0 = vp.getYValue(y0), tx1 = vp.getXValue(x1), ty1 = vp.getYValue(y1);
		for (int row = 1; row <= 4; row++)
		{
			// Each row spanned gets the line's value at that row's time: ty0 plus the fraction of
			// the way from tx0 to tx1, times the rise.
			assertEquals(ty0 + (t[row] - tx0) / (tx1 - tx0) * (ty1 - ty0), model.getEstimateData()[row], 1e-6);
			assertEquals("E", model.getEstimateFlag(row));
		}
		assertEquals(M, model.getEstimateData()[0]);
		assertEquals(M, model.getEstimateData()[5]);
		assertArrayEquals(new int[] {1, 2, 3, 4}, _dlg._dataTable.getSelectedRows());
		// Drawing gives estimates only; the revised data stays as read.
		assertArrayEquals(new double[] {10, 30, 20, 50, 40, 60}, model.getRevisedData(), 1e-9);
	}

	/** Keeps what the editor hands its list's listener to save and to save as. */
	private static class Saved implements TimeSeriesDataEditorListener<Serializable>
	{
		final List<Serializable> _saved = new ArrayList<>(), _savedAs = new ArrayList<>();

		@Override
		public boolean save(Serializable object)
		{
			return _saved.add(object);
		}

		@Override
		public boolean saveAs(Serializable object)
		{
			return _savedAs.add(object);
		}

		@Override
		public void plot(List<Serializable> selectedData)
		{
		}

		@Override
		public void tabulate(List<Serializable> selectedData)
		{
		}

		@Override
		public int deleteValues(Map<Serializable, TimeWindowMap> map)
		{
			// Deletes are not counted; 0 is returned.
			return 0;
		}
	}

	/** The menu item at the end of a path of menu names, such as "View", "Show Decimal Places", "0.000". */
	private JMenuItem menuItem(String... path)
	{
		MenuElement found = _dlg.getJMenuBar();
		for (String name : path)
		{
			// A JMenu's own sub-element is its popup, so its items are taken from the popup; the
			// menu bar's sub-elements are its menus.
			MenuElement[] items = found instanceof JMenu ? ((JMenu) found).getPopupMenu().getSubElements() : found.getSubElements();
			// The first item with the exact text is taken; when no item matches, the
			// AssertionError names the whole path.
			found = Arrays.stream(items).filter(e -> name.equals(((JMenuItem) e).getText())).findFirst()
					.orElseThrow(() -> new AssertionError("No menu item " + String.join(" > ", path)));
		}
		return (JMenuItem) found;
	}

	@Test
	void restoreOriginalDataAndSaveAsOfADssRecord(@TempDir Path dir) throws Exception
	{
		Path file = Files.writeString(dir.resolve("data.dss"), "RECORD=/BASIN/GAGE1/FLOW//1HOUR/OBS/\nUNITS=CFS\n"
				+ "01Jan2020 0100 10\n01Jan2020 0200 M\n01Jan2020 0300 M\n01Jan2020 0400 40\n");
		Path listFile = Files.writeString(dir.resolve("t.validationEditor"), "STARTTIME=01Jan2020 0100\n"
				+ "ENDTIME=01Jan2020 0400\nPRIMARY=" + file + ":/BASIN/GAGE1/FLOW//1HOUR/OBS/\n");
		DssManagerBridge dss = new DssManagerBridge();
		// The list file has only a DSS entry, so no data access factory is given; the one bridge
		// serves both DSS arguments.
		ValidationDataSourceList list = new ValidationDataSourceList(new HecTime(), new HecTime(), UTC, null,
				ValidationStoreThreadUtil.getValidationStoreThreadFactory(), null,
				new HecFileImpl(new FilePath(listFile.toString())), "test", dss, dss);
		Saved saved = new Saved();
		list.addDataEditorListener(saved);
		open(list);
		_dlg.provideEstimateMissingAction();
		_dlg.acceptEstimateAllAction();

		// Restore Original Data asks first, then shows the record as read, unchanged.
		SwingUtilities.invokeLater(menuItem("Edit", "Restore Original Data")::doClick);
		JOptionPane question = null;
		// Polls up to 100 times, 50 ms apart, for a showing dialog whose first content component
		// is a JOptionPane.
		for (int i = 0; i < 100 && question == null; i++, Thread.sleep(50))
		{
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				{
					question = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
		}
		assertEquals("Are you sure you want to reload and lose all changes?", question.getMessage());
		JOptionPane yes = question;
		// Choosing Yes closes the question; the empty invokeAndWait then lets events queued behind
		// it, such as the reload, finish.
		SwingUtilities.invokeAndWait(() -> yes.setValue(JOptionPane.YES_OPTION));
		SwingUtilities.invokeAndWait(() -> {});
		VerifyTSDataSetBase model = (VerifyTSDataSetBase) _dlg._dataTable.getModel();
		// The reload brings back the record as read, with both missing values and no changes
		// pending.
		assertArrayEquals(new double[] {10, M, M, 40}, model.getRevisedData());
		assertFalse(_dlg._dataModified);

		_dlg.provideEstimateMissingAction();
		_dlg.acceptEstimateAllAction();
		SwingUtilities.invokeAndWait(menuItem("File", "Save As...")::doClick);
		// Save As goes to the listener's saveAs alone, with the record's own pathname and the
		// accepted estimates.
		assertEquals(List.of(), saved._saved);
		assertEquals(1, saved._savedAs.size());
		TimeSeriesContainer savedAs = (TimeSeriesContainer) saved._savedAs.get(0);
		assertEquals("/BASIN/GAGE1/FLOW//1HOUR/OBS/", savedAs.fullName);
		assertArrayEquals(new double[] {10, 20, 30, 40}, savedAs.values, 1e-9);
		assertFalse(_dlg._dataModified);
	}

	@Test
	void printGraphPrintsTitleAndPlotAndDecimalPlacesChangeTheTable() throws Exception
	{
		VerifyTSDataSetBase model = openValidation(series(new double[] {10, 11.5}, new int[] {OK, OK}));
		showPlot();
		// The revised value column sits just left of the revised quality column.
		int revised = model.getRevisedQualityColumnIndex() - 1;

		// as Print Graph's job prints its one page
		_dlg._pageFormat = PrinterJob.getPrinterJob().defaultPage();
		PageFormat page = _dlg.getPageFormat(0);
		BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		assertEquals(1, _dlg.getNumberOfPages());
		assertEquals(Printable.PAGE_EXISTS, _dlg.getPrintable(0).print(g, page, 0));
		// The title takes one font line at the top of the imageable area and the plot takes the
		// rest.
		int x0 = (int) page.getImageableX(), y0 = (int) page.getImageableY(), line = g.getFontMetrics().getHeight();
		assertTrue(inked(image, x0, y0, (int) page.getImageableWidth(), line), "title");
		assertTrue(inked(image, x0, y0 + line, (int) page.getImageableWidth(), (int) page.getImageableHeight() - line), "plot");
		// Nothing is drawn above the imageable area.
		assertFalse(inked(image, 0, 0, image.getWidth(), y0), "above the printable area");

		assertEquals("11.50", shown(1, revised));
		SwingUtilities.invokeAndWait(menuItem("View", "Show Decimal Places", "0.000")::doClick);
		// The 0.000 item shows three decimals in the table, so 11.50 becomes 11.500.
		assertEquals("11.500", shown(1, revised));
	}

	/** The text of a table cell as its renderer shows it (on the EDT, which shares the renderer). */
	private String shown(int row, int col) throws Exception
	{
		String[] text = new String[1];
		// The renderer is shared, so it is prepared and read on the event thread; the text is
		// trimmed of the padding around it.
		SwingUtilities.invokeAndWait(() -> text[0] = ((JLabel) _dlg._dataTable.prepareRenderer(
				_dlg._dataTable.getCellRenderer(row, col), row, col)).getText().trim());
		return text[0];
	}

	private static boolean inked(BufferedImage image, int x, int y, int w, int h)
	{
		// Any pixel not white in the rectangle counts as ink; an empty rectangle gives false.
		for (int i = x; i < x + w; i++)
		{
			for (int j = y; j < y + h; j++)
			{
				if (image.getRGB(i, j) != Color.white.getRGB())
				{
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void graphicalEditorShowsADatabaseSeriesAfterANullEntry(@TempDir Path dir) throws Exception
	{
		TsContainerDataSourceList list = new TsContainerDataSourceList(time(0), time(2), UTC, List.of());
		// A null entry comes first and the database source second; the editor must still show the
		// database series.
		list.add(null);
		list.add(storeList(dir).get(0));
		open(list);
		// The 0200 value is NaN in the store file and shows as an empty cell.
		assertEquals(List.of("5", "", "7"), List.of(shown(0, 1), shown(1, 1), shown(2, 1)));
	}

	@Test
	void graphicalEditorHandsAnAcceptedEntryAsRevisedToSaveAs() throws Exception
	{
		TimeSeriesContainer stage = series(new double[] {1.5, 2.5, 3.5}, null);
		stage.fullName = "/BASIN/GAGE1/STAGE//1HOUR/OBS/";
		TsContainerDataSourceList list = new TsContainerDataSourceList(time(0), time(2), UTC,
				List.of(series(new double[] {10, M, 30}, null), stage));
		Saved saved = new Saved();
		list.addDataEditorListener(saved);
		open(list);
		// Selecting the stage source on the event thread, then flushing the queue, lets the table
		// take the new model before it is read.
		SwingUtilities.invokeAndWait(() -> _dlg.jComboDataSource.setSelectedIndex(1));
		SwingUtilities.invokeAndWait(() -> {});

		VerifyTSDataSetBase model = (VerifyTSDataSetBase) _dlg._dataTable.getModel();
		GroupableTableHeader header = (GroupableTableHeader) _dlg._dataTable.getTableHeader();
		List<Object> groups = new ArrayList<>();
		for (int i = 0; i < 3; i++)
		{
			groups.add(header.getColumnGroup(i).getHeaderValue());
		}
		assertEquals(List.of("Original", "Estimate/Entry", "Revised"), groups);
		// Original 2.5, no entry yet, and the revised value equal to the original.
		assertEquals(List.of("2.5", "", "2.5"), List.of(shown(1, 1), shown(1, 2), shown(1, 3)));

		_dlg._dataTable.setRowSelectionInterval(1, 1);
		assertTrue(_dlg._dataTable.editCellAt(1, model.getEstimateDataColumnIndex()));
		((JTextField) _dlg._dataTable.getEditorComponent()).setText("2.7");
		_dlg._dataTable.getCellEditor().stopCellEditing();
		assertEquals(List.of("2.5", "2.7", "2.5"), List.of(shown(1, 1), shown(1, 2), shown(1, 3)));
		SwingUtilities.invokeAndWait(() ->
		{
			// Accept and Save As run together on the event thread, so the save sees the accepted
			// 2.7.
			_dlg._acceptEstBtn.doClick();
			menuItem("File", "Save As...").doClick();
		});

		TimeSeriesContainer savedAs = (TimeSeriesContainer) saved._savedAs.get(0);
		assertEquals(stage.fullName, savedAs.fullName);
		// The stage series is saved under its own name with only row 1 changed to 2.7.
		assertArrayEquals(new double[] {1.5, 2.7, 3.5}, savedAs.values, 1e-9);
	}
}
