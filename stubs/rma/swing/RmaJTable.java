// Replacement for rma.swing.RmaJTable, which can't be had: a JTable with the helpers the project
// calls. Built with column names it holds a DefaultTableModel that setCell grows row by row.
// Numbers and ParamDouble cells show with the precision set (a missing value shows empty); a
// copy (Ctrl+C) is told to the TableChangeListeners; the popup menu opens on the
// platform's popup click over the table (and over any component that has the table as its
// MouseListener).
package rma.swing;

import hec.data.ParamDouble;
import rma.util.RMAConst;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PrinterException;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.print.PageText;
import rma.swing.table.AlignTableCellRenderer;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaCellEditor;

public class RmaJTable extends JTable implements MouseListener
{
	private final Map<Point, TableCellEditor> _cellEditors = new HashMap<>();
	private final Set<Integer> _disabledColumns = new HashSet<>();
	private final List<TableChangeListener> _changeListeners = new ArrayList<>();
	private JPopupMenu _popup;
	private boolean _popupEnabled = true;
	private int _precision = -1;
	private int _unitSystem = RmaJFrame.getUnitSystem();
	private boolean _tabToEdit;
	private boolean _modified;
	private PageText _printTitle;

	public RmaJTable(Component owner)
	{
		this(owner, new String[0]);
	}

