// Replacement for hec.db.cwms.CwmsTimeSeriesDao, which can't be had: retrieves, stores and
// deletes time-series values in the store file (hec.db.StoreFile) of a DataAccessFactory.
package hec.db.cwms;

import hec.data.TimeWindowMap;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.DbNoDataFoundException;
import hec.db.StoreFile;
import hec.lang.Const;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.OfficeId;
import mil.army.usace.hec.metadata.UnitUtil;
import mil.army.usace.hec.metadata.UnitsConversionException;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

public class CwmsTimeSeriesDao
{
	/** Whether values with the protected quality bit may be changed. */
	public enum OverrideProtection
	{
		True, False
	}

	private static final int PROTECTED = 0x80000000;
	/** Quality of a slot of a regular series that has no value: screened, missing. */
	private static final int MISSING_QUALITY = 5;
	private static final Pattern INTERVAL = Pattern.compile("(\\d+)(Minute|Hour|Day|Week)s?");

	private final DataAccessFactory _factory;

	public CwmsTimeSeriesDao(DataAccessFactory factory)
	{
		_factory = factory;
	}

	public TimeSeries retrieveTimeSeries(DataAccessKey key, TimeSeriesTemplate template) throws DbIoException
	{
		return retrieveTimeSeries(key, template, false);
	}

	/**
	 * The stored values inside the template's window (ends included, undefined ends open); a
	 * regular-interval series gets a missing value in each empty slot; values come in the
	 * template's units where it names them. Trim drops the missing values at the end. Throws
	 * DbNoDataFoundException when the store has no such series.
	 */
	public TimeSeries retrieveTimeSeries(DataAccessKey key, TimeSeriesTemplate template, boolean trim)
			throws DbIoException
	{
		TimeSeriesIdentifier id = template.getTimeSeriesIdentifier();
		StoreFile.Series series = find(_factory.readStore(), id, null);
		if (series == null)
		{
			throw new DbNoDataFoundException("No time series " + id + " in " + key);
		}
		long start = Const.isDefined(template.getStartTime()) ? template.getStartTime() : Long.MIN_VALUE + 1;
		long end = Const.isDefined(template.getEndTime()) ? template.getEndTime() : Long.MAX_VALUE;
		TreeMap<Long, StoreFile.Value> window = new TreeMap<>(series.values.subMap(start, true, end, true));
		long interval = intervalMillis(id.getInterval());
		if (interval > 0 && Const.isDefined(template.getStartTime()) && Const.isDefined(template.getEndTime()))
		{
			for (long t = Math.floorDiv(start + interval - 1, interval) * interval; t <= end; t += interval)
			{
				window.putIfAbsent(t, new StoreFile.Value(Double.NaN, MISSING_QUALITY));
			}
		}
		while (trim && !window.isEmpty() && Double.isNaN(window.lastEntry().getValue().value()))
		{
			window.pollLastEntry();
		}
		String units = template.getUnits() == null ? series.units : template.getUnits();
		long[] times = new long[window.size()];
		double[] values = new double[times.length];
		int[] quality = new int[times.length];
		int i = 0;
		for (Map.Entry<Long, StoreFile.Value> e : window.entrySet())
		{
			times[i] = e.getKey();
			double v = e.getValue().value();
			values[i] = Double.isNaN(v) || units.equalsIgnoreCase(series.units) ? v : convert(v, series.units, units);
			quality[i++] = e.getValue().quality();
		}
		return new TimeSeries(withOffice(series.id, series.office), times, values, quality, units);
	}

