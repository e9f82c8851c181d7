package hec.dataui.tx.awt;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.TimeWindow;
import hec.data.TimeWindowMap;
import hec.data.tx.DataSetTx;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import mil.army.usace.hec.metadata.UnitUtil;
import rma.util.RMAConst;

/**
 * Table model and plot object of one data set in the verification editor. Each row is a time of
 * the value series (minutes, ascending) holding the original value, an estimate and the revised
 * value, each with its quality, and the raw value where there is raw data. Rows and value arrays
 * run in step, so a row's value index is the row itself. Subclasses lay out the columns.
 */
public abstract class VerifyTSDataSetBase extends AbstractTableModel implements G2dObject
{
	// Quality bits: bit 0 screened, validity bits 1-4, bit 31 protected
	static final int SCREENED = 1;
	static final int OKAY = 2;
	static final int MISSING = 4;
	static final int QUESTIONABLE = 8;
	static final int REJECTED = 16;
	/**
	 * The four validity bits; parseQuality clears them before setting one.
	 */
	static final int VALIDITY = OKAY | MISSING | QUESTIONABLE | REJECTED;
	/**
	 * 1 << 31 makes a protected quality negative as an int, so it is tested by mask, not by sign.
	 */
	static final int PROTECTED = 1 << 31;
	/**
	 * Held by empty estimates, by rows added without a value and by raw rows without a match.
	 */
	static final double UNDEFINED = -Float.MAX_VALUE;

	// Column roles; a subclass gives the role of each of its columns
	protected static final int TIME = 0, RAW = 1, RAW_QUALITY = 2, ORIGINAL = 3, ORIGINAL_QUALITY = 4,
			ORIGINAL_TEST = 5, ESTIMATE = 6, ESTIMATE_QUALITY = 7, REVISED = 8, REVISED_QUALITY = 9;

	/** Screening tests failed, by quality bit: bit, letter in the test column, name. */
	private static final Object[][] TESTS = {{11, "A", "Absolute magnitude"}, {12, "C", "Constant value"},
			{13, "R", "Rate of change"}, {14, "M", "Relative magnitude"}, {15, "D", "Duration-magnitude"},
			{16, "N", "Negative incremental value"}, {18, "S", "Skip list"}, {20, "U", "User-defined"},
			{21, "T", "Distribution"}};

	/**
	 * _roles[i] is the role of table column i; each subclass lays out its own.
	 */
	private final int[] _roles;
	protected int[] _times = new int[0];
	protected double[] _original = new double[0];
	protected int[] _originalQuality = new int[0];
	protected double[] _estimate = new double[0];
	protected int[] _estimateQuality = new int[0];
	protected String[] _estimateFlag = new String[0];
	/** Text typed into an estimate cell, until the editor turns it into a value; null otherwise. */
	protected String[] _estimateText = new String[0];
	protected double[] _revised = new double[0];
	protected int[] _revisedQuality = new int[0];
	/** Raw values and quality by row, null without raw data. */
	protected double[] _raw;
	protected int[] _rawQuality;
	protected String _rawName;
	protected int _retrieveStartTime;
	protected int _retrieveEndTime;
	/** The value series the model was built from; what is stored keeps its description. */
	protected TimeSeriesContainer _container;
	/** The data set the values came from, when they came from one. */
	protected DataSetTx _valueTx;
	protected boolean _editableData;
	protected boolean _scaleToRaw;
	/** The data's zone as it was when the model was built (the editor may clear it afterwards). */
	private TimeZone _timeZone;
	/**
	 * -1 until setData finds the parameter.
	 */
	private int _parameterId = -1;
	private int _unitSystem;
	private int _precision = 2;
	/**
	 * Minutes of stored values removed by deleteRows; it only grows.
	 */
	private final List<Integer> _deletedTimes = new ArrayList<>();
	private final VerifyTimeSeriesGlyph _glyph = new VerifyTimeSeriesGlyph(this);

	protected VerifyTSDataSetBase(int[] columnRoles)
	{
		_roles = columnRoles;
	}

