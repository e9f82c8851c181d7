package hec.dataui.summary.awt;

import com.google.common.flogger.FluentLogger;

import hec.data.tx.DataSetTx;
import hec.dataui.tx.awt.DisplayOracleTS;
import hec.db.DataAccessFactory;
import hec.db.DbException;
import hec.db.DbNoDataFoundException;
import hec.db.cwms.CwmsTimeSeriesDao;
import hec.db.cwms.DataAccessKey;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;

/**
 * Retrieves the database series of the summary in the background: each template through its
 * factory's time-series dao, converted to the unit system, handed to the callback as containers
 * named by their identifier and their factory's data source URL, their times shifted from UTC into
 * the client's time zone by its raw offset, as the window was shifted the other way for the query.
 */
final class DataStatusOracleTS extends DisplayOracleTS
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	private final DataBrowser.Callback _callback;
	private final Map<DataAccessFactory, List<TimeSeriesTemplate>> _templatesByFactory;
	private final int _unitSystem;
	private final TimeZone _timeZone;

	DataStatusOracleTS(DataBrowser.Callback callback, Map<DataAccessFactory, List<TimeSeriesTemplate>> templatesByFactory,
			int unitSystem, TimeZone timeZone)
	{
		_callback = callback;
		_templatesByFactory = templatesByFactory;
		_unitSystem = unitSystem;
		_timeZone = timeZone;
	}

	@Override
	public void run()
	{
		List<TimeSeriesContainer> containers = new ArrayList<>();
		List<String> errors = new ArrayList<>();
		// Each factory gets its own access key; failing to connect to one adds one error and moves
		// on to the next.
		for(Map.Entry<DataAccessFactory, List<TimeSeriesTemplate>> entry : _templatesByFactory.entrySet())
		{
			DataAccessFactory factory = entry.getKey();
			try(DataAccessKey key = factory.getDataAccessKey("DataStatusSummary"))
			{
				CwmsTimeSeriesDao dao = factory.getDao(CwmsTimeSeriesDao.class);
				String dataSourceUrl = factory.getDataSourceUrl();
				for(TimeSeriesTemplate template : entry.getValue())
				{
					// Templates that could not be built from their identifier are null.
					if(template == null || isCanceled())
					{
						continue;
					}
					try
					{
						DataSetTx dataSetTx = new DataSetTx(dao.retrieveTimeSeries(key, template));
						// Converted before the container is taken, so the callback gets values in
						// the summary's unit system.
						dataSetTx.changeUnitSystem(_unitSystem);
						TimeSeriesContainer tsc = dataSetTx.getTimeSeriesContainer();
						// Named by identifier and data source URL, overriding the names the
						// retrieval set.
						tsc.fullName = template.getTimeSeriesIdentifier().getTimeSeriesId();
						tsc.fileName = dataSourceUrl;
						toClientTimeZone(tsc);
						containers.add(tsc);
					}
					catch(DbNoDataFoundException e)
					{
						LOGGER.atInfo().log("No data for " + template.getTimeSeriesIdentifier());
					}
					catch(DbException | RuntimeException e)
					{
						LOGGER.atWarning().withCause(e).log("Unable to retrieve " + template.getTimeSeriesIdentifier());
						errors.add(template.getTimeSeriesIdentifier() + ": " + e.getMessage());
					}
				}
			}
			catch(DbException e)
			{
				LOGGER.atWarning().withCause(e).log("Unable to connect to the database");
				errors.add(e.getMessage());
			}
		}
		if(isCanceled())
		{
			return;
		}
		// Containers retrieved before an error are still handed on; the errors follow in one
		// message.
		_callback.dataSetInfoListUpdated(containers);
		if(!errors.isEmpty())
		{
			_callback.displayErrors("Unable to retrieve:\n" + String.join("\n", errors));
		}
	}

	private void toClientTimeZone(TimeSeriesContainer tsc)
	{
		// getRawOffset is in ms and container times are in minutes; UTC-6 gives -21600000 ms, that
		// is -360 minutes. Daylight saving is not applied.
		int offset = (int) TimeUnit.MILLISECONDS.toMinutes(_timeZone.getRawOffset());
		for(int i = 0; i < tsc.numberValues; i++)
		{
			tsc.times[i] += offset;
		}
		// An empty container keeps its start and end as retrieved.
		if(tsc.numberValues > 0)
		{
			tsc.startTime += offset;
			tsc.endTime += offset;
			tsc.startHecTime.add(offset);
			tsc.endHecTime.add(offset);
		}
		tsc.timeZoneID = _timeZone.getID();
		tsc.timeZoneRawOffset = _timeZone.getRawOffset();
	}
}