	/**
	 * Writes the series' values into the store by the storage rule (Const.RULE_NUMBERS: do not
	 * replace, replace all, replace missing values only, replace with non missing, delete insert;
	 * any other number replaces all). Stored values with the protected quality bit stay unless
	 * protection is overridden. Values in other units are converted to the stored ones; a series
	 * the store doesn't have is added.
	 */
	public void storeTimeSeries(DataAccessKey key, TimeSeries series, int storeRule, boolean overrideProtection)
			throws DbIoException, DbConnectionException
	{
		synchronized (StoreFile.LOCK)
		{
			StoreFile store = _factory.readStore();
			TimeSeriesIdentifier id = series.getTimeSeriesIdentifier();
			StoreFile.Series stored = find(store, id, null);
			if (stored == null)
			{
				String office = id.getOfficeId().map(OfficeId::getOfficeId).orElse(_factory.getOfficeId());
				if (office == null)
				{
					throw new DbIoException("No office to store " + id + " in");
				}
				stored = new StoreFile.Series(office, id.getTimeSeriesId(), series.getUnits());
				store.series.add(stored);
			}
			long[] times = series.getTimes();
			double[] values = series.getValues();
			int[] quality = series.getQuality();
			if (storeRule == Const.RULE_NUMBERS[4] && times.length > 0)
			{
				NavigableMap<Long, StoreFile.Value> range = stored.values.subMap(times[0], true, times[times.length - 1], true);
				range.values().removeIf(v -> overrideProtection || (v.quality() & PROTECTED) == 0);
			}
			boolean convert = series.getUnits() != null && !series.getUnits().equalsIgnoreCase(stored.units);
			for (int i = 0; i < times.length; i++)
			{
				double value = Const.isUndefined(values[i]) ? Double.NaN
						: convert ? convert(values[i], series.getUnits(), stored.units) : values[i];
				StoreFile.Value old = stored.values.get(times[i]);
				boolean replace = old == null || ((overrideProtection || (old.quality() & PROTECTED) == 0)
						&& (storeRule == Const.RULE_NUMBERS[2] ? Double.isNaN(old.value())
						: storeRule == Const.RULE_NUMBERS[3] ? !Double.isNaN(value)
						: storeRule != Const.RULE_NUMBERS[0]));
				if (replace)
				{
					stored.values.put(times[i], new StoreFile.Value(value, quality == null ? 0 : quality[i]));
				}
			}
			write(store);
		}
	}

	private static double convert(double value, String from, String to) throws DbIoException
	{
		try
		{
			return UnitUtil.convert(value, from, to);
		}
		catch (UnitsConversionException e)
		{
			throw new DbIoException("Can't convert " + from + " to " + to, e);
		}
	}

	/** Removes the stored values inside the windows of each series (protected ones unless overridden). */
	public void deleteValues(DataAccessFactory factory, String officeId, Map<TimeSeriesIdentifier, TimeWindowMap> windows,
							 OverrideProtection overrideProtection) throws DbIoException
	{
		synchronized (StoreFile.LOCK)
		{
			StoreFile store = factory.readStore();
			for (Map.Entry<TimeSeriesIdentifier, TimeWindowMap> e : windows.entrySet())
			{
				StoreFile.Series stored = find(store, e.getKey(), officeId);
				if (stored != null)
				{
					for (Long time : new ArrayList<>(stored.values.keySet()))
					{
						if (e.getValue().contains(new Date(time)) && (overrideProtection == OverrideProtection.True
								|| (stored.values.get(time).quality() & PROTECTED) == 0))
						{
							stored.values.remove(time);
						}
					}
				}
			}
			write(store);
		}
	}

	/** The stored series of the identifier, in the given office, else the identifier's, else the session's. */
	private StoreFile.Series find(StoreFile store, TimeSeriesIdentifier id, String officeId)
	{
		String office = officeId != null ? officeId
				: id.getOfficeId().map(OfficeId::getOfficeId).orElse(_factory.getDbConnection().getSessionOfficeId());
		return store.find(office, id.getTimeSeriesId());
	}

	/** The identifier of a stored series, with its office. */
	static TimeSeriesIdentifier withOffice(String id, String office) throws DbIoException
	{
		try
		{
			return TimeSeriesIdentifierFactory.from(new OfficeId(office), id, null);
		}
		catch (DataSetTimeSeriesIllegalArgumentException | DataSetIllegalArgumentException e)
		{
			throw new DbIoException("Not a time series identifier: " + id, e);
		}
	}

	/** Milliseconds of a regular interval (1Hour, 15Minutes, 1Day, ...); 0 for irregular ones. */
	private static long intervalMillis(String interval)
	{
		Matcher m = INTERVAL.matcher(interval);
		if (!m.matches())
		{
			return 0;
		}
		long count = Long.parseLong(m.group(1));
		switch (m.group(2))
		{
			case "Hour":
				return count * 3_600_000L;
			case "Day":
				return count * 86_400_000L;
			case "Week":
				return count * 7 * 86_400_000L;
			default:
				return count * 60_000L;
		}
	}

	private static void write(StoreFile store) throws DbIoException
	{
		try
		{
			store.write();
		}
		catch (IOException e)
		{
			throw new DbIoException("Can't write the store", e);
		}
	}
}