	/**
	 * Fills the rows from the value series (may be null for an empty table) and lines the raw
	 * series (may be null) up with them by time.
	 */
	protected void setData(int startTime, int endTime, TimeSeriesContainer values, TimeSeriesContainer raw)
	{
		_retrieveStartTime = startTime;
		_retrieveEndTime = endTime;
		_container = values;
		// The row count is the smaller of numberValues and the times length, so extra times are
		// cut.
		int n = values == null || values.times == null ? 0 : Math.min(values.numberValues, values.times.length);
		_times = n == 0 ? new int[0] : Arrays.copyOf(values.times, n);
		_original = n == 0 ? new double[0] : Arrays.copyOf(values.values, n);
		// Without quality every row starts at 0: not screened, not protected.
		_originalQuality = values == null || values.quality == null ? new int[n] : Arrays.copyOf(values.quality, n);
		// Revised starts as a copy of original; original stays as loaded, which
		// isOverrideProtection compares against.
		_revised = _original.clone();
		_revisedQuality = _originalQuality.clone();
		_estimate = new double[n];
		Arrays.fill(_estimate, UNDEFINED);
		_estimateQuality = new int[n];
		_estimateFlag = new String[n];
		Arrays.fill(_estimateFlag, " ");
		_estimateText = new String[n];
		if (raw != null && raw.times != null)
		{
			_raw = new double[n];
			Arrays.fill(_raw, UNDEFINED);
			_rawQuality = new int[n];
			for (int k = 0; k < Math.min(raw.numberValues, raw.times.length); k++)
			{
				// binarySearch relies on _times ascending; raw times with no matching row are
				// dropped, rows with no raw time keep UNDEFINED.
				int row = Arrays.binarySearch(_times, raw.times[k]);
				if (row >= 0)
				{
					_raw[row] = raw.values[k];
					_rawQuality[row] = raw.quality == null ? 0 : raw.quality[k];
				}
			}
			// An empty version gives no raw name.
			_rawName = raw.version == null || raw.version.isEmpty() ? null : raw.version;
		}
		// With no series, zone, parameter and unit system keep their earlier values.
		if (values != null)
		{
			_timeZone = values.timeZoneID == null ? null : TimeZone.getTimeZone(values.timeZoneID);
			_parameterId = Parameter.getParameterId(values.getParameterName());
			_unitSystem = UnitUtil.getUnitSystemForUnits(UnitUtil.getUnitsForAlias(values.units));
		}
		// Run after _original is set, since it scans those values.
		_precision = findPrecision();
	}

	/** The fewest decimals (up to 3) that show every original value exactly. */
	private int findPrecision()
	{
		// Tries 0, 1 and 2 decimals, else 3. Example: 1.5 and 2.25 fail at 0 (1.5) and 1 (22.5)
		// and pass at 2 (150, 225). The relative 1e-6 tolerance lets float noise count as exact.
		for (int p = 0; p < 3; p++)
		{
			double scale = Math.pow(10, p);
			boolean exact = true;
			for (double v : _original)
			{
				if (RMAConst.isValidValue(v) && Math.abs(v * scale - Math.rint(v * scale)) > 1e-6 * Math.max(1, Math.abs(v * scale)))
				{
					exact = false;
					break;
				}
			}
			if (exact)
			{
				return p;
			}
		}
		return 3;
	}

	//------ table model -----------------------------------------------

	@Override
	public int getRowCount()
	{
		return _times.length;
	}

	@Override
	public int getColumnCount()
	{
		return _roles.length;
	}

	@Override
	public String getColumnName(int col)
	{
		// Every value column takes the units as its header.
		switch (_roles[col])
		{
			case TIME:
				return "Date / Time";
			case ORIGINAL_TEST:
				return "Test";
			case RAW_QUALITY:
			case ORIGINAL_QUALITY:
			case ESTIMATE_QUALITY:
			case REVISED_QUALITY:
				return "Quality";
			default:
				return getYUnits();
		}
	}

	@Override
	public Object getValueAt(int row, int col)
	{
		switch (_roles[col])
		{
			case TIME:
				return new HecTime(_times[row], 1);
			case RAW:
				// Without raw data the raw cells are blank.
				return _raw == null ? "" : cellValue(_raw[row]);
			case RAW_QUALITY:
				return _rawQuality == null ? "" : qualityString(_rawQuality[row]);
			case ORIGINAL:
				return cellValue(_original[row]);
			case ORIGINAL_QUALITY:
				return qualityString(_originalQuality[row]);
			case ORIGINAL_TEST:
				return testString(_originalQuality[row]);
			case ESTIMATE:
				// Typed text is shown as typed until replaced or cleared.
				return _estimateText[row] != null ? _estimateText[row] : cellValue(_estimate[row]);
			case ESTIMATE_QUALITY:
				return qualityString(_estimateQuality[row]);
			case REVISED:
				return cellValue(_revised[row]);
			default:
				// Any role not listed above lands here as revised quality.
				return qualityString(_revisedQuality[row]);
		}
	}

