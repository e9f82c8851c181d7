/*
 * Shows the entries of a CatalogTx as rows of a Swing table, and lets the user filter and sort
 * them. Each row is one DataSetTxTemplate. The code reads columns 0 to 5 from a
 * DescriptionTxColumnModel built on the row's description, column 6 as the start time and column 7
 * as the end time. The constructor wires the table and a header click listener. setCatalog,
 * setFilter, setSortColumn and catalog notifications all end in buildModel, which rebuilds the row
 * array _tsdsArray and fires a full table change. Every cell accessor reads only that array.
 */
package hec.dataui.tx;

import hec.data.tx.CatalogTx;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTxColumnModel;
import hec.heclib.util.HecTime;
import hec.lang.DbCatalog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTable;

public class DescriptionTxTableModel extends AbstractTableModel implements Observer
{
	protected RmaJTable	_table = null;
	protected CatalogTx			_tsCat = null;
	protected Vector			_colLabels = new Vector();
	protected DataSetTxTemplate[]	_tsdsArray = null;
	/**
	 * Per-column match values. A row is kept when any one of its columns equals the value at the
	 * same index, ignoring case.
	 */
	protected Object[]			_filter		= null;
	/**
	 * True gives ascending order and false gives descending; see compare.
	 */
	protected boolean			_sortType = true;
	/**
	 * Integer.MIN_VALUE means no sort column, so quickSortTsdsVector leaves rows in catalog order.
	 */
	protected int				_sortColumn = java.lang.Integer.MIN_VALUE;
	protected MouseAdapter		_sortMouseAdapter = null;
	
