/*
 * Supplies a primary time series for validation together with an optional raw series and any
 * number of comparison series, all read through a CWMS time series DAO taken from the data access
 * factory. The constructor derives one raw template from the value template's version, and
 * comparison templates are added afterwards. Before the first retrieval, init rebuilds every raw
 * and comparison template from its catalog identifier and the current time window, dropping those
 * the catalog lacks, and then clears _needToInit. Stores go through a thread from the validation
 * store thread factory; a blocking store reports true only if that thread calls
 * storeRevisedTimeSeriesToSuper and the base store succeeds.
 */
package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;

import hec.data.tx.ComparisonDataSource;
import hec.data.tx.DataSetTx;
import hec.dataui.tx.IValidationStoreThreadFactory;
import hec.dataui.tx.TimeSeriesDataSource;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.cwms.CwmsTimeSeriesDao;
import hec.db.cwms.DataAccessKey;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.UnitsConversionException;
import mil.army.usace.hec.metadata.Version;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierBuilder;

import rma.services.ServiceLookup;

public class ValidationDataSource extends TimeSeriesDataSource implements ComparisonDataSource {
    public final static boolean DEBUG = false;
    private final static FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    public final static String REV = "-rev";
    public final static String RAW = "-raw";
    
    /**
     * setRawTemplate keeps this list at one entry or none, but addRawTemplate can append more;
     * only the first entry is retrieved or tabulated, while init resolves them all.
     */
    private final List<TimeSeriesTemplate> _rawTemplateList = new ArrayList<>();
    /**
     * init rewrites this list in place from the catalog, so order is kept but entries the catalog
     * does not know are removed.
     */
    private final List<TimeSeriesTemplate> _comparisonTemplateList = new ArrayList<>();
    /**
     * Filled only by setComparisonList and returned by retrieveComparisonList; the series read by
     * retrieveComparisonTimeSeries are never put here.
     */
    private final List<TimeSeriesContainer> _comparisonTsList = new ArrayList<>();
    
    private IValidationStoreThreadFactory _valThreadFactory = null;
    /**
     * Written by storeRevisedTimeSeriesToSuper and read back by the blocking path of
     * storeRevisedTimeSeries.
     */
    private boolean _storeSuccess;
    /**
     * Cached by getTimeSeriesContainer on first use; setTimeSeriesContainer can replace it, and
     * setting null makes the next call rebuild it.
     */
    private TimeSeriesContainer _tsContainer = null;
    
    private boolean _bTrim = true; // trim trailing NaNs
    
    public ValidationDataSource(TimeSeriesTemplate valueTemplate,
            DataAccessFactory dataAccessFactory, IValidationStoreThreadFactory validationThreadFactory) {
        super(valueTemplate, dataAccessFactory);

        _valThreadFactory = validationThreadFactory;
        // A null result leaves the raw list empty, so hasRaw reports false and retrieveRawTx
        // returns null without touching the database.
        TimeSeriesTemplate rawTemplate = generateRawTx(_valueTemplate);
        setRawTemplate(rawTemplate);
    }

    public void setRawTemplate(TimeSeriesTemplate rawTemplate) {
        // Clearing first keeps the new template as the first entry, the one retrieveRawTx reads; a
        // null argument just empties the list.
        _rawTemplateList.clear();

        if (rawTemplate != null) {
            _rawTemplateList.add(rawTemplate);
        }
    }

    /**
     * Appended templates come after the first, so retrieveRawTx and tabulate do not use them,
     * though init still resolves them against the catalog.
     */
    public void addRawTemplate(TimeSeriesTemplate rawTemplate) {
        _rawTemplateList.add(rawTemplate);
    }

    public void setTrim(boolean trim) {
        _bTrim = trim;
    }

    /**
     * Empty body, so reload requests do nothing here; the value container is rebuilt only when
     * _tsContainer is null in getTimeSeriesContainer.
     */
    @Override
    public void reloadTsContainer(HecTime startTime, HecTime endTime, boolean bAll) {
    }

    public void setValidateThreadFactory(IValidationStoreThreadFactory factory) {
        _valThreadFactory = factory;
    }