	/**
	 * Estimate cells take a ParamDouble or number, or text ("--" or blank clears the estimate);
	 * quality cells take the two-character quality strings they show.
	 */
	@Override
	public void setValueAt(Object value, int row, int col)
	{
		int role = _roles[col];
		if (role == ESTIMATE)
		{
			// Any new entry first drops earlier typed text.
			_estimateText[row] = null;
			if (value instanceof ParamDouble)
			{
				_estimate[row] = ((ParamDouble) value).getValue();
			}
			else if (value instanceof Number)
			{
				_estimate[row] = ((Number) value).doubleValue();
			}
			else
			{
				// Null or blank gives UNDEFINED, clearing the estimate; "--" does too and its text
				// is not kept. Other text keeps its text even when it does not parse.
				String text = value == null ? "" : value.toString().trim();
				_estimate[row] = parse(text);
				if (!text.isEmpty() && !text.contains("--"))
				{
					_estimateText[row] = text;
				}
			}
		}
		else if (role == ESTIMATE_QUALITY && value instanceof String)
		{
			_estimateQuality[row] = parseQuality((String) value, _estimateQuality[row]);
		}
		else if (role == REVISED_QUALITY && value instanceof String)
		{
			_revisedQuality[row] = parseQuality((String) value, _revisedQuality[row]);
		}
		else
		{
			// Other columns, and quality values that are not strings, are ignored without an
			// event.
			return;
		}
		fireTableCellUpdated(row, col);
	}

	/**
	 * The estimate and its quality, and the revised quality, can be edited where the revised value
	 * is not protected, on flagged rows or on all rows with "Edit All Data".
	 */
	@Override
	public boolean isCellEditable(int row, int col)
	{
		int role = _roles[col];
		// A protected revised value locks the estimate cells too.
		return (role == ESTIMATE || role == ESTIMATE_QUALITY || role == REVISED_QUALITY)
				&& row >= 0 && row < _times.length && !isRevisedProtected(row)
				&& (_editableData || isFlagged(row));
	}

	private Object cellValue(double v)
	{
		// An invalid value shows as a blank cell.
		return RMAConst.isValidValue(v) ? new ParamDouble(v, _parameterId, _unitSystem, _precision) : "";
	}

	private static double parse(String text)
	{
		try
		{
			return Double.parseDouble(text);
		}
		catch (NumberFormatException e)
		{
			return UNDEFINED;
		}
	}

	/** "P" or " " for protection, then A, Q, R, M or " " (not screened) for validity. */
	static String qualityString(int q)
	{
		// Rejected wins over questionable, then missing, then okay. Example: q = 8 | 16 gives "
		// R", with PROTECTED "PR".
		String letter = " ";
		if ((q & REJECTED) != 0)
		{
			letter = "R";
		}
		else if ((q & QUESTIONABLE) != 0)
		{
			letter = "Q";
		}
		else if ((q & MISSING) != 0)
		{
			letter = "M";
		}
		else if ((q & OKAY) != 0)
		{
			letter = "A";
		}
		return ((q & PROTECTED) != 0 ? "P" : " ") + letter;
	}

	/** Reads a quality string back into the quality, keeping its other bits. */
	static int parseQuality(String s, int old)
	{
		// Other bits, such as the failed-test bits 11 to 21, are kept. Example: a blank string on
		// a protected, okay quality with bit 12 leaves only bit 12.
		int q = old & ~(VALIDITY | SCREENED | PROTECTED);
		// Lower case is accepted; a one-character string sets protection only.
		char letter = s.length() > 1 ? Character.toUpperCase(s.charAt(1)) : ' ';
		switch (letter)
		{
			case 'A':
				q |= SCREENED | OKAY;
				break;
			case 'Q':
				q |= SCREENED | QUESTIONABLE;
				break;
			case 'R':
				q |= SCREENED | REJECTED;
				break;
			case 'M':
				q |= SCREENED | MISSING;
				break;
			// A blank or unknown letter leaves the quality not screened.
			default:
				break;
		}
		if (!s.isEmpty() && Character.toUpperCase(s.charAt(0)) == 'P')
		{
			q |= PROTECTED;
		}
		return q;
	}

	private static String testString(int q)
	{
		StringBuilder sb = new StringBuilder();
		for (Object[] test : TESTS)
		{
			// Letters follow TESTS order; bits 11 and 13 give "AR".
			if ((q & (1 << (Integer) test[0])) != 0)
			{
				sb.append(test[1]);
			}
		}
		// No failed test shows a single blank.
		return sb.length() == 0 ? " " : sb.toString();
	}

