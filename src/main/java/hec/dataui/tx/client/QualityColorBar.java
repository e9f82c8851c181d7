package hec.dataui.tx.client;

import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;

import rma.util.RMAConst;

/**
 * An icon that shows a time series across a time window as a bar: each value is drawn in the
 * colour of its quality, and gaps longer than the no-report hours in the no-report colour.
 * <p>
 * Colour settings are a string of {@code name=#RRGGBB} entries separated by {@code ;}, with the
 * names {@value #OKAY}, {@value #UNSCREENED}, {@value #QUESTIONABLE}, {@value #REJECTED},
 * {@value #MISSING} and {@value #NO_REPORT}; names left out keep their defaults.
 */
public class QualityColorBar implements Icon
{
	public static final String OKAY = "okay";
	public static final String UNSCREENED = "unscreened";
	public static final String QUESTIONABLE = "questionable";
	public static final String REJECTED = "rejected";
	public static final String MISSING = "missing";
	public static final String NO_REPORT = "noReport";
	public static final String NO_REPORT_HOURS = "noReportHours";

	private static final int WIDTH = 200;
	private static final int HEIGHT = 12;
	/**
	 * Bit masks tested against the quality value with &.
	 */
	private static final int QUALITY_SCREENED = 1;
	private static final int QUALITY_MISSING = 4;
	private static final int QUALITY_QUESTIONABLE = 8;
	private static final int QUALITY_REJECTED = 16;

	private final Map<String, Color> _colors = new LinkedHashMap<>();
	private int _startTime;
	private int _endTime;
	private double _noReportHours;
	private TimeSeriesContainer _tsContainer;

	public QualityColorBar()
	{
		// An empty string splits into one entry without '=', so only the defaults are set.
		setColorSettings("");
	}

	/**
	 * Reads colour settings; an empty string restores the defaults.
	 */
	public void setColorSettings(String settings)
	{
		// Every call starts again from the defaults, so names left out revert rather than keep
		// earlier colours. Insertion order also fixes the order of getAllColorSettings.
		_colors.clear();
		_colors.put(OKAY, new Color(0, 190, 0));
		_colors.put(UNSCREENED, new Color(0, 120, 255));
		_colors.put(QUESTIONABLE, Color.yellow);
		_colors.put(REJECTED, Color.magenta);
		_colors.put(MISSING, Color.red);
		_colors.put(NO_REPORT, Color.darkGray);
		for(String entry : settings.split(";"))
		{
			int eq = entry.indexOf('=');
			// Entries without a name, and names that are not colour keys, are skipped. This
			// includes noReportHours, which only setNoReportHours sets.
			if(eq > 0 && _colors.containsKey(entry.substring(0, eq).trim()))
			{
				// A malformed colour makes Color.decode throw NumberFormatException, leaving the
				// entries read so far in place.
				_colors.put(entry.substring(0, eq).trim(), Color.decode(entry.substring(eq + 1).trim()));
			}
		}
	}

