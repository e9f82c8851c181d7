/*
 * Reads, stores and deletes one database time series through DAOs taken from a DataAccessFactory.
 * _valueTemplate holds the identifier, time window and units used for reads. Before use, the
 * identifier is resolved against the server catalog by a case-insensitive time series id match.
 * Catalog results are cached in _timeSeriesCatalog only for the length of one operation: init,
 * storeRevisedTimeSeries and deleteValues each clear it in a finally block. Stores and deletes
 * commit on the access key's Connection when it has one.
 */
package hec.dataui.tx;

import com.google.common.flogger.FluentLogger;

import hec.data.TimeWindowMap;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.DbNoDataFoundException;
import hec.db.cwms.CwmsCatalogDao;
import hec.db.cwms.CwmsTimeSeriesDao;
import hec.db.cwms.DataAccessKey;
import hec.lang.Const;

import java.awt.Component;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.OfficeId;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

import rma.util.RMAIO;

public class TimeSeriesDataSource extends DataSource
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	protected	TimeSeriesTemplate	_valueTemplate;		
	protected DataAccessFactory _dataAccessFactory;
	/**
	 * Passed unchanged to storeTimeSeries.
	 */
	protected	int					_storeRule = 101;
	protected	boolean				_blocking = true;
	protected	boolean				_overrideProtection = false;
	private boolean _hasQuality=false;
	/**
	 * Holds catalog results filled by getIdentifierFromCatalog.
	 */
	private final List<TimeSeriesIdentifier> _timeSeriesCatalog=new ArrayList<>();


	/**
	 * Initialisation is skipped only when both the start and end times are defined; otherwise the
	 * first retrieve calls init.
	 */
	public TimeSeriesDataSource(TimeSeriesTemplate primaryTemplate, DataAccessFactory dataAccessFactory)
	{
		super(primaryTemplate.getTimeSeriesIdentifier().toString(), primaryTemplate.getStartTime(), primaryTemplate.getEndTime());
		_startTime = primaryTemplate.getStartTime();
		_endTime = primaryTemplate.getEndTime();
		if (Const.isDefined(_startTime) && Const.isDefined(_endTime))
		{
			_needToInit = false;
		}

		_valueTemplate = primaryTemplate;
		_dataAccessFactory = dataAccessFactory;
	}
	
	public Serializable retrieveValueData()
	{
		return retrieveValueTx();
	}
	
	/**
	 * Returns true even when the identifier is not found in the catalog, and then keeps the
	 * template as it is. On a database error _needToInit stays set, so the next retrieve tries
	 * again.
	 */
	protected boolean init()
	{
		if (_valueTemplate!=null){
			try{
				Optional<TimeSeriesIdentifier> identifierFromCatalog = getIdentifierFromCatalog(_valueTemplate.getTimeSeriesIdentifier());


				if (identifierFromCatalog.isPresent()){
					// Rebuilds the template around the catalog's identifier, keeping this source's
					// time window and the existing units.
					_valueTemplate = new TimeSeriesTemplate(identifierFromCatalog.get(), _startTime, _endTime, _valueTemplate.getUnits());
				}else {
					LOGGER.atFine().log("Time Series Identifier not found in catalog: " + _valueTemplate.getTimeSeriesIdentifier());
				}
				_needToInit = false;
				return true;
			}catch (DataSetTimeSeriesIllegalArgumentException | DbIoException | DbConnectionException e){
				LOGGER.atWarning().withCause(e).log("Error during init of TimeSeries.");
			}finally{
				clearTimeSeriesCatalog();
			}
		}
		return false;
	}
	
	protected void clearTimeSeriesCatalog()
	{
		_timeSeriesCatalog.clear();
	}
	
	public Serializable getRetrieveMetadata()
	{
		return this.getValueTemplate();
	}

	public TimeSeriesTemplate	getValueTemplate()
	{
		return _valueTemplate;
	}
	
	public TimeSeries retrieveValueTx()
	{
		return retrieveValueTx(null, false);
	}

	public TimeSeries retrieveValueTx(boolean bTrim)
	{
		return retrieveValueTx(null, bTrim);
	}
	
	/**
	 * Returns null when the template's time window is undefined or no data is found. Read and
	 * connection errors are also posted to ui, which the shorter overloads pass as null.
	 */
	public TimeSeries retrieveValueTx(Component ui, boolean bTrim)
	{
		if (_needToInit)
		{
			init();
		}		
		TimeSeries		dstx = null;
		if (Const.isDefined(_valueTemplate.getStartTime()) && Const.isDefined(_valueTemplate.getEndTime()))
		{
			// The try-with-resources closes the access key after the read, whatever the outcome.
			try(DataAccessKey dataAccessKey = _dataAccessFactory.getDataAccessKey(getClass().getSimpleName())){
				CwmsTimeSeriesDao timeSeriesDao = _dataAccessFactory.getDao(CwmsTimeSeriesDao.class);
				dstx = timeSeriesDao.retrieveTimeSeries(dataAccessKey, _valueTemplate,bTrim);
				// A quality set is added to each series that was read.
				if (dstx!=null)
					dstx.addEmptyQualityTx();
			}catch (DbNoDataFoundException noDataFound)
			{
				LOGGER.atFine().withCause(noDataFound).log("No data for time series: "
						+ _valueTemplate.getTimeSeriesIdentifier());
			}catch (DbIoException e)
			{
				LOGGER.atWarning().withCause(e).log("Error retrieving time series: "
						+ _valueTemplate.getTimeSeriesIdentifier());
				RMAIO.postError(ui, e.getMessage());
			}catch (DbConnectionException connectionException)
			{
				LOGGER.atWarning().withCause(connectionException).log("Error connecting to the database to retrieve time" +
						" series: "	
						+ _valueTemplate.getTimeSeriesIdentifier());
				RMAIO.postError(ui, connectionException.getMessage());
			}
		}

		return dstx;
	}
	

	/**
	 * Searches the cached catalog first. On a miss it queries the catalog once, using the
	 * identifier's text as the subselect, adds the rows to the cache and searches again. A null
	 * identifier gives an empty result without any query.
	 */
	protected Optional<TimeSeriesIdentifier> getIdentifierFromCatalog(TimeSeriesIdentifier descriptionTx) throws DbIoException, DbConnectionException{
		if (descriptionTx==null)
			return Optional.empty();

		Optional<TimeSeriesIdentifier> identifier = _timeSeriesCatalog.stream().filter(s -> s.getTimeSeriesId().equalsIgnoreCase(descriptionTx.getTimeSeriesId())).findAny();

		if (!identifier.isPresent()){
			try(DataAccessKey dataAccessKey = _dataAccessFactory.getDataAccessKey(getClass().getSimpleName())) {
				CwmsCatalogDao catalogDao = _dataAccessFactory.getDao(CwmsCatalogDao.class);

				//Lookup the catalog once with a subselect based on the descriptionTx.
				String tsSubselectString=descriptionTx.toString();
				String locationCategory=null;
				String locationGroup=null;
				String tsCategory=null;
				String tsGroup=null;
				String officeId=null;
				_timeSeriesCatalog.addAll(catalogDao.getTimeSeriesIdentifierCatalog(dataAccessKey, tsSubselectString, locationCategory, locationGroup, tsCategory, tsGroup, officeId));
			}
		}

		return _timeSeriesCatalog.stream().filter(s-> s.getTimeSeriesId().equalsIgnoreCase(descriptionTx.getTimeSeriesId())).findAny();
	}
	
	public void setStoreRule(int storeRule)
	{
		_storeRule = storeRule;
	}
	
	public void setBlocking(boolean tf)
	{
		_blocking = tf;
	}
	
	public void setOverrideProtection(boolean tf)
	{
		_overrideProtection = tf;
	}

	/**
	 * Only TimeSeries values are stored; anything else returns false.
	 */
	public boolean storeRevisedData(Serializable data)
	{
		if (data instanceof TimeSeries)
		{
			return storeRevisedTimeSeries((TimeSeries)data);
		}
		return false;
	}

	/**
	 * Always returns false.
	 */
	public boolean storeRevisedDataAs(Serializable data)
	{
		return false;
	}
	
	/**
	 * Stores only when the series' identifier is found in the catalog. It returns true after the
	 * store and commit, and false when the identifier is not found or a database or SQL error
	 * occurs.
	 */
	public boolean storeRevisedTimeSeries(TimeSeries data)
	{
		Optional<TimeSeriesIdentifier> identifierFromCatalog = null;

            try(DataAccessKey dataAccessKey = _dataAccessFactory.getDataAccessKey(getClass().getSimpleName())){
           	   identifierFromCatalog = getIdentifierFromCatalog(data.getTimeSeriesIdentifier());
               if (identifierFromCatalog.isPresent()){
              	  CwmsTimeSeriesDao timeSeriesDao = _dataAccessFactory.getDao(CwmsTimeSeriesDao.class);
              	  timeSeriesDao.storeTimeSeries(dataAccessKey, data, _storeRule, _overrideProtection);
					Optional<Connection> connection = dataAccessKey.get(Connection.class);
					if (connection.isPresent())
						connection.get().commit();
              	  return true;
               }
            }catch (DbConnectionException | DbIoException | SQLException e)
			{
				LOGGER.atWarning().withCause(e).log("Error storing rev time series: " + data);
				return false;
			} finally {
           		clearTimeSeriesCatalog();
            }
			return false;
	}
	
	public String toString() {
		return "PRIMARY=" + _valueTemplate.getTimeSeriesIdentifier().toString()
			+ "\n";
	}

	@Override
	public Serializable retrieveRawData() {
		return null;
	}

	/**
	 * Deletes only when the identifier is found in the catalog. The one-entry map is keyed by the
	 * catalog's identifier, and the office id comes from that identifier or is null. Errors are
	 * logged and not rethrown.
	 */
	@Override
	/**
	 * @see(DataSource.deleteValues)
	 */
	public void deleteValues(Serializable data, TimeWindowMap timeWindowMap)
	{
		if (data instanceof TimeSeries)
		{
			TimeSeries timeSeries = (TimeSeries)data;
			try(DataAccessKey dataAccessKey = _dataAccessFactory.getDataAccessKey(getClass().getSimpleName()))
			{
				Optional<TimeSeriesIdentifier> identifierFromCatalog = getIdentifierFromCatalog(timeSeries.getTimeSeriesIdentifier());

				if (identifierFromCatalog.isPresent()){
					Map<TimeSeriesIdentifier, TimeWindowMap> deleteMap = new LinkedHashMap<>();
					deleteMap.put(identifierFromCatalog.get(), timeWindowMap);
					CwmsTimeSeriesDao.OverrideProtection enumOverrideProtection;
					// Maps the boolean flag onto the DAO's enum.
					if (_overrideProtection){
						enumOverrideProtection=CwmsTimeSeriesDao.OverrideProtection.True;
					}else{
						enumOverrideProtection=CwmsTimeSeriesDao.OverrideProtection.False;
					}
					String officeId = identifierFromCatalog.get().getOfficeId().map(OfficeId::getOfficeId).orElse(null);
					CwmsTimeSeriesDao timeSeriesDao = _dataAccessFactory.getDao(CwmsTimeSeriesDao.class);
					timeSeriesDao.deleteValues(_dataAccessFactory, officeId, deleteMap, enumOverrideProtection);

					Optional<Connection> connection = dataAccessKey.get(Connection.class);
					if (connection.isPresent())
						connection.get().commit();
				}
			}catch (DbConnectionException | DbIoException | SQLException e)
			{
				LOGGER.atWarning().withCause(e).log("Error during delete values.");
			}
			finally{
				clearTimeSeriesCatalog();
			}
		}
	}
	
	/**
	 * Reports true unconditionally.
	 */
	@Override
	public boolean hasQuality()
	{
		return true;
	}
}