	/** Explains the quality in a quality or test cell, in lines for the cell's html tooltip. */
	public String getToolTipText(int row, int col)
	{
		int q;
		String what;
		switch (_roles[col])
		{
			case RAW_QUALITY:
				if (_rawQuality == null)
				{
					return "No raw data";
				}
				q = _rawQuality[row];
				what = "Raw";
				break;
			case ORIGINAL_QUALITY:
			case ORIGINAL_TEST:
				q = _originalQuality[row];
				what = "Original";
				break;
			case ESTIMATE_QUALITY:
				q = _estimateQuality[row];
				what = "Estimate";
				break;
			case REVISED_QUALITY:
				q = _revisedQuality[row];
				what = "Revised";
				break;
			default:
				return "";
		}
		StringBuilder sb = new StringBuilder(what).append(" quality ").append(q).append(": ");
		// Not screened is reported whatever validity bits are set.
		if ((q & SCREENED) == 0)
		{
			sb.append("not screened");
		}
		else if ((q & REJECTED) != 0)
		{
			sb.append("rejected");
		}
		else if ((q & QUESTIONABLE) != 0)
		{
			sb.append("questionable");
		}
		else if ((q & MISSING) != 0)
		{
			sb.append("missing");
		}
		else if ((q & OKAY) != 0)
		{
			sb.append("screened and acceptable");
		}
		else
		{
			sb.append("screened, validity unknown");
		}
		sb.append((q & PROTECTED) != 0 ? "<br>Protected" : "<br>Not protected");
		for (Object[] test : TESTS)
		{
			if ((q & (1 << (Integer) test[0])) != 0)
			{
				sb.append("<br>Failed test: ").append(test[2]);
			}
		}
		return sb.toString();
	}

	//------ columns -----------------------------------------------

	private int columnOf(int role)
	{
		for (int i = 0; i < _roles.length; i++)
		{
			if (_roles[i] == role)
			{
				return i;
			}
		}
		// -1 when the subclass has no such column; fireEstimatesUpdated skips it.
		return -1;
	}

	public int getRawQualityColumnIndex()
	{
		return columnOf(RAW_QUALITY);
	}

	public int getValueQualityColumnIndex()
	{
		return columnOf(ORIGINAL_QUALITY);
	}

	public int getValueTestColumnIndex()
	{
		return columnOf(ORIGINAL_TEST);
	}

	public int getEstimateDataColumnIndex()
	{
		return columnOf(ESTIMATE);
	}

	public int getEstimateQualityColumnIndex()
	{
		return columnOf(ESTIMATE_QUALITY);
	}

	public int getRevisedQualityColumnIndex()
	{
		return columnOf(REVISED_QUALITY);
	}

	//------ data -----------------------------------------------

	public int[] getTimes()
	{
		// The array itself; addData and deleteRows replace it, so a held reference goes stale.
		return _times;
	}

	/** The times of the value series, null without data. */
	public int[] getValueTimes()
	{
		// Null rather than an empty array.
		return _times.length == 0 ? null : _times;
	}

	/** Index into the value arrays, -1 for a row outside the table. */
	public int getValueIndex(int row)
	{
		// Rows and values run in step, so the index is the row itself.
		return row >= 0 && row < _times.length ? row : -1;
	}

	public int getRetrieveStartTime()
	{
		return _retrieveStartTime;
	}

	public int getRetrieveEndTime()
	{
		return _retrieveEndTime;
	}

	public double[] getRevisedData()
	{
		return _revised;
	}

	public int[] getRevisedQuality()
	{
		return _revisedQuality;
	}

	public double[] getEstimateData()
	{
		return _estimate;
	}

	/** Raw values by row, null without raw data. */
	public double[] getRawData()
	{
		return _raw;
	}

	public String getRawName()
	{
		return _rawName;
	}

	/** The data's time zone, null when it has none. */
	public TimeZone getTimeZone()
	{
		return _timeZone;
	}

	/** Minutes between values, 0 for irregular data. */
	public int getIntervalMinutes()
	{
		// A negative interval counts as irregular.
		return _container == null ? 0 : Math.max(0, _container.interval);
	}

