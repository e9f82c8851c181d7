/*
 * Tests that the description table model, set on an RmaJTable over a catalog of five time-series
 * templates, filters each column by its own entry without regard to case, sorts by a clicked
 * header, and shows and filters unset times as empty cells. The helpers build the catalog keyed by
 * each template's description, read a column top to bottom as one space-joined string, and click
 * the header at a pixel x.
 */
package hec.dataui.tx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.data.tx.CatalogTx;
import hec.data.tx.DataSetTxTemplate;
import hec.heclib.util.HecTime;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import org.junit.jupiter.api.Test;

import rma.swing.RmaJTable;

class DescriptionTxTableModelTest
{
	private static void add(CatalogTx cat, String id, long start, long end) throws Exception
	{
		// Start and end go in as given; Long.MIN_VALUE marks a time as unset, which the second
		// test relies on.
		DataSetTxTemplate t = new DataSetTxTemplate(new TimeSeriesTemplate(
				TimeSeriesIdentifierFactory.from(null, id, null), start, end));
		cat.put(t.getDescriptionTx(), t);
	}

	private static CatalogTx catalog() throws Exception
	{
		CatalogTx cat = new CatalogTx();
		// A lower-case location with an upper-case parameter lets the filter be checked against
		// case.
		add(cat, "charlie.FLOW.Inst.1Hour.0.raw", Long.MIN_VALUE, Long.MIN_VALUE);
		add(cat, "Delta.Stage.Inst.1Hour.0.raw", 0L, 3600000L);
		add(cat, "Alpha.Flow.Inst.1Hour.0.raw", 0L, 7200000L);
		add(cat, "Flow.Stage.Inst.1Hour.0.raw", Long.MIN_VALUE, 3600000L);
		add(cat, "Bravo.Flow.Ave.1Day.1Day.rev", 0L, Long.MIN_VALUE);
		return cat;
	}

	private static String column(RmaJTable table, int col)
	{
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < table.getRowCount(); r++)
		{
			// Joining with spaces and trimming gives, for example, "charlie Alpha Bravo" for three
			// rows, and an empty cell shows as a leading space.
			sb.append(table.getValueAt(r, col)).append(' ');
		}
		return sb.toString().trim();
	}

	private static void clickHeader(RmaJTable table, int x)
	{
		JTableHeader header = table.getTableHeader();
		// A single click with no modifiers at y 5, inside the header; x 10 lands in the first
		// column.
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0L, 0, x, 5, 1, false));
	}

	@Test
	void filtersByColumnIgnoringCaseAndSortsByClickedHeader() throws Exception
	{
		// The cast picks the constructor that takes a Component, since a bare null would not
		// choose between overloads.
		RmaJTable table = new RmaJTable((Component) null);
		DescriptionTxTableModel model = new DescriptionTxTableModel(table, catalog());
		assertSame(model, table.getModel());
		assertEquals(5, table.getRowCount());

		// Each filter entry is matched against its own column only: "Flow" as a location is no match.
		model.setFilter(new Object[] {"", "flow"});
		assertEquals("charlie Alpha Bravo", column(table, 0));

		// The first click sorts the first column ascending and the second reverses it.
		clickHeader(table, 10);
		assertEquals("Alpha Bravo charlie", column(table, 0));
		clickHeader(table, 10);
		assertEquals("charlie Bravo Alpha", column(table, 0));
	}

	@Test
	void unsetTimesShowAndFilterAsEmpty() throws Exception
	{
		RmaJTable table = new RmaJTable((Component) null);
		DescriptionTxTableModel model = new DescriptionTxTableModel(table, catalog());

		// Only charlie and Flow, the two entries whose start is Long.MIN_VALUE, pass this filter.
		model.setFilter(new Object[] {"", "", "", "", "", "", ""});
		assertEquals("charlie Flow", column(table, 0));
		HecTime end = new HecTime();
		end.setTimeInMillis(3600000L);
		// Row 0 ends at Long.MIN_VALUE and shows an empty cell, so the joined text starts with the
		// space; row 1 ends at 3600000 ms.
		assertEquals(" " + end.dateAndTime(), table.getValueAt(0, 7) + " " + table.getValueAt(1, 7));
	}
}
