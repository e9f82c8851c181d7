package hec.dataui.summary.awt;

import com.google.common.flogger.FluentLogger;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.dataui.tx.ValidationFactory;
import hec.dataui.tx.awt.DisplayOracleTS;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbPluginNotFoundException;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;
import hec.lang.LoginException;
import hec.serversuite.ServerSuite;
import hec.serversuite.ServerSuiteBuilder;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.ui.browser.IBrowserFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.OfficeId;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;
import mil.army.usace.hec.serversuite.radar.RadarAuthenticationSource;

import rma.util.lookup.Lookups;

/**
 * Responsible for initializing and communicating with data browsers.
 * An object of this class will design it so DataStatusSummary can load data browsers and
 * retrieve data status information via the DataBrowser facade class.
 *
 */
final class DataBrowser
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	private final Set<IBrowserFactory> _browsers = new HashSet<>();
    /**
     * At most ten CWMS retrievals run at once; the pool lives until shutdown() is called, so a
     * DataBrowser that is dropped without it keeps its threads.
     */
    private final ExecutorService _executorService = Executors.newFixedThreadPool(10);
    private final DataAccessFactory _dataAccessFactory;
    private final DssManagerBridge _dssManager;
    private final DssManagerBridge _remoteManager;
    private final Callback _callback;
    private final Set<DataStatusOracleTS> _dataStatusRunners = ConcurrentHashMap.newKeySet();

    DataBrowser( DataAccessFactory dataAccessFactory, DssManagerBridge dssManager, DssManagerBridge remoteManager,
				 Callback callback)
	{
        _dataAccessFactory = dataAccessFactory;
        _dssManager = dssManager;
        _remoteManager = remoteManager;
        _callback = callback;
    }

	/**
	 * Closes all browsers to release objects and resources.
	 * Should be called when the DataStatusSummary panel is being closed.
	 */
    void closeBrowsers()
	{
        _browsers.forEach(IBrowserFactory::closeBrowser);
    }

	/**
	 * Opens a CwmsVueDataBrowser for the CWMS data sets using the current server suite.
	 */
	void browseOracle(List<DataSetInfo> dataSetList) {

		ServerSuite serverSuite = ServerSuiteUtil.getServerSuite();
		if(serverSuite != null) {
			CwmsVueDataBrowser oracleDataBrowser
					= new CwmsVueDataBrowser(_callback, _dataAccessFactory, serverSuite.getServer());

			oracleDataBrowser.setDataSetList(trimToCwms(dataSetList));
			IBrowserFactory browse = oracleDataBrowser.browse();
			if(browse != null) {
				_browsers.add(browse);
			}

		}
		// If the serverSuite is null, skip and do nothing.
	}

	private List<DataSetInfo.CwmsDataSetInfo> trimToCwms(List<DataSetInfo> dataSetList)
	{
		return dataSetList.stream()
				.filter(DataSetInfo.CwmsDataSetInfo.class::isInstance)
				.map(DataSetInfo.CwmsDataSetInfo.class::cast)
				.collect(Collectors.toList());
	}

	/**
	 * DSS sets are kept only when the pathname ends in '/'; a location starting with "//" marks a
	 * remote file, anything else is local.
	 */
	private List<DataSetInfo.DssDataSetInfo> trimToLocalDss(List<DataSetInfo.DssDataSetInfo> dataSetList)
	{
		return dataSetList.stream()
				.filter(d -> d.getPathname().trim().endsWith("/"))
				.filter(d -> !d.getDataSourceLocation().startsWith("//"))
				.collect(Collectors.toList());
	}

	private List<DataSetInfo.DssDataSetInfo> trimToRemoteDss(List<DataSetInfo.DssDataSetInfo> dataSetList)
	{
		return dataSetList.stream()
				.filter(d -> d.getPathname().trim().endsWith("/"))
				.filter(d -> d.getDataSourceLocation().startsWith("//"))
				.collect(Collectors.toList());
	}

	void browseRadar(RadarAuthenticationSource radarAuthenticationSource, List<DataSetInfo> dataSetList) {

		// Each call builds its own connection from the radar source; on a missing database plugin
		// the failure is logged and shown, and no browser opens.
		DbConnection dbConnection = new DbConnection("db-radar");
		dbConnection.setDatabaseUrl(radarAuthenticationSource.getRadarRootUrl());
		dbConnection.setSessionOfficeId(radarAuthenticationSource.getOfficeId());
		try
		{
			DataAccessFactory dataAccessFactory = ConnectionFactory.newInstance(dbConnection);
			CwmsVueDataBrowser oracleDataBrowser = new CwmsVueDataBrowser(_callback, dataAccessFactory, radarAuthenticationSource);

			oracleDataBrowser.setDataSetList(trimToCwms(dataSetList));
			IBrowserFactory browse = oracleDataBrowser.browse();
			if(browse != null) {
				_browsers.add(browse);
			}

		}
		catch (DbPluginNotFoundException e1)
		{
            LOGGER.atSevere().withCause(e1).log("Unable to connect to database.");
            _callback.displayErrors("Unable to connect to database.");
		}
	}

	void browseDss(List<DataSetInfo> dataSetList) {
		List<DataSetInfo.DssDataSetInfo> dssDataSetInfo = dataSetList.stream()
				.filter( d -> d instanceof DataSetInfo.DssDataSetInfo)
				.map(d -> (DataSetInfo.DssDataSetInfo)d)
				.collect(Collectors.toList());

		LocalDssDataBrowser localDssBrowser = new LocalDssDataBrowser(_callback);
		localDssBrowser.setDataSetList(trimToLocalDss(dssDataSetInfo));
		IBrowserFactory browse = localDssBrowser.browse();
		if(browse != null) {
			_browsers.add(browse);
		}
	}

	private void readLocalDssDataSets(List<DataSetInfo.DssDataSetInfo> datalist)
	{
		List<TimeSeriesContainer> containers = new ArrayList<>();
		for(DataSetInfo.DssDataSetInfo dataSetInfo: datalist)
		{
			DSSPathAndFilename dssPath = new DSSPathAndFilename();
			dssPath.setPathname(dataSetInfo.getPathname());
			dssPath.setFilename(dataSetInfo.getDataSourceLocation());

			DSSIdentifier dssId = new DSSIdentifier(dssPath.filename(), dssPath.pathname());

			// set the timewindow
			if (!isRegularInterval(dataSetInfo))
			{
				dssId.setStartTime(new HecTime(dataSetInfo.getNoReportStartTime(), 1));
			}
			else
			{
				dssId.setStartTime(new HecTime(dataSetInfo.getStartTime(), 1));
			}
			dssId.setEndTime(new HecTime(dataSetInfo.getEndTime(), 1));

			String file = dssPath.filename();
			int type = _dssManager.recordType(file, dssPath.pathname());

			// Only record types 100 to 199 are read as time series; other records are silently
			// skipped.
			if (type >= 100 && type < 200)
			{
				TimeSeriesContainer timeSeriesContainer = _dssManager.readTS(dssId, true);
				if (timeSeriesContainer != null && timeSeriesContainer.values != null)
				{
					TimeSeriesContainer tsc = new TimeSeriesContainer();
					// A copy is passed on rather than the container returned by the reader.
					timeSeriesContainer.clone(tsc);
					containers.add(tsc);
				}
			}
		}
		// Called even when nothing was read, with an empty list.
		_callback.dataSetInfoListUpdated(containers);
	}

	private void readRemoteDssDataSets(List<DataSetInfo.DssDataSetInfo> datalist)
	{

		List<TimeSeriesContainer> containers = new ArrayList<>();
		for(DataSetInfo.DssDataSetInfo dataSetInfo: datalist)
		{
			DSSPathAndFilename dssPath = new DSSPathAndFilename();
			// Set the full pathname from the dataset.
			dssPath.setPathname(dataSetInfo.getPathname());
			dssPath.setFilename(dataSetInfo.getDataSourceLocation());

			DSSIdentifier dssId = new DSSIdentifier(dssPath.filename(), dssPath.pathname());

			// set the timewindow
			if (!isRegularInterval(dataSetInfo))
			{
				dssId.setStartTime(new HecTime(dataSetInfo.getNoReportStartTime(), 1));
			}
			else
			{
				dssId.setStartTime(new HecTime(dataSetInfo.getStartTime(), 1));
			}
			dssId.setEndTime(new HecTime(dataSetInfo.getEndTime(), 1));

			String file = dssPath.filename();
			// drop the leading segment up to the first ':'
			file = file.substring(file.indexOf(':') + 1);
			// and again up to the next ':'
			file = file.substring(file.indexOf(':') + 1);
			dssId.setFileName(file);

			int type = _remoteManager.recordType(file, dssPath.pathname());

			if (type >= 100 && type < 200)
			{

				TimeSeriesContainer timeSeriesContainer = _remoteManager.readTS(dssId, true);
				if (timeSeriesContainer != null && timeSeriesContainer.values != null)
				{
					TimeSeriesContainer tsc = new TimeSeriesContainer();
					timeSeriesContainer.clone(tsc);
					containers.add(tsc);
				}
			}
		}
		_callback.dataSetInfoListUpdated(containers);
	}

	/**
	 * Allow the user to select time series data to validate
	 *
	 * @param parent        - parent container
	 * @param pref          - dataUserIntefaceFrame node
	 * @param displayStatus - selected data from Data Status Summary
	 */
	void validate(DataStatusSummary parent, Preferences pref, List<TimeSeriesContainer> displayStatus)
	{

		// Nothing opens when the selection is empty; the selection itself is not passed to the
		// verify pane.
		if (!displayStatus.isEmpty())
		{
			Application app = AppDaddy.getApp();
			// Bring up the Data Verify pane.
			ValidationFactory.showDataVerify(parent, parent, null, app,
											 _dataAccessFactory, pref, _dssManager, _remoteManager, null);
		}

	}

	/**
	 * Retrieves the data for the time series in the given data set list in the
	 * time window specified by start time and end time. Upon completion of the
	 * data query, notifies the callback through the dataSetInfoListUpdated method.
	 *
	 * @param dataSetInfoList    the data set list
	 * @param currentTime        the current time
	 * @param noReportStartTime  the no report start time
	 * @param endTime            the end time
	 * @param timeZone           the time zone
	 * @param selectedUnitSystem the selected unit system
	 * @return a {@link CompletableFuture} reference to the data query operation
	 */
	CompletableFuture<Void> retrieveData(List<DataSetInfo> dataSetInfoList, HecTime currentTime,
												HecTime noReportStartTime, HecTime endTime,
												TimeZone timeZone, int selectedUnitSystem)
	{
		List<DataSetInfo.DssDataSetInfo> dssDataSetInfo = dataSetInfoList.stream()
				.filter( d -> d instanceof DataSetInfo.DssDataSetInfo)
				.map(d -> (DataSetInfo.DssDataSetInfo)d)
				.collect(Collectors.toList());

		// TODO: Should  these datasets be combined with the above and sent for retrieval in one call?
		List<DataSetInfo.DssDataSetInfo> localDss = trimToLocalDss(dssDataSetInfo);
		// Local and remote DSS reads run on the calling thread and notify the callback before this
		// method returns; only CWMS retrieval is asynchronous.
		if(!localDss.isEmpty())
		{
		    readLocalDssDataSets(localDss);
        }

		// TODO: is remote dss not capable of retrieving data in a background thread or why not combined with the local?
		List<DataSetInfo.DssDataSetInfo> remoteDss = trimToRemoteDss(dssDataSetInfo);
		// Remote sets are ignored entirely when no remote manager was supplied.
		if(_remoteManager != null && !remoteDss.isEmpty() )
		{
		    readRemoteDssDataSets(remoteDss);
        }

		List<DataSetInfo.CwmsDataSetInfo> cwmsData = trimToCwms(dataSetInfoList);
		if(!cwmsData.isEmpty())
		{
		    return retrieveCwmsData(currentTime, noReportStartTime, endTime, timeZone, selectedUnitSystem, cwmsData);
        }
        // Already-completed future so callers can chain uniformly when there is no CWMS data.
        return CompletableFuture.completedFuture(null);
	}

	private CompletableFuture<Void> retrieveCwmsData(HecTime currentTime, HecTime noReportStartTime, HecTime endTime, TimeZone timeZone, int selectedUnitSystem, List<DataSetInfo.CwmsDataSetInfo> cwmsData)
	{
		// Any retrieval still running is cancelled before a new one starts, so an older result
		// cannot overwrite the newer one through the shared callback.
		_dataStatusRunners.forEach(DisplayOracleTS::cancel);
		// Split data into groups based on auth source - need a data access factory for each
		Map<DataAccessFactory, List<TimeSeriesTemplate>> templatesByFactory = cwmsData.stream()
				.collect(Collectors.groupingBy(this::findDataAccessFactory,
						Collectors.mapping(d -> mapToTimeSeriesTemplate(currentTime, noReportStartTime, endTime,
								d, timeZone), Collectors.toList())))
				.entrySet().stream()
				.filter(e -> e.getKey().isPresent())
				.collect(Collectors.toMap(e -> e.getKey().get(), Map.Entry::getValue));

		DataStatusOracleTS dataStatusRunner = new DataStatusOracleTS(_callback, templatesByFactory, selectedUnitSystem, timeZone);
		// The runner is tracked until its future completes either way, so cancelRetrieval() and
		// the next retrieval can reach it while it runs.
		_dataStatusRunners.add(dataStatusRunner);
		// Runs on the pool thread; the callback is therefore invoked off the calling thread.
		return CompletableFuture.runAsync(dataStatusRunner, _executorService)
				.whenComplete((o, t) -> _dataStatusRunners.remove(dataStatusRunner));
	}

	/**
	 * Resolves the data access factory for one CWMS data set: the current server suite when no
	 * authentication source is set, otherwise a cached instance for that source or a newly built
	 * and logged-in one. Returns empty on login failure or when no suite exists.
	 */
	Optional<DataAccessFactory> findDataAccessFactory(DataSetInfo.CwmsDataSetInfo d)
	{
		DataAccessFactory retval = null;
		Optional<CwmsAuthenticationSource> cwmsAuthenticationSourceOpt = d.getCwmsAuthenticationSource();
		try
		{
			ServerSuite serverSuite;
			if(!cwmsAuthenticationSourceOpt.isPresent())
			{
				serverSuite = ServerSuiteUtil.getServerSuite();
			}
			else
			{
				CwmsAuthenticationSource cwmsAuthenticationSource = cwmsAuthenticationSourceOpt.get();
				serverSuite = ServerSuiteUtil.getFactory()
						.getInstance(cwmsAuthenticationSource);

				if(serverSuite == null)
				{
					// Builds a fresh suite from the source's lookup path when none is registered
					// for it; a failed login is caught below and the set is skipped.
					serverSuite = Lookups.forPath(cwmsAuthenticationSource.getLookup())
							.lookup(ServerSuiteBuilder.class)
							.build(cwmsAuthenticationSource);
					serverSuite.login("DataStatusSummary");
				}
			}

			if(serverSuite != null)
			{
				retval = serverSuite.getDataAccessFactory();
			}
		}
		catch (LoginException e)
		{
			LOGGER.atWarning()
					.withCause(e)
					.log("Unable to get data access factory from: " + d.getDataSourceName());
		}

		return Optional.ofNullable(retval);
	}

	/**
	 * Builds the query window in milliseconds. Returns null when the identifier cannot be parsed.
	 */
	private TimeSeriesTemplate mapToTimeSeriesTemplate(HecTime currentTime, HecTime noReportStartTime, HecTime endTime,
													   DataSetInfo.CwmsDataSetInfo d, TimeZone timeZone)
	{
		TimeSeriesTemplate timeSeriesTemplate = null;
		try
		{

			long start;
			// Regular-interval series (interval > 0) start at the current time; irregular ones
			// start at the wider no-report start time.
			if (isRegularInterval(d))
			{
				// Only the raw offset is used, so daylight saving is ignored; for example a zone
				// with a raw offset of -8 hours passes -480 minutes all year.
				start = currentTime.getJavaDate((int) TimeUnit.MILLISECONDS.toMinutes(timeZone.getRawOffset()))
						.getTime();
			}
			else
			{
				start = noReportStartTime.getJavaDate((int) TimeUnit.MILLISECONDS.toMinutes(timeZone.getRawOffset()))
						.getTime();
			}
			long end = endTime.getJavaDate((int) TimeUnit.MILLISECONDS.toMinutes(timeZone.getRawOffset())).getTime();

			String officeId = d.getOfficeId();
			TimeSeriesIdentifier timeSeriesIdentifier = TimeSeriesIdentifierFactory.from(new OfficeId(officeId),
					d.getPathname(), null);
			timeSeriesTemplate = new TimeSeriesTemplate(timeSeriesIdentifier, start, end);
		}
		catch (DataSetIllegalArgumentException | DataSetTimeSeriesIllegalArgumentException e)
		{
			LOGGER.atWarning()
					.withCause(e)
					.log("Unable to parse time series identifier: " + d.getPathname());
		}

		return timeSeriesTemplate;
	}

	/**
	 * Whether a set has a regular interval. Before its first retrieval its container holds no
	 * interval yet, so its name tells: a DSS E part "IR-..." or a database interval "0" or "~..."
	 * is irregular.
	 */
	private static boolean isRegularInterval(DataSetInfo d)
	{
		if (d.getTsContainer().interval > 0)
		{
			return true;
		}
		if (d instanceof DataSetInfo.DssDataSetInfo)
		{
			String[] parts = d.getPathname().split("/");
			return parts.length > 5 && !parts[5].toUpperCase().startsWith("IR-");
		}
		String[] parts = d.getPathname().split("\\.");
		return parts.length > 3 && !"0".equals(parts[3]) && !parts[3].startsWith("~");
	}

	/**
	 * Shut down any ongoing threads - should be called when the panel is closed.
	 */
	void shutdown()
	{
		_executorService.shutdownNow();
	}

	void cancelRetrieval()
	{
		_dataStatusRunners.forEach(DisplayOracleTS::cancel);
	}

	interface Callback {
		void dataSetInfoAdded(List<DataSetInfo> dataSets);
		void dataSetInfoListUpdated(List<TimeSeriesContainer> timeSeriesContainers);
		 void displayErrors(String message);
	}
}