	public boolean isRegularIntervalData()
	{
		return getIntervalMinutes() > 0;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	/** -1 when the parameter is unknown. */
	public int getYParameterId()
	{
		return _parameterId;
	}

	public String getYUnits()
	{
		return _container == null || _container.units == null ? "" : _container.units;
	}

	public String getYAxisName()
	{
		String param = _container == null ? null : _container.getParameterName();
		// Example: parameter "Flow" with units "cfs" gives "Flow (cfs)"; without a parameter, the
		// units alone.
		return param == null || param.isEmpty() ? getYUnits() : param + " (" + getYUnits() + ")";
	}

	public int getPrecision()
	{
		return _precision;
	}

	public boolean getEditableData()
	{
		return _editableData;
	}

	/** "Edit All Data": estimates can be edited on every unprotected row, not only flagged ones. */
	public void setEditableData(boolean tf)
	{
		_editableData = tf;
	}

	/** Whether the plot scales to the raw values too. */
	public void setScaleToRawData(boolean tf)
	{
		_scaleToRaw = tf;
	}

	VerifyTimeSeriesGlyph getGlyph()
	{
		return _glyph;
	}

	//------ flags and protection -----------------------------------------------

	private static boolean isFlaggedQuality(int q)
	{
		// Screened or okay alone is not flagged; only missing, questionable or rejected.
		return (q & (MISSING | QUESTIONABLE | REJECTED)) != 0;
	}

	/** A row whose original or revised value is missing or flagged. */
	private boolean isFlagged(int row)
	{
		return isFlaggedQuality(_originalQuality[row]) || isFlaggedQuality(_revisedQuality[row])
				|| !RMAConst.isValidValue(_original[row]) || !RMAConst.isValidValue(_revised[row]);
	}

	/** The next row below (or above) currentRow whose revised value is missing or flagged; -1 if none. */
	public int getNextFlaggedValue(int currentRow, boolean searchDown)
	{
		int step = searchDown ? 1 : -1;
		// The search starts next to currentRow, so -1 searching down starts at row 0; only revised
		// values are checked.
		for (int row = currentRow + step; row >= 0 && row < _times.length; row += step)
		{
			if (isFlaggedQuality(_revisedQuality[row]) || !RMAConst.isValidValue(_revised[row]))
			{
				return row;
			}
		}
		return -1;
	}

	/** " " none, "K" typed, "E" estimated. */
	public String getEstimateFlag(int row)
	{
		return _estimateFlag[row];
	}

	public void setEstimateFlag(int row, String flag)
	{
		_estimateFlag[row] = flag;
	}

	public boolean isRevisedProtected(int row)
	{
		return (_revisedQuality[row] & PROTECTED) != 0;
	}

	public void setRevisedProtected(int row, boolean tf)
	{
		// Updates every column of the row, the protection shown in both quality cells.
		_revisedQuality[row] = tf ? _revisedQuality[row] | PROTECTED : _revisedQuality[row] & ~PROTECTED;
		fireTableRowsUpdated(row, row);
	}

	public void setEstimateProtected(int row, boolean tf)
	{
		_estimateQuality[row] = tf ? _estimateQuality[row] | PROTECTED : _estimateQuality[row] & ~PROTECTED;
		fireEstimatesUpdated(row, row);
	}

	/** True where the user took protection off a value that came protected, so storing must override it. */
	public boolean isOverrideProtection()
	{
		for (int i = 0; i < _times.length; i++)
		{
			// Protected as loaded but not in the revised quality.
			if ((_originalQuality[i] & PROTECTED) != 0 && (_revisedQuality[i] & PROTECTED) == 0)
			{
				return true;
			}
		}
		return false;
	}

	//------ estimates -----------------------------------------------

	private boolean isEstimateEditable(int row)
	{
		// The same rule as the table's estimate cell.
		return isCellEditable(row, getEstimateDataColumnIndex());
	}

	private boolean isValidRevised(int row)
	{
		// Questionable values still anchor an interpolation; missing or rejected ones do not.
		return RMAConst.isValidValue(_revised[row]) && (_revisedQuality[row] & (MISSING | REJECTED)) == 0;
	}

	protected void setEstimate(int row, double value)
	{
		_estimate[row] = value;
		_estimateText[row] = null;
		_estimateFlag[row] = "E";
		// Computed estimates always come out screened and acceptable, unprotected.
		_estimateQuality[row] = SCREENED | OKAY;
	}

	/**
	 * Estimates the given rows (only those with missing values when missingOnly) by linear
	 * interpolation in time between the nearest valid revised values before and after, outside the
	 * rows being estimated (next to the row itself when all rows are). Returns true if any was made.
	 */
	public boolean provideEstimate(int[] rows, boolean missingOnly)
	{
		boolean[] target = new boolean[_times.length];
		List<Integer> todo = new ArrayList<>();
		for (int row : rows)
		{
			// Rows out of range, not editable or, with missingOnly, holding a valid revised value
			// are skipped.
			if (getValueIndex(row) >= 0 && isEstimateEditable(row) && (!missingOnly || !RMAConst.isValidValue(_revised[row])))
			{
				target[row] = true;
				todo.add(row);
			}
		}
		// Anchors come from outside the rows being estimated, so one estimate never anchors
		// another; when every row is a target there would be none, so neighbours are used.
		boolean[] skip = todo.size() < _times.length ? target : new boolean[_times.length];
		int first = -1, last = -1;
		for (int row : todo)
		{
			int before = nearestValid(row, -1, skip);
			int after = nearestValid(row, 1, skip);
			// A row with no valid value on one side keeps its estimate unchanged.
			if (before < 0 || after < 0)
			{
				continue;
			}
			// Example: rows at 60, 120 and 240 minutes, revised 10 at 60 and 40 at 240: fact = 60
			// / 180 = 1/3 and the estimate is 20. The cast avoids integer division.
			double fact = (double) (_times[row] - _times[before]) / (_times[after] - _times[before]);
			setEstimate(row, _revised[before] + fact * (_revised[after] - _revised[before]));
			first = first < 0 ? row : Math.min(first, row);
			last = Math.max(last, row);
		}
		if (first < 0)
		{
			return false;
		}
		// One event spans first to last, rows left untouched in between included.
		fireEstimatesUpdated(first, last);
		return true;
	}

	private int nearestValid(int row, int step, boolean[] skip)
	{
		for (int i = row + step; i >= 0 && i < _times.length; i += step)
		{
			if (!skip[i] && isValidRevised(i))
			{
				return i;
			}
		}
		return -1;
	}

	/** Tells the listeners that only the estimate columns of the rows changed. */
	protected void fireEstimatesUpdated(int first, int last)
	{
		for (int col : new int[] {getEstimateDataColumnIndex(), getEstimateQualityColumnIndex()})
		{
			if (col >= 0)
			{
				fireTableChanged(new TableModelEvent(this, first, last, col));
			}
		}
	}

	private double estimateOrRevised(int row)
	{
		return RMAConst.isValidValue(_estimate[row]) ? _estimate[row] : _revised[row];
	}

	/** "Fill - Linear": estimates along the straight line from the first to the last selected row. */
	public void linearFillForEstimate(int[] rows)
	{
		if (rows.length < 2)
		{
			return;
		}
		// The first and last entries are the anchors; fact runs from 0 to 1 only with rows in
		// ascending order, as a table selection gives them.
		int first = rows[0], last = rows[rows.length - 1];
		// An anchor uses its estimate when set, else its revised value.
		double v0 = estimateOrRevised(first), v1 = estimateOrRevised(last);
		if (!RMAConst.isValidValue(v0) || !RMAConst.isValidValue(v1))
		{
			return;
		}
		for (int row : rows)
		{
			// The anchors themselves keep their values.
			if (row != first && row != last && isEstimateEditable(row))
			{
				// Example: rows at 0, 30 and 60 minutes with v0 = 2 and v1 = 8 give 5 at 30.
				double fact = (double) (_times[row] - _times[first]) / (_times[last] - _times[first]);
				setEstimate(row, v0 + fact * (v1 - v0));
			}
		}
		fireEstimatesUpdated(first, last);
	}

	/** "Fill - Repeat": the first selected row's value repeated into the other selected rows. */
	public void repeatFillForEstimate(int[] rows)
	{
		if (rows.length < 2 || !RMAConst.isValidValue(estimateOrRevised(rows[0])))
		{
			return;
		}
		double v0 = estimateOrRevised(rows[0]);
		for (int i = 1; i < rows.length; i++)
		{
			if (isEstimateEditable(rows[i]))
			{
				setEstimate(rows[i], v0);
			}
		}
		// The event spans rows[0] to the last entry, so rows are expected ascending.
		fireEstimatesUpdated(rows[0], rows[rows.length - 1]);
	}

	public void clearEstimate(int[] rows)
	{
		if (rows.length < 1)
		{
			return;
		}
		// Cleared whatever the row's protection or editability.
		for (int row : rows)
		{
			_estimate[row] = UNDEFINED;
			_estimateText[row] = null;
			_estimateFlag[row] = " ";
			_estimateQuality[row] = 0;
		}
		fireEstimatesUpdated(rows[0], rows[rows.length - 1]);
	}

	/**
	 * Copies the row's estimate and its quality into the revised value, unless the revised value
	 * is protected, and clears the estimate. True if it did.
	 */
	public boolean acceptEstimate(int row)
	{
		// Nothing happens without a valid estimate.
		if (getValueIndex(row) < 0 || isRevisedProtected(row) || !RMAConst.isValidValue(_estimate[row]))
		{
			return false;
		}
		_revised[row] = _estimate[row];
		int q = _estimateQuality[row];
		// An estimate with no validity bit becomes screened and acceptable; a protected estimate
		// keeps its protection in the revised value.
		_revisedQuality[row] = (q & VALIDITY) == 0 ? q | SCREENED | OKAY : q;
		_estimate[row] = UNDEFINED;
		_estimateText[row] = null;
		_estimateFlag[row] = " ";
		_estimateQuality[row] = 0;
		// No table event here; acceptAllEstimates fires one for all rows, so a lone call must be
		// followed by the caller's own.
		return true;
	}

	/** Accepts every estimate; returns how many were accepted. */
	public int acceptAllEstimates()
	{
		int n = 0;
		for (int row = 0; row < _times.length; row++)
		{
			if (acceptEstimate(row))
			{
				n++;
			}
		}
		if (n > 0)
		{
			fireTableRowsUpdated(0, _times.length - 1);
		}
		return n;
	}

	//------ rows -----------------------------------------------

	/** Adds empty rows at the given times (any array may be null); times already in the table are skipped. */
	public void addData(int[] prepend, int[] insert, int[] append)
	{
		List<Integer> added = new ArrayList<>();
		for (int[] times : new int[][] {prepend, insert, append})
		{
			for (int i = 0; times != null && i < times.length; i++)
			{
				// Times already in the table, and repeats across the three arrays, are added once
				// at most.
				if (Arrays.binarySearch(_times, times[i]) < 0 && !added.contains(times[i]))
				{
					added.add(times[i]);
				}
			}
		}
		if (added.isEmpty())
		{
			return;
		}
		int n = _times.length + added.size();
		int[] times = Arrays.copyOf(_times, n);
		for (int i = 0; i < added.size(); i++)
		{
			times[_times.length + i] = added.get(i);
		}
		// Sorted so _times stays ascending, as the binary searches require.
		Arrays.sort(times);
		int[] from = new int[n];
		for (int i = 0; i < n; i++)
		{
			// The old row of each new row; negative for an added time.
			from[i] = Arrays.binarySearch(_times, times[i]);
		}
		_original = moveValues(_original, from);
		_revised = moveValues(_revised, from);
		_estimate = moveValues(_estimate, from);
		_raw = moveValues(_raw, from);
		_originalQuality = moveQuality(_originalQuality, from);
		_revisedQuality = moveQuality(_revisedQuality, from);
		_estimateQuality = moveQuality(_estimateQuality, from);
		_rawQuality = moveQuality(_rawQuality, from);
		String[] flags = new String[n];
		String[] texts = new String[n];
		for (int i = 0; i < n; i++)
		{
			flags[i] = from[i] < 0 ? " " : _estimateFlag[from[i]];
			texts[i] = from[i] < 0 ? null : _estimateText[from[i]];
		}
		_estimateFlag = flags;
		_estimateText = texts;
		// Replaced only after from was built against the old times.
		_times = times;
		for (int i = 0; i < n; i++)
		{
			if (from[i] < 0)
			{
				// Fired after every array has changed, lowest index first.
				fireTableRowsInserted(i, i);
			}
		}
	}

	private static double[] moveValues(double[] values, int[] from)
	{
		if (values == null)
		{
			return null;
		}
		double[] moved = new double[from.length];
		for (int i = 0; i < from.length; i++)
		{
			// An added row has no value and quality 0.
			moved[i] = from[i] < 0 ? UNDEFINED : values[from[i]];
		}
		return moved;
	}

	private static int[] moveQuality(int[] quality, int[] from)
	{
		if (quality == null)
		{
			return null;
		}
		int[] moved = new int[from.length];
		for (int i = 0; i < from.length; i++)
		{
			moved[i] = from[i] < 0 ? 0 : quality[from[i]];
		}
		return moved;
	}

	/** Removes the rows (irregular data); the times of stored values removed are kept for addDeletedTimeSlots. */
	public void deleteRows(int[] rows)
	{
		// Cloned so the caller's array is not reordered.
		int[] sorted = rows.clone();
		Arrays.sort(sorted);
		int n = _times.length;
		int[] from = new int[n];
		int m = 0;
		for (int i = 0; i < n; i++)
		{
			// Indexes outside the table and repeats are ignored.
			if (Arrays.binarySearch(sorted, i) >= 0)
			{
				// Only rows holding a stored value or quality are recorded; empty rows from
				// addData leave no trace.
				if (RMAConst.isValidValue(_original[i]) || _originalQuality[i] != 0)
				{
					_deletedTimes.add(_times[i]);
				}
			}
			else
			{
				from[m++] = i;
			}
		}
		// Nothing was removed.
		if (m == n)
		{
			return;
		}
		from = Arrays.copyOf(from, m);
		int[] times = new int[m];
		String[] flags = new String[m];
		String[] texts = new String[m];
		for (int i = 0; i < m; i++)
		{
			times[i] = _times[from[i]];
			flags[i] = _estimateFlag[from[i]];
			texts[i] = _estimateText[from[i]];
		}
		_original = moveValues(_original, from);
		_revised = moveValues(_revised, from);
		_estimate = moveValues(_estimate, from);
		_raw = moveValues(_raw, from);
		_originalQuality = moveQuality(_originalQuality, from);
		_revisedQuality = moveQuality(_revisedQuality, from);
		_estimateQuality = moveQuality(_estimateQuality, from);
		_rawQuality = moveQuality(_rawQuality, from);
		_times = times;
		_estimateFlag = flags;
		_estimateText = texts;
		// Deleted from the highest row down, so each index still names the same row as listeners
		// remove them one by one.
		for (int i = sorted.length - 1; i >= 0; i--)
		{
			if (sorted[i] >= 0 && sorted[i] < n)
			{
				fireTableRowsDeleted(sorted[i], sorted[i]);
			}
		}
	}

	/** Adds a window of one instant for each stored value the user deleted, in the calendar's zone. */
	public void addDeletedTimeSlots(TimeWindowMap timeWindowMap, Calendar cal)
	{
		for (int t : _deletedTimes)
		{
			// The minutes are read as clock time in the calendar's zone.
			Date date = new Date(new HecTime(t, 1).getTimeInMillis(cal));
			// A window of one instant, both ends inclusive.
			timeWindowMap.add(new TimeWindow(date, true, date, true));
		}
	}

	/** The revised values as a copy of the value series; quality where the series had some. */
	protected TimeSeriesContainer getRevisedContainer()
	{
		// Built on a clone of the value series so what is stored keeps its description; times and
		// values are then replaced.
		TimeSeriesContainer tsc = _container == null ? new TimeSeriesContainer() : (TimeSeriesContainer) _container.clone();
		int n = _times.length;
		tsc.times = _times.clone();
		tsc.values = _revised.clone();
		// Quality is written when the series had quality or any revised quality is nonzero, else
		// null.
		boolean quality = _container != null && _container.quality != null;
		for (int i = 0; i < n && !quality; i++)
		{
			quality = _revisedQuality[i] != 0;
		}
		tsc.quality = quality ? _revisedQuality.clone() : null;
		tsc.numberValues = n;
		// An empty table keeps the start and end times of the clone.
		if (n > 0)
		{
			tsc.startTime = _times[0];
			tsc.endTime = _times[n - 1];
			tsc.startHecTime = new HecTime(_times[0], 1);
			tsc.endHecTime = new HecTime(_times[n - 1], 1);
		}
		return tsc;
	}

	/** The revised series in the form its source takes: a DataSetTx or a TimeSeriesContainer. */
	public Serializable storeRevisedData()
	{
		TimeSeriesContainer tsc = getRevisedContainer();
		if (_valueTx == null)
		{
			return tsc;
		}
		// The DataSetTx itself is changed and returned, not a copy.
		_valueTx.setTimeSeriesContainer(tsc);
		return _valueTx;
	}

	//------ plot -----------------------------------------------

	@Override
	public double[] getDataLimits()
	{
		if (_times.length == 0)
		{
			return null;
		}
		// {time min, time max, value min, value max}; times are ascending, so the ends give the
		// time range.
		double[] lim = {_times[0], _times[_times.length - 1], Double.MAX_VALUE, -Double.MAX_VALUE};
		// Raw values only count toward the scale with scale to raw data set.
		for (double[] values : new double[][] {_original, _estimate, _revised, _scaleToRaw ? _raw : null})
		{
			for (int i = 0; values != null && i < values.length; i++)
			{
				if (RMAConst.isValidValue(values[i]))
				{
					lim[2] = Math.min(lim[2], values[i]);
					lim[3] = Math.max(lim[3], values[i]);
				}
			}
		}
		if (lim[2] > lim[3])
		{
			lim[2] = 0;
			lim[3] = 1;
		}
		return lim;
	}

	/** Draws the original, estimate and revised curves, and the raw one where there is raw data. */
	@Override
	public int draw(Graphics2D g, Viewport viewport, List<G2dLineProperties> props)
	{
		return _glyph.draw(g, viewport, props);
	}
}