	/**
	 * @return every colour setting, defaults included, and the no-report hours
	 */
	public String getAllColorSettings()
	{
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<String, Color> entry : _colors.entrySet())
		{
			sb.append(entry.getKey()).append('=')
				.append(String.format("#%06X", entry.getValue().getRGB() & 0xFFFFFF)).append(';');
		}
		// The hours come last with no trailing ';', written as a double, such as 6.0.
		return sb.append(NO_REPORT_HOURS).append('=').append(_noReportHours).toString();
	}

	public void clearData()
	{
		_tsContainer = null;
	}

	/**
	 * Sets the window the bar spans, in minutes as HecTime values.
	 */
	public void setXLimits(int startTime, int endTime)
	{
		_startTime = startTime;
		_endTime = endTime;
	}

	public void setData(TimeSeriesContainer tsContainer)
	{
		_tsContainer = tsContainer;
	}

	public void setNoReportHours(double hours)
	{
		_noReportHours = hours;
	}

	/**
	 * @return the colour a value is drawn in: missing values and missing, rejected or questionable
	 * quality first, then unscreened, else okay
	 */
	Color getColor(double value, int quality, boolean hasQuality)
	{
		// Missing is checked first, so it applies even when the series has no quality array.
		if(!RMAConst.isValidValue(value) || (quality & QUALITY_MISSING) != 0)
		{
			return _colors.get(MISSING);
		}
		if(hasQuality)
		{
			if((quality & QUALITY_REJECTED) != 0)
			{
				return _colors.get(REJECTED);
			}
			if((quality & QUALITY_QUESTIONABLE) != 0)
			{
				return _colors.get(QUESTIONABLE);
			}
			// Only with quality data can a value show as unscreened; without it every valid value
			// is okay.
			if((quality & QUALITY_SCREENED) == 0)
			{
				return _colors.get(UNSCREENED);
			}
		}
		return _colors.get(OKAY);
	}

	private int toX(int x, int width, int time)
	{
		// The span is at least 1 to avoid division by zero, and long so the product cannot
		// overflow int. For example, window 0 to 1440, width 200 and time 720 give 100.
		long span = Math.max(1, (long) _endTime - _startTime);
		long pos = ((long) time - _startTime) * width / span;
		// Clamped so times outside the window draw at the bar's edges.
		return x + (int) Math.max(0, Math.min(width, pos));
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// In a cell narrower than the bar, the bar fills the cell instead of being cut off.
		int width = WIDTH;
		if(c != null && c.getWidth() > 4 && c.getWidth() - 4 < WIDTH)
		{
			width = c.getWidth() - 4;
			// The caller's x is replaced, leaving 2 pixels on each side of the cell.
			x = 2;
		}
		g.setColor(Color.white);
		g.fillRect(x, y, width, HEIGHT);
		TimeSeriesContainer tsc = _tsContainer;
		// An empty series or an empty window shows only the white bar and frame.
		if(tsc != null && tsc.numberValues > 0 && _endTime > _startTime)
		{
			boolean hasQuality = tsc.quality != null;
			// For example, 1.5 hours gives 90 minutes. Zero or less turns gap marking off.
			int noReportMinutes = (int) Math.round(_noReportHours * 60.0);
			// The first gap is measured from the window start.
			int previous = _startTime;
			for(int i = 0; i < tsc.numberValues; i++)
			{
				int time = tsc.times[i];
				if(noReportMinutes > 0 && tsc.interval == 0 && time - previous > noReportMinutes)
				{
					// The gap starts where the previous value's span ends, so that value keeps its colour.
					int gapStart = i > 0 ? previous + noReportMinutes : previous;
					g.setColor(_colors.get(NO_REPORT));
					g.fillRect(toX(x, width, gapStart), y, toX(x, width, time) - toX(x, width, gapStart), HEIGHT);
				}
				// Each value covers the span up to the next value, or to the window end.
				int next = i + 1 < tsc.numberValues ? tsc.times[i + 1]
					: tsc.interval > 0 ? time + tsc.interval : _endTime;
				// For irregular data a value's span stops noReportMinutes after it, where a gap
				// begins. For example, values at 600 and 900 with 2 hours give a span ending at
				// 720 and a gap from 720 to 900.
				if(noReportMinutes > 0 && tsc.interval == 0)
				{
					next = Math.min(next, time + noReportMinutes);
				}
				// A value at the window end is drawn inside the frame.
				int x0 = Math.min(toX(x, width, time), x + width - 1);
				g.setColor(getColor(tsc.values[i], hasQuality ? tsc.quality[i] : 0, hasQuality));
				// At least 1 pixel wide, so closely spaced values stay visible.
				g.fillRect(x0, y, Math.max(1, toX(x, width, next) - x0), HEIGHT);
				previous = time;
			}
			// Trailing gap from the end of the last value's span to the window end.
			if(noReportMinutes > 0 && tsc.interval == 0 && _endTime - previous > noReportMinutes)
			{
				g.setColor(_colors.get(NO_REPORT));
				g.fillRect(toX(x, width, previous + noReportMinutes), y,
					toX(x, width, _endTime) - toX(x, width, previous + noReportMinutes), HEIGHT);
			}
		}
		// The frame is drawn last so it stays on top of the fill.
		g.setColor(Color.gray);
		g.drawRect(x, y, width - 1, HEIGHT - 1);
	}

	@Override
	public int getIconWidth()
	{
		return WIDTH;
	}

	@Override
	public int getIconHeight()
	{
		return HEIGHT;
	}
}