	public RmaJTable(Component owner, String[] columnNames)
	{
		super(new DefaultTableModel(columnNames, 0));
		TableCellRenderer numbers = new NumberRenderer();
		setDefaultRenderer(Object.class, numbers);
		setDefaultRenderer(Number.class, numbers);
		setDefaultRenderer(Double.class, numbers);
		setDefaultRenderer(Float.class, numbers);
		addMouseListener(this);
		getActionMap().put("copy", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				copy();
			}
		});
		Action next = getActionMap().get("selectNextColumnCell");
		getActionMap().put("selectNextColumnCell", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				next.actionPerformed(e);
				int row = getSelectionModel().getLeadSelectionIndex();
				int col = getColumnModel().getSelectionModel().getLeadSelectionIndex();
				if (_tabToEdit && row >= 0 && col >= 0 && editCellAt(row, col) && getEditorComponent() != null)
					getEditorComponent().requestFocusInWindow();
			}
		});
	}

	/** Sets a cell by model indices; a DefaultTableModel gets the rows it lacks first. */
	public void setCell(Object value, int row, int column)
	{
		TableModel model = getModel();
		if (row >= model.getRowCount() && model instanceof DefaultTableModel)
			((DefaultTableModel) model).setRowCount(row + 1);
		model.setValueAt(value, row, column);
	}

	/** The cell at row and (model) column is edited with a combo box of the items. */
	public void setComboBoxRowEditor(int row, int column, Vector items)
	{
		_cellEditors.put(new Point(row, column), new DefaultCellEditor(new JComboBox<Object>(items)));
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		TableCellEditor e = _cellEditors.get(new Point(row, convertColumnIndexToModel(column)));
		return e != null ? e : super.getCellEditor(row, column);
	}

	/** A disabled (model) column's cells can't be edited. */
	public void setColumnEnabled(boolean enabled, int column)
	{
		if (enabled)
			_disabledColumns.remove(column);
		else
			_disabledColumns.add(column);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return !_disabledColumns.contains(convertColumnIndexToModel(column)) && super.isCellEditable(row, column);
	}

	public void setPopupMenuEnabled(boolean enabled)
	{
		_popupEnabled = enabled;
	}

	public void setPopupMenu(JPopupMenu popup)
	{
		_popup = popup;
	}

	public int getNumRows()
	{
		return getRowCount();
	}

	/** Selects exactly these rows. */
	public void setSelectedIndices(int[] rows)
	{
		clearSelection();
		for (int r : rows)
		{
			if (r >= 0 && r < getRowCount())
				addRowSelectionInterval(r, r);
		}
	}

	/** Decimals shown for numbers; -1 shows them as they are. */
	public void setPrecision(int precision)
	{
		_precision = precision;
		repaint();
	}

	/** The column is edited in a decimal field, with the table's precision where asked. */
	public void setDoubleCellEditor(int column, boolean usePrecision)
	{
		RmaJDecimalField field = new RmaJDecimalField();
		getColumnModel().getColumn(column).setCellEditor(new RmaCellEditor(field)
		{
			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
			{
				field.setPrecision(usePrecision ? _precision : -1);
				return super.getTableCellEditorComponent(table, value, isSelected, row, col);
			}
		});
	}

	/** The unit system named where a header holds "%S" ("EN" for 1, "SI" for 2). */
	public void setDisplayUnitsSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
		if (getTableHeader() != null)
			getTableHeader().repaint();
	}

	/** Headers show "\n" as a new line and "%S" as the display unit system's name. */
	public void setUnitsHeaderRenderer()
	{
		MleHeadRenderer lines = new MleHeadRenderer();
		getTableHeader().setDefaultRenderer((table, value, isSelected, hasFocus, row, column) ->
			lines.getTableCellRendererComponent(table, value == null ? null
				: value.toString().replace("%S", _unitSystem == 2 ? "SI" : "EN"), isSelected, hasFocus, row, column));
	}

	/** @param alignment a SwingConstants alignment, 0 centre */
	public void setHorizontalAlignment(int alignment, int column)
	{
		getColumnModel().getColumn(column).setCellRenderer(new AlignTableCellRenderer(alignment));
	}

	public void setColumnWidths(int[] widths)
	{
		TableColumnModel cm = getColumnModel();
		for (int i = 0; i < widths.length && i < cm.getColumnCount(); i++)
			cm.getColumn(i).setPreferredWidth(widths[i]);
	}

	/** True: Tab moves to the next cell and starts editing it. */
	public void setTabToEditCell(boolean tabToEdit)
	{
		_tabToEdit = tabToEdit;
	}

	/** Ends a running edit, keeping the typed value when commit is true. */
	public void commitEdit(boolean commit)
	{
		if (!isEditing())
			return;
		if (commit)
			getCellEditor().stopCellEditing();
		else
			getCellEditor().cancelCellEditing();
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	public void addTableChangeListener(TableChangeListener l)
	{
		_changeListeners.add(l);
	}

	public void removeTableChangeListener(TableChangeListener l)
	{
		_changeListeners.remove(l);
	}

	@Override
	public void editingStopped(ChangeEvent e)
	{
		super.editingStopped(e);
		_modified = true;
	}

	public void setPrintTitle(PageText title)
	{
		_printTitle = title;
	}

	/** Prints the table across the page width, with the print title on top (a print dialog asks first). */
	public void printData() throws PrinterException
	{
		MessageFormat header = null;
		if (_printTitle != null && _printTitle.getText() != null)
			header = new MessageFormat(_printTitle.getText().replace("'", "''").replace("{", "'{'").replace("}", "'}'"));
		print(PrintMode.FIT_WIDTH, header, new MessageFormat("- {0} -"));
	}

	/** Copies the selected rows, every column as shown, tab-separated, to the clipboard. */
	public void copy()
	{
		int[] rows = getSelectedRows();
		if (rows.length == 0)
			return;
		StringBuilder sb = new StringBuilder();
		for (int r : rows)
			appendRow(sb, r, '\t');
		StringSelection s = new StringSelection(sb.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, s);
		fireTableChange(TableUpdateEvent.COPY, new int[] {rows[0], 0},
			new int[] {rows[rows.length - 1], getColumnCount() - 1});
	}

	/** Writes every row as shown, the column names first where asked, cells split by separator. */
	public void exportData(BufferedWriter out, char separator, boolean withHeader)
	{
		StringBuilder sb = new StringBuilder();
		if (withHeader)
		{
			for (int c = 0; c < getColumnCount(); c++)
				sb.append(c > 0 ? String.valueOf(separator) : "").append(getColumnName(c).replace('\n', ' '));
			sb.append('\n');
		}
		for (int r = 0; r < getRowCount(); r++)
			appendRow(sb, r, separator);
		try
		{
			out.write(sb.toString());
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private void appendRow(StringBuilder sb, int row, char separator)
	{
		for (int c = 0; c < getColumnCount(); c++)
		{
			if (c > 0)
				sb.append(separator);
			Component comp = prepareRenderer(getCellRenderer(row, c), row, c);
			sb.append(comp instanceof JLabel ? ((JLabel) comp).getText() : String.valueOf(getValueAt(row, c)));
		}
		sb.append('\n');
	}

	private void fireTableChange(int reason, int[] start, int[] stop)
	{
		TableUpdateEvent e = new TableUpdateEvent(this, reason, start, stop);
		for (TableChangeListener l : new ArrayList<>(_changeListeners))
			l.tableDataChanged(e);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger() || !_popupEnabled || _popup == null)
			return;
		if (e.getComponent() == this)
		{
			int row = rowAtPoint(e.getPoint());
			if (row >= 0 && !isRowSelected(row))
				setRowSelectionInterval(row, row);
		}
		_popup.show(e.getComponent(), e.getX(), e.getY());
	}

	/** Numbers and ParamDoubles right-aligned with the table's precision; other values as text. */
	private final class NumberRenderer extends DefaultTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
		{
			Object shown = value;
			Double number = value instanceof ParamDouble ? Double.valueOf(((ParamDouble) value).getValue())
				: value instanceof Double || value instanceof Float ? Double.valueOf(((Number) value).doubleValue()) : null;
			if (number != null)
			{
				if (!RMAConst.isValidValue(number))
					shown = "";
				else if (_precision >= 0)
					shown = String.format("%." + _precision + "f", number);
				else if (value instanceof ParamDouble)
					shown = value.toString();
			}
			setHorizontalAlignment(value instanceof Number || value instanceof ParamDouble ? RIGHT : LEFT);
			return super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
		}
	}
}