	public DescriptionTxTableModel(RmaJTable table, CatalogTx tsCat)
	{
		super();
		// This first buildModel runs while _colLabels is still the empty field initializer and
		// _table is null, so it sees zero columns and skips the repaint; it only needs a non-null
		// catalog.
		setCatalog(tsCat);
		_colLabels = new Vector();
		for (int ii = 0; ii <DescriptionTxColumnModel.getNumColumns(); ++ii)
		{
			_colLabels.addElement(DescriptionTxColumnModel.getColumnLabel(
					ii));
		}
		_colLabels.addElement(new String("Start Time"));
		_colLabels.addElement(new String("End Time"));
		_table = table;
		_table.setColumnSelectionAllowed(false);
		_table.setRowSelectionAllowed(true);
		_table.setCellSelectionEnabled(false);
		_table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		_sortMouseAdapter = new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					TableColumnModel		cm = _table.getColumnModel();
					int 					viewColumn = cm.getColumnIndexAtX(
															e.getX());
					int 					column = 
							_table.convertColumnIndexToModel(viewColumn);
 
					// getColumnIndexAtX gives -1 when the click is not over a column, so such
					// clicks change nothing.
					if (e.getClickCount() == 1 && column != -1)
					{
						setSortColumn(column);
					}
				}
			};
		_table.getTableHeader( ).addMouseListener(_sortMouseAdapter);
		_table.setModel(this);

	}

	public void setFilter(Object[] filter)
	{
		_filter = filter;
		buildModel();
	}

	/**
	 * Clicking the sorted column again flips the direction, and a new column starts ascending. For
	 * example, click 2 gives ascending, click 2 again gives descending, and click 3 gives
	 * ascending.
	 */
	public void setSortColumn(int col)
	{
		if (col == _sortColumn)
		{
			_sortType = !_sortType;
		}
		else
		{
			_sortType = true;
		}
		_sortColumn = col;
		buildModel();
	}

	/**
	 * Only a DbCatalog argument triggers a rebuild; null and other arguments are ignored.
	 */
	public void update(Observable o, Object arg)
	{
		if (arg != null)
		{
			if (arg instanceof DbCatalog)
			{
				buildModel();
				return;
			}
		}
	}

	/**
	 * Detaches the header listener so the table no longer calls back into this model.
	 */
	protected void finalize()
		throws	Throwable
	{
		_table.getTableHeader( ).removeMouseListener(_sortMouseAdapter);
		_sortMouseAdapter = null;
		_table = null;
		super.finalize();
	}

	public void setCatalog(CatalogTx tsCat)
	{
		_tsCat = tsCat;
		buildModel();
	}

	public void buildModel()
	{
		Collection		c = _tsCat.values();
		Iterator		i = c.iterator();
		DataSetTxTemplate		tsds = null;
		DescriptionTxColumnModel		m = null;
		Vector			filtered = new Vector();

		// Filtering compares the string form of each column, ignoring case.
		if (_filter != null)
		{
			// Only as many filter values as there are columns are checked. With 10 values and 8
			// columns, values 8 and 9 are ignored.
			int 		width = _filter.length <= getColumnCount() ? 
								_filter.length : getColumnCount();
			String		filter = null;
			String		col = null;
			HecTime		hectime = new HecTime();
			
			while (i.hasNext())
			{
				tsds = (DataSetTxTemplate)i.next();
				m = new DescriptionTxColumnModel(tsds.getDescriptionTx());
				for (int jj = 0; jj < width; ++jj)
				{
					filter = _filter[jj].toString();
					col = null;
					
					if (jj < 6)
					{
						col = m.getColumn(jj).toString();	
					}
					else if (jj == 6)
					{
						// Long.MIN_VALUE marks an unset time and is shown as an empty string, so
						// an empty filter value matches rows with no time.
						if (tsds.getStartTime() == Long.MIN_VALUE)
						{
							col = "";
						}
						else
						{
							hectime.setTimeInMillis(tsds.getStartTime());
							col = hectime.dateAndTime().toString();
						}
					}
					else if (jj == 7)
					{
						if (tsds.getEndTime() == Long.MIN_VALUE)
						{
							col = "";
						}
						else
						{
							hectime.setTimeInMillis(tsds.getEndTime());
							col = hectime.dateAndTime().toString();
						}
					}
					// The break stops at the first matching column, so a row matching several
					// columns is added only once.
					if (filter.equalsIgnoreCase(col))
					{
						filtered.addElement(tsds);
						break;
					}	
				}
			}
		}
		else
		{
			// With no filter every catalog entry is shown.
			filtered.addAll(c);
		}

		// Sorting runs before the copy, so row indexes follow the sorted order.
		quickSortTsdsVector(filtered);
		_tsdsArray = new DataSetTxTemplate[filtered.size()];
		filtered.copyInto(_tsdsArray);
		fireTableChanged(new TableModelEvent(this));
		if (_table != null)
		{
			_table.repaint();
		}		
	}
	
	/**
	 * First scans neighbouring pairs in the current direction and runs quickSort only if some pair
	 * is out of order, so an already sorted list is returned untouched. Column numbers outside 0
	 * to 7 leave the vector as it is.
	 */
	protected void quickSortTsdsVector(Vector tsdsVec)
	{
		if (_sortColumn < 0 || _sortColumn > 7)
		{
			return;
		}
		boolean			sorted = true;
		DescriptionTxColumnModel		dThis = null;
		DescriptionTxColumnModel		dTo = null;
		HecTime			hectime = new HecTime();
		String			compareThis = null;
		String			compareTo = null;
		for (int ii = 1; ii < tsdsVec.size(); ++ii)
		{
			if (_sortColumn < 6)
			{
				dThis = new DescriptionTxColumnModel(
						((DataSetTx)tsdsVec.elementAt(ii)).getDescriptionTx());
				compareThis = dThis.getColumn(_sortColumn).toString();
					
				dTo = new DescriptionTxColumnModel(
						((DataSetTx)tsdsVec.elementAt(ii - 1)).
						getDescriptionTx());
				compareTo = dTo.getColumn(_sortColumn).toString();
			}
			else if (_sortColumn == 6)
			{
				if (((DataSetTx)tsdsVec.elementAt(ii)).getStartTime() == 
						Long.MIN_VALUE)
				{
					compareThis = "";
				}
				else
				{
					hectime.setTimeInMillis(((DataSetTx)
							tsdsVec.elementAt(ii)).getStartTime());
					compareThis = hectime.dateAndTime().toString();
				}
				if (((DataSetTx)tsdsVec.elementAt(ii - 1)).getStartTime() == 
						Long.MIN_VALUE)
				{
					compareTo = "";
				}
				else
				{
					hectime.setTimeInMillis(((DataSetTx)
							tsdsVec.elementAt(ii - 1)).getStartTime());
					compareTo = hectime.dateAndTime().toString();
				}
			}
			else if (_sortColumn == 7)
			{
				if (((DataSetTx)tsdsVec.elementAt(ii)).getEndTime() == 
						Long.MIN_VALUE)
				{
					compareThis = "";
				}
				else
				{
					hectime.setTimeInMillis(((DataSetTx)
							tsdsVec.elementAt(ii)).getEndTime());
					compareThis = hectime.dateAndTime().toString();
				}
				if (((DataSetTx)tsdsVec.elementAt(ii - 1)).getEndTime() == 
						Long.MIN_VALUE)
				{
					compareTo = "";
				}
				else
				{
					hectime.setTimeInMillis(((DataSetTx)
							tsdsVec.elementAt(ii - 1)).getEndTime());
					compareTo = hectime.dateAndTime().toString();
				}
			}		

			if (compare(compareThis, compareTo) < 0)
			{
				sorted = false;
				break;
			}
		}
		if (!sorted)
		{
			quickSort(0, tsdsVec.size() - 1, tsdsVec);
		}
	}
	
	/**
	 * Compares the text of the cells, so times are ordered by their text form and not by their
	 * millisecond value. Descending order negates the result.
	 */
	private int	compare(String compareThis, String compareTo)
	{
		if (_sortType)
		{
			return compareThis.compareTo(compareTo);
		}
		else
		{
			return -1 * compareThis.compareTo(compareTo);
		}
	}
	
	/**
	 * Partitions the range using its first element as the pivot; the splitPoint argument is
	 * overwritten. For keys c,a,d,b ascending: a moves to 1, b swaps into 2, giving c,a,b,d, then
	 * the pivot swaps into 2, giving b,a,c,d, and 2 is returned.
	 */
	private int	split(int first, int last, int splitPoint, Vector tsdsVec)
	{
		HecTime			hectime = new HecTime();
		DescriptionTxColumnModel		m = null;
		int				ii = 0;
		String			a = null;
		String			b = null;
		
		if (_sortColumn < 6)
		{
			m = new DescriptionTxColumnModel(
					((DataSetTx)tsdsVec.elementAt(first)).getDescriptionTx());
			a = m.getColumn(_sortColumn).toString();
		}
		else if (_sortColumn == 6)
		{
			if (((DataSetTx)tsdsVec.elementAt(first)).getStartTime() == 
					Long.MIN_VALUE)
			{
				a = "";
			}
			else
			{
				hectime.setTimeInMillis(
					((DataSetTx)tsdsVec.elementAt(first)).getStartTime());
				a = hectime.dateAndTime().toString();
			}
		}
		else if (_sortColumn == 7)
		{
			if (((DataSetTx)tsdsVec.elementAt(first)).getEndTime() ==
					Long.MIN_VALUE)
			{
				a = "";
			}
			else
			{
				hectime.setTimeInMillis(
					((DataSetTx)tsdsVec.elementAt(first)).getEndTime());
				a = hectime.dateAndTime().toString();
			}
		}
		splitPoint = first;
		for (ii = first + 1; ii <= last; ++ii)
		{
			if (_sortColumn < 6)
			{
				m = new DescriptionTxColumnModel(
						((DataSetTx)tsdsVec.elementAt(ii)).getDescriptionTx());
				b = m.getColumn(_sortColumn).toString();
			}
			else if (_sortColumn == 6)
			{
				if (((DataSetTx)tsdsVec.elementAt(ii)).getStartTime() == 
						Long.MIN_VALUE)
				{
					b = "";
				}
				else
				{
					hectime.setTimeInMillis(
						((DataSetTx)tsdsVec.elementAt(ii)).getStartTime());
					b = hectime.dateAndTime().toString();
				}
			}
			else if (_sortColumn == 7)
			{
				if (((DataSetTx)tsdsVec.elementAt(ii)).getEndTime() == 
						Long.MIN_VALUE)
				{
					b = "";
				}
				else
				{
					hectime.setTimeInMillis(
						((DataSetTx)tsdsVec.elementAt(ii)).getEndTime());
					b = hectime.dateAndTime().toString();
				}
			}
			if (compare(b, a) < 0)
			{
				++splitPoint;
				interchange(splitPoint, ii, tsdsVec);
			}
		}
		interchange(first, splitPoint, tsdsVec);
		return splitPoint;
	}
	
	private void interchange(int a, int b, Vector tsdsVec)
	{
		Object temp = tsdsVec.elementAt(a);
		tsdsVec.setElementAt(tsdsVec.elementAt(b), a);
		tsdsVec.setElementAt(temp, b);
		return;
	}
	
	/**
	 * Recurses on both sides of the placed pivot and stops when a range has one element or none.
	 */
	private void quickSort(int first, int last, Vector tsdsVec)
	{
		int splitPoint = first;
		if (first < last)
		{
			splitPoint = split(first, last, splitPoint, tsdsVec);
			quickSort(first, splitPoint - 1, tsdsVec);
			quickSort(splitPoint + 1, last, tsdsVec);
		}
	}
	
	/**
	 * Returns -1 for a label that is not present.
	 */
	public int findColumn(String columnName)
	{
		return _colLabels.indexOf(columnName);
	}
	
	public Class getColumnClass(int columnIndex)
	{
		if (columnIndex >= 0 && columnIndex < _colLabels.size())
		{
			return String.class;
		}
		return null;
	}	
	public int getColumnCount()
	{
		return _colLabels.size();
	}
	public int getRowCount()
	{
		return _tsdsArray.length;
	}
	public String getColumnName(int col)
	{
		if (col >= 0 && col < _colLabels.size())
		{
			return _colLabels.elementAt(col).toString();
		}
		return (new String(""));
	}
	/**
	 * Negative or out-of-range indexes give an empty string. Description cells return the column
	 * object itself, and time cells return the dateAndTime result.
	 */
	public Object getValueAt(int row, int col)
	{
		if (row < 0 || col < 0)
		{
			return (new String(""));
		}
		if (row < _tsdsArray.length && col < _colLabels.size())
		{
			DescriptionTxColumnModel	m = null;
			if (col >= 0 && col < 6)
			{
				m = new DescriptionTxColumnModel(
						_tsdsArray[row].getDescriptionTx());
				return m.getColumn(col);
			}
			else if (col == 6)
			{
				if (_tsdsArray[row].getStartTime() == Long.MIN_VALUE)
				{
					return "";
				}
				HecTime hectime = new HecTime();
				hectime.setTimeInMillis(_tsdsArray[row].getStartTime());
				return hectime.dateAndTime();
			}
			else if (col == 7)
			{
				if (_tsdsArray[row].getEndTime() == Long.MIN_VALUE)
				{
					return "";
				}
				HecTime hectime = new HecTime();
				hectime.setTimeInMillis(_tsdsArray[row].getEndTime());
				return hectime.dateAndTime();
			}
			else
			{
				return (new String(""));
			}
		}
		return (new String(""));	
	}
	public String getRowName(int row)
	{
		return (new String(""));
	}
	public DataSetTxTemplate getRowObject(int row)
	{
		if (row >= 0 && row < _tsdsArray.length)
		{
			return _tsdsArray[row];
		}
		return null;
	}

	/**
	 * Matches by equal descriptions rather than by the same object. Returns Integer.MIN_VALUE for
	 * null, for objects that are not a DataSetTx, or when nothing matches.
	 */
	public int getRowNum(Object obj)
	{
		if (obj == null || !(obj instanceof DataSetTx))
		{
			return java.lang.Integer.MIN_VALUE;
		}
		DataSetTx tsds = (DataSetTx)obj;
		for (int ii = 0; ii < _tsdsArray.length; ++ii)
		{
			if (_tsdsArray[ii].getDescriptionTx().
					equals(tsds.getDescriptionTx()))
			{
				return ii;
			}
		}
		return java.lang.Integer.MIN_VALUE;
	}	
}