    /**
     * Copies the template's identifier with only its version swapped for the one getRawVersion
     * returns; null comes back when there is no raw version or the builder rejects the identifier.
     */
    private TimeSeriesTemplate generateRawTx(TimeSeriesTemplate tx) {
        TimeSeriesTemplate rawTx = null;
        
        String verString = tx.getTimeSeriesIdentifier().getVersion().toString();
        String raw_version = getRawVersion(verString);
        if (raw_version != null) {
            try {
                TimeSeriesIdentifier rawDesc = new TimeSeriesIdentifierBuilder(tx.getTimeSeriesIdentifier()).withVersion(new Version(raw_version)).build();
                rawTx = new TimeSeriesTemplate(rawDesc);
            } catch (DataSetTimeSeriesIllegalArgumentException | DataSetIllegalArgumentException e) {
                rawTx = null;
            }
        }
        return rawTx;
    }

    /**
     * Adds a template to the comparison template list.
     *
     * @param comparison TimeSeriesTemplate
     */
    public void addComparison(TimeSeriesTemplate comparison) {
        _comparisonTemplateList.add(comparison);
    }

    @Override
    public boolean storeRevisedTimeSeries(TimeSeries data) {

        // A null thread is reported as a failed store, and nothing is stored.
        Thread storeThread = _valThreadFactory.newValidationStoreThread(this, data);
        if (storeThread != null) {
            // In blocking mode the thread body runs on the caller's thread and its store's result
            // is returned; the non-blocking path reports true before the store finishes.
            if (_blocking) {
                // Reset first so a thread body that never reaches storeRevisedTimeSeriesToSuper
                // reports failure instead of an earlier store's result.
                _storeSuccess = false;
                // run rather than start keeps the store on the calling thread, so _storeSuccess is
                // written before it is read on the next line.
                storeThread.run();
                return _storeSuccess;
            } else {
                storeThread.start();
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Runs the base class store and keeps its result in _storeSuccess, where the blocking path of
     * storeRevisedTimeSeries picks it up.
     */
    public boolean storeRevisedTimeSeriesToSuper(TimeSeries data) {
        _storeSuccess = super.storeRevisedTimeSeries(data);
        return _storeSuccess;
    }
    

    @Override
    public TimeSeries retrieveValueTx() {
        // If the NaNs are not trimmed from the end, the missing value count
        // of the statistics needs to be reset.
        
        TimeSeries dstx = super.retrieveValueTx(_bTrim);
        if (dstx != null && _bTrim == false) {
            dstx.getTimeSeriesStatistics().setCountMissing(true, false);
        }
        return dstx;
    }

    @Override
    public Serializable retrieveRawData() {
        // Hands the raw series to the comparison interface; null when there is no raw template or
        // the read fails.
        return retrieveRawTx();
    }

    public TimeSeries retrieveRawTx() {
        // Checked before init so a source with no raw template never triggers catalog lookups.
        if (hasRaw() == false) {
            return null;
        }

        // init can drop the raw template when the catalog lacks it, which is why the list is
        // checked for emptiness again before reading.
        if (_needToInit) {
            init();
        }
        
        // The access key is closed by try-with-resources after the read; a connection or I/O error
        // is logged and turned into a null result.
        try (DataAccessKey dataAccessKey = _dataAccessFactory.getDataAccessKey(this.getClass().getSimpleName())){
            CwmsTimeSeriesDao timeSeriesDao = _dataAccessFactory.getDao(CwmsTimeSeriesDao.class);
            TimeSeries rawTx = null;

            // Retrieve the data
            if (_rawTemplateList.isEmpty()) return null;
            rawTx = timeSeriesDao.retrieveTimeSeries(dataAccessKey, _rawTemplateList.get(0));
            if (rawTx == null) return null;

            // Either trim the NaNs from the end, or reset the missing value count
            // of the statistics if they are kept.
            if (_bTrim) rawTx.trimTail();
            else 
                rawTx.getTimeSeriesStatistics().setCountMissing(true, false);

            rawTx.addEmptyQualityTx();

            return rawTx;
        } catch (DbConnectionException | DbIoException ex) {
            LOGGER.atWarning().withCause(ex).log("Unable to retrieve raw time series: " + _rawTemplateList);
            return null;
        }
    }

    /**
     * Reads the comparison templates in list order and skips any the DAO returns null for, so the
     * result can be shorter than the template list but is never null. A database error ends the
     * loop after logging, returning the series read before it.
     */
    final List<TimeSeries> retrieveComparisonTimeSeries() {
        List<TimeSeries> retval = new ArrayList<>();
        if (_comparisonTemplateList.isEmpty() == false) {
            if (_needToInit) {
                init();
            }
            
            try (DataAccessKey dataAccessKey = _dataAccessFactory.getDataAccessKey(this.getClass().getSimpleName())){
                CwmsTimeSeriesDao timeSeriesDao = _dataAccessFactory.getDao(CwmsTimeSeriesDao.class);
                for (TimeSeriesTemplate comparisonTemplate : _comparisonTemplateList) {
                    TimeSeries comparisonTimeSeries = timeSeriesDao.retrieveTimeSeries(dataAccessKey, comparisonTemplate);
                    if (comparisonTimeSeries != null) {
                        // Either trim the NaNs from the end, or reset the missing value count
                        // of the statistics if they are kept.
                        if (_bTrim) 
                            comparisonTimeSeries.trimTail();
                        else 
                            comparisonTimeSeries.getTimeSeriesStatistics().setCountMissing(true, false);
                        
                        comparisonTimeSeries.addEmptyQualityTx();
                        retval.add(comparisonTimeSeries);
                    }
                }
            } catch (DbConnectionException | DbIoException ex) {
                LOGGER.atWarning().withCause(ex).log("Unable to retrieve raw time series: " + _comparisonTemplateList);
            }
        }
        return retval;
    }

    @Override
    public List<TimeSeriesContainer> retrieveComparisonList() {
        // Returns the containers from setComparisonList, not the series read by
        // retrieveComparisonTimeSeries.
        return _comparisonTsList;
    }

    @Override
    public String tabulate() {
        // With one comparison the text has three or four lines: Value:, a Raw: line only when a
        // first raw template exists, Comparisons:, then the comparison identifier indented by
        // eight spaces.
        StringBuilder sb = new StringBuilder();

        sb.append("Value:  ");
        sb.append(_valueTemplate.getTimeSeriesIdentifier().toString());
        sb.append("\n");

        if (!_rawTemplateList.isEmpty() && _rawTemplateList.get(0) != null) {
            sb.append("Raw:    ");
            sb.append(_rawTemplateList.get(0).getTimeSeriesIdentifier().toString());
            sb.append("\n");
        }

        if (!_comparisonTemplateList.isEmpty()) {
            sb.append("Comparisons: \n");
            for (TimeSeriesTemplate tx : _comparisonTemplateList) {
                sb.append("        ");
                sb.append(tx.getTimeSeriesIdentifier().toString());
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    @Override
    public String toString() {

        // Unlike tabulate, this lists no raw series and no comparison heading; comparison
        // identifiers follow the PRIMARY= line, each indented by eight spaces.
        StringBuilder sb = new StringBuilder();

        // Print out the primary curve
        sb.append("PRIMARY");
        sb.append("=");
        sb.append(_valueTemplate.getTimeSeriesIdentifier().toString());
        sb.append("\n");

        // Print out all comparison curves
        for (TimeSeriesTemplate tx : _comparisonTemplateList) {
            sb.append("        ");
            sb.append(tx.getTimeSeriesIdentifier().toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    public void setTimeSeriesContainer(TimeSeriesContainer tsContainer) {
        this._tsContainer = tsContainer;
    }

    public TimeSeriesContainer getTimeSeriesContainer() {
        
        if (_tsContainer == null) {
            TimeSeries dataSetTx = this.retrieveValueTx();
            // If retrieveValueTx returns null nothing is cached and null is returned, so a later
            // call tries again.
            if (dataSetTx != null) {
                int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
                // A failed conversion is only logged at fine level, and the series is still
                // wrapped as it came back.
                try {
                    dataSetTx.changeUnitSystem(unitSystem);
                } catch (DataSetIllegalArgumentException | DataSetTimeSeriesException | UnitsConversionException ex) {
                    Logger.getLogger(ValidationDataSource.class.getName());
                    LOGGER.atFine().withCause(ex).log("Error changing unit system.");
                }
                _tsContainer = new DataSetTx(dataSetTx).getTimeSeriesContainer();
            }
        }
        
        return _tsContainer;
    }
    

    @Override
    public TimeSeriesContainer retrieveValueTsContainer() {
        return getTimeSeriesContainer();
    }

    public boolean hasRaw() {
        return !_rawTemplateList.isEmpty();
    }

    public boolean hasComparisonList() {

        if (_comparisonTemplateList == null || _comparisonTemplateList.size() < 1) {
            return false;
        }

        return true;
    }

    public int getNumberOfComparisons() {
        if (_comparisonTemplateList == null) {
            return -1;
        }

        return _comparisonTemplateList.size();
    }

    public List<TimeSeriesTemplate> getComparisonList() {
        // Wraps the live list, so the view also shows the templates init resolves later.
        return Collections.unmodifiableList(_comparisonTemplateList);
    }

    @Override
    public void setComparisonList(List<TimeSeriesContainer> list) {
        // Copies the elements, so later changes to the caller's list do not reach this source.
        _comparisonTsList.clear();
        _comparisonTsList.addAll(list);
    }
    
    /**
     *
     * @return Connection to the database.
     */
    public DbConnection getDbConnection() {
        return _dataAccessFactory.getDbConnection();
    }

    /**
     * Returns the transaction name.
     *
     * @return String the transaction name.
     */
    public String getTransactionName() {
        return _transactionName;
    }

    @Override
    public long getStartTime() {
        return _startTime;
    }

    /**
     * Retrieves the _endTime
     *
     * @return long endTime
     */
    @Override
    public long getEndTime() {
        return _endTime;
    }

    @Override
    protected boolean init() {
        try {
            // When the base init fails, the templates stay untouched and _needToInit stays set, so
            // the next retrieval tries again; the finally block still clears the catalog.
            if (!super.init()) return false;

            //////////////////////
            // Update the raw templates with the catalog identifiers and the time window
            List<TimeSeriesTemplate> correctedRawTemplates = new ArrayList<>();
            // Each template keeps its units but takes the catalog identifier and the base window;
            // with three raw templates of which one is not in the catalog, two remain.
            for (TimeSeriesTemplate rawTemplate : _rawTemplateList) {
                Optional<TimeSeriesIdentifier> identifierFromCatalog = getIdentifierFromCatalog(rawTemplate.getTimeSeriesIdentifier());
                if (identifierFromCatalog.isPresent()) {
                    correctedRawTemplates.add(new TimeSeriesTemplate(identifierFromCatalog.get(), _startTime, _endTime, rawTemplate.getUnits()));
                }
            }
            // Swapped in only after the loop finishes, so an exception during a lookup leaves the
            // previous templates in place.
            _rawTemplateList.clear();
            _rawTemplateList.addAll(correctedRawTemplates);

            //////////////////////
            // Update the comparison templates with the catalog identifiers and the time window
            List<TimeSeriesTemplate> correctedComparisonTemplates = new ArrayList<>();
            for (TimeSeriesTemplate comparisonTemplate : _comparisonTemplateList) {
                Optional<TimeSeriesIdentifier> identifierFromCatalog = getIdentifierFromCatalog(comparisonTemplate.getTimeSeriesIdentifier());
                if (identifierFromCatalog.isPresent()) {
                    correctedComparisonTemplates.add(new TimeSeriesTemplate(identifierFromCatalog.get(), _startTime, _endTime, comparisonTemplate.getUnits()));
                }
            }
            // Replacing contents rather than the field lets existing getComparisonList views show
            // the resolved templates.
            _comparisonTemplateList.clear();
            _comparisonTemplateList.addAll(correctedComparisonTemplates);

            // Mark initialization as done so it is not repeated on every retrieval.
            _needToInit = false;
            
        } catch (Exception e) {
            // Any exception gives false with _needToInit still set; the retrieval methods ignore
            // the result and read with the templates as they stand.
            LOGGER.atFine().withCause(e).log("Error during init of ValidationDataSource.");
            return false;
        } finally {
            // Runs on every exit, including the early false return, so the catalog gathered for
            // the lookups is always cleared.
            clearTimeSeriesCatalog();
        }
        return true;
    }
}
