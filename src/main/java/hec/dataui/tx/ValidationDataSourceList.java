/*
 * Builds and keeps a list of validation data sources, either by wrapping in-memory
 * TimeSeriesContainer objects or by parsing a selection list file line by line. The file parser
 * reads time window lines (STARTTIME, ENDTIME, RELATIVETIME), PRIMARY lines that open a pending
 * source, RAW lines that attach raw data to it, and any other line as a comparison series. A
 * primary whose name reports fromOracle() becomes a database-backed ValidationDataSource, and any
 * other primary becomes a DSS-backed TsContainerDataSource read through a local or remote manager
 * bridge. The millisecond window and the _hecStartTime/_hecEndTime objects are shared state, so
 * they and the bridges must be set before readFile runs. normalize loads database data and
 * rebuilds each source's comparison list from all the other sources, and filter keeps only sources
 * whose data carries the quality flags chosen in the preferences.
 */
package hec.dataui.tx;

import hec.data.DataSetIllegalArgumentException;
import hec.data.UnitsConversionException;
import hec.data.tx.ComparisonDataSource;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxException;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.db.DataAccessFactory;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.HecFile;
import hec.io.TimeSeriesContainer;
import hec.model.TsDataSetName;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.TimeSeriesStatistics;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.resourceservices.ParameterLookup;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import rma.util.IllegalTimeIntervalLengthException;
import rma.util.IllegalTimeIntervalTypeException;
import rma.util.RMAIO;
import rma.util.TimeInterval;

/**
 * A special <tt>DataSourceList</tt> for validation data.
 */
public class ValidationDataSourceList extends DataSourceList
{
	/**
	 * Log template with one {0} placeholder; the raw-line readers append a reason to it and pass
	 * the offending line as the single log parameter.
	 */
	private String LINE_ERROR = "Error while trying to read raw data from line: {0}";
	
	/**
	 * DataAccessFactory for reading/writing browser data
	 */
	protected DataAccessFactory _dataAccessFactory = null;
	/** Preferences for the display filter */
	Preferences _preferences;

	/**
	 * Constructor for building transaction list from TimeSeriesContainer
	 * objects.
	 * 
	 * @param startTime
	 * @param endTime
	 * @param valContainerList
	 */
	public ValidationDataSourceList(HecTime startTime, HecTime endTime,
			List<TimeSeriesContainer> valContainerList)
	{
		// Uses the JVM default time zone.
		this(startTime, endTime, valContainerList, TimeZone.getDefault());
	}

	/**
	 * Constructor for building transaction list from TimeSeriesContainer
	 * objects.
	 * 
	 * @param startTime
	 * @param endTime
	 * @param valContainerList
	 * @param tz
	 */
	public ValidationDataSourceList(HecTime startTime, HecTime endTime,
			List<TimeSeriesContainer> valContainerList, TimeZone tz)
	{
		// No transaction name is passed, and _hecStartTime, _hecEndTime and both factory fields
		// stay null on this path.
		super(startTime, endTime, tz, null);
		ArrayList<DataSource> list = new ArrayList<DataSource>();
		for (int ii = 0; ii < valContainerList.size(); ++ii)
		{
			// A null entry is skipped, because instanceof is false for null.
			Object object = valContainerList.get(ii);

			if (object instanceof TimeSeriesContainer)
			{

				TimeSeriesContainer tsContainer = (TimeSeriesContainer) object;
				DataSource dataSource = new TsContainerDataSource(tsContainer,
						null);
				list.add(dataSource);
			}
		}
		// set comparison lists
		for (int ii = 0; ii < list.size(); ++ii)
		{
			// Each ComparisonDataSource gets a fresh list holding every other source's value
			// container. For example, with sources A, B and C, A compares against B and C.
			DataSource dataSource = list.get(ii);
			if (dataSource instanceof ComparisonDataSource)
			{
			
			ComparisonDataSource comparisonDataSource = (ComparisonDataSource)dataSource;
			List<TimeSeriesContainer> compList = new ArrayList<TimeSeriesContainer>();
			// buildCompList excludes only the containers equal to this source's own; if the
			// source's own container is null, its list stays empty.
			buildCompList(list, compList, dataSource.retrieveValueTsContainer());
			comparisonDataSource.setComparisonList(compList);
			}
		}
		// The wrapped sources become this list's contents.
		setSources(list);
	}

	/**
	 * Constructor reading the data sources from a selection list file
	 * 
	 * @param startTime
	 * @param endTime
	 * @param tz
	 * @param dataAccessFactory 
	 * @param validationThreadFactory
	 * @param preferences
	 * @param file
	 * @param transactionName
	 * @param managerBridge
	 * @param remoteManagerBridge
	 */
	public ValidationDataSourceList(HecTime startTime, HecTime endTime,
			TimeZone tz, DataAccessFactory dataAccessFactory,			
			IValidationStoreThreadFactory validationThreadFactory,
	Preferences preferences, HecFile file, String transactionName,
	DssManagerBridge managerBridge, DssManagerBridge remoteManagerBridge)
	{
		// The empty-list constructor runs first so that the HecTime objects, preferences and
		// factories exist before readFile uses them.
		this(startTime, endTime, tz, dataAccessFactory, validationThreadFactory, preferences,
				transactionName);
		// The bridges must be set before readFile, because DSS primary, secondary and raw lines
		// choose the local or remote bridge from these fields.
		_managerBridge = managerBridge;
		_remoteManagerBridge = remoteManagerBridge;
		readFile(file);
		// A false result from initDataSources is reported as an undefined time window.
		if (!initDataSources())
			throw new IllegalArgumentException(
		"Time Window is not defined in the Selection List File or in the Data Acquisition Mode.");
	}

	/**
	 * Constructor reading the data sources from a selection list file
	 * 
	 * @param startTime
	 * @param endTime
	 * @param tz
	 * @param dataAccessFactory 
	 * @param validationThreadFactory
	 * @param preferences
	 * @param file
	 * @param transactionName
	 */
	public ValidationDataSourceList(HecTime startTime, HecTime endTime,
			TimeZone tz, DataAccessFactory dataAccessFactory,			
			
			IValidationStoreThreadFactory validationThreadFactory,
	Preferences preferences, HecFile file, String transactionName)
	{
		this(startTime, endTime, tz, dataAccessFactory, validationThreadFactory, preferences,
				transactionName);
		// On this path both bridges stay null. Each DSS primary line therefore gets an empty
		// placeholder container, and DSS secondary and raw lines add nothing.
		readFile(file);
		if (!initDataSources())
			throw new IllegalArgumentException(
		"Time Window is not defined in the Selection List File or in the Data Acquisition Mode.");
	}

	/**
	 * Constructor for an empty list
	 * 
	 * @param startTime
	 * @param endTime
	 * @param tz
	 * @param dataAccessFactory
	 * @param validationThreadFactory
	 * @param preferences
	 * @param transactionName
	 */
	public ValidationDataSourceList(HecTime startTime, HecTime endTime,
			TimeZone tz, DataAccessFactory dataAccessFactory,			
			
			IValidationStoreThreadFactory validationThreadFactory,
	Preferences preferences, String transactionName)
	{
		super(startTime, endTime, tz, transactionName);

		// The caller's HecTime objects are stored themselves, not copies. When readFile and
		// parseRelativeTime change them in place, the caller's objects change too.
		_hecStartTime = startTime;
		_hecEndTime = endTime;
		_preferences = preferences;
		_validationThreadFactory = validationThreadFactory;
		_dataAccessFactory = dataAccessFactory;

	}

	/**
	 * Appends to compList the value container of each source in list except containers equal to
	 * tsContainer. Sources with a null container are skipped, and a null tsContainer adds nothing.
	 */
	private void buildCompList(ArrayList<DataSource> list,
			List<TimeSeriesContainer> compList,
			TimeSeriesContainer tsContainer)
	{
		for (int ii = 0; ii < list.size(); ++ii)
		{
			DataSource dataSource = list.get(ii);
			TimeSeriesContainer dsTsCont = dataSource
			.retrieveValueTsContainer();
			if (tsContainer != null && dsTsCont != null)
			{
				if (!((Object) tsContainer).equals(dsTsCont))
					compList.add(dsTsCont);
			}
		}
	}

	/**
	 * The database sources read their data trimmed or not by this setting, also in list mode,
	 * where normalize is not called.
	 */
	@Override
	public void setTrim(boolean trim)
	{
		// Forwards the flag to each database-backed source, so they read trimmed or untrimmed data
		// even when normalize is never called.
		super.setTrim(trim);
		for (int i = 0; i < size(); i++)
		{
			if (get(i) instanceof ValidationDataSource)
			{
				((ValidationDataSource) get(i)).setTrim(trim);
			}
		}
	}

	/**
	 * Loads the data of each source and rebuilds the comparison lists.
	 */
	@Override
	public void normalize()
	{
		// Only TsContainerDataSource and ValidationDataSource entries can reach the new list.
		// Sources of any other type are dropped when setSources runs below.
		ArrayList<DataSource> list = new ArrayList<DataSource>();
		for (int i = 0; i < size(); i++)
		{

			Object source = get(i);
			if (source instanceof TsContainerDataSource)
			{

				// A TsContainerDataSource is kept as is, without reloading. It is checked first,
				// so it takes this branch even if it also matches the next instanceof.
				list.add((TsContainerDataSource) get(i));

			}
			else
				if (source instanceof ValidationDataSource)
				{

					ValidationDataSource dataSource = (ValidationDataSource) get(i);
					// The list's trim flag and millisecond window are pushed into the source
					// before its value series is retrieved.
					dataSource.setTrim(_trim);
					dataSource.setTimeWindow(_startTime, _endTime);

					TimeSeries dataSetTx = dataSource.retrieveValueTx();

					// A database source with no retrievable series is left out of the new list.
					if (dataSetTx != null)
					{
						TimeSeriesContainer tsContainer;

						// The series is switched with changeUnitSystem(1) and then converted
						// through DataSetTx into a container. If any of the listed exceptions
						// occurs, it is printed and the source is left out of the new list.
						try
						{
							// change base
							dataSetTx.changeUnitSystem(1);
							tsContainer = new DataSetTx(dataSetTx)
							.getTimeSeriesContainer();
							if (tsContainer != null)
							{
								// Only sources that produced a container are stored and kept.
								dataSource.setTimeSeriesContainer(tsContainer);
								list.add(dataSource);
							}
						}
						catch (DataSetTxException e)
						{
							System.out.println(e);
						}
						catch (UnitsConversionException e)
						{
							System.out.println(e);
						}
						catch (DataSetIllegalArgumentException e)
						{
							System.out.println(e);
						} catch (DataSetTimeSeriesException e) {
							System.out.println(e);
						} catch (mil.army.usace.hec.metadata.UnitsConversionException e) {
							System.out.println(e);
						} catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e) {
							System.out.println(e);
						}
					}
				}
		}
		// set comparison lists
		for (int ii = 0; ii < list.size(); ++ii)
		{
			// Same comparison rebuild as in the container constructor. Sources dropped above
			// appear in no comparison list.
			DataSource dataSource = list.get(ii);
			if (dataSource instanceof ComparisonDataSource)
			{
			
			ComparisonDataSource comparisonDataSource = (ComparisonDataSource)dataSource;
			List<TimeSeriesContainer> compList = new ArrayList<TimeSeriesContainer>();
			buildCompList(list, compList, dataSource.retrieveValueTsContainer());
			comparisonDataSource.setComparisonList(compList);
			}
		}
		// The surviving sources replace the list's contents.
		setSources(list);
	}

	/**
	 * Get the request mode for this list.
	 * 
	 * @return
	 */
	@Override
	public int getMode()
	{
		// Always reports mode 1.
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hec.dataui.tx.DataSourceList#initDataSources()
	 */
	@Override
	public boolean initDataSources()
	{
		// The store-thread factory is handed to the sources only when the parent initialisation
		// succeeds and the factory is not null. The parent's result is returned unchanged.
		if (super.initDataSources())
		{
			if (_validationThreadFactory != null)
			{
				for (int ii = 0; ii < size(); ++ii)
				{
					DataSource dataSource = get(ii);
					if (dataSource instanceof ValidationDataSource)
					{
						final ValidationDataSource vds = (ValidationDataSource)dataSource;
						vds.setValidateThreadFactory(_validationThreadFactory);
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * @param parent 
	 * @return number of data sources left after filtering
	 * 
	 */
	@Override
	public int filter(JFrame parent)
	{
		// Sources are loaded first if they have not been set yet. The result of initDataSources is
		// not checked here.
		if (_dataSourcesSet == false)
		{
			initDataSources();
		}

		String displayMode = null;
		if (_preferences != null)
		{
			displayMode = _preferences.get("Display Mode", "");
		}

		// Filtering happens only when the "Display Mode" preference equals this exact string. With
		// no preferences or any other mode, the list is left as is and its size returned.
		if ((displayMode != null) && (displayMode.equals("Display Locations With Specific Quality Flags")))
		{
			boolean showQ = true;
			boolean showR = true;
			boolean showM = true;

			if (_preferences != null)
			{
				// Each flag defaults to true when its key is absent.
				showQ = _preferences.getBoolean("Questionable", true);
				showR = _preferences.getBoolean("Rejected", true);
				showM = _preferences.getBoolean("Missing", true);
			}

			// With all three flags off the list is left unchanged, not emptied.
			if ((!showQ) && (!showR) && (!showM))
				return (size());

			// The progress dialog appears only when a parent frame is given. Each
			// ValidationDataSource or TsContainerDataSource ticks it once, passing true when the
			// source is kept.
			FilterProgressIndicator fpi = null;
			if (parent != null)
			{
				fpi = new FilterProgressIndicator(parent, size());
				fpi.pack();
				fpi.setVisible(true);
			}
			
			// Entries of any other type are neither counted nor kept.
			ArrayList filtered = new ArrayList(size());
			for (int ii = 0; ii<size(); ii++)
			{
				Object obj = get(ii);
				if (obj instanceof ValidationDataSource)
				{
					ValidationDataSource ds = (ValidationDataSource)get(ii);
					TimeSeries dstx = ds.retrieveValueTx();
					// A validation source with no loaded data is dropped from the result.
					if (dstx != null)
					{
						// A source is kept if any enabled flag has a count above zero. For
						// example, with showQ false and showR true, 0 questionable and 2 rejected
						// values keep the source; 3 questionable and 0 rejected drop it.
						TimeSeriesStatistics timeSeriesStatistics = dstx.getTimeSeriesStatistics();
						if ((showQ && (timeSeriesStatistics.getNumberValuesQuestion()>0)) ||
							(showR && (timeSeriesStatistics.getNumberValuesReject()>0)) ||
							(showM && (timeSeriesStatistics.getNumberValuesMissing()>0)))
						{
							filtered.add(ds);
							if (fpi != null) 
								fpi.incrementProgress(true);
						}
						else
						{
							if (fpi != null) 
								fpi.incrementProgress(false);
						}
					}
					else if (fpi != null)
						fpi.incrementProgress(false);
				} 
				else
					if (obj instanceof TsContainerDataSource)
					{
					TsContainerDataSource tsDataSource = (TsContainerDataSource)obj;
					// Same rule as above, with the counts taken by the static DataSetTx helpers
					// from the source's value container.
					if ((showQ && (DataSetTx.getNumberValuesQuestion(tsDataSource.retrieveValueTsContainer()) > 0)) ||
					(showR && (DataSetTx.getNumberValuesReject(tsDataSource.retrieveValueTsContainer()) > 0)) ||
					(showM && (DataSetTx.getNumberValuesMissing(tsDataSource.retrieveValueTsContainer()) > 0)))
					{
					filtered.add(tsDataSource);
					if (fpi != null) 
						fpi.incrementProgress(true);
					}
					else
					{
						if (fpi != null) 
							fpi.incrementProgress(false);
					}
					}
			}
			
			if (fpi != null)
				fpi.done();
			// The kept sources replace the list, and their count is returned.
			setSources(filtered);
			return (filtered.size());
		}
		else
		{
			return (size());
		}
	}
	

	/**
	 * parseRelativeTime
	 * 
	 * parses a relative time window from the value after '=' in the line
	 * 
	 * sets the start and end class variables
	 * 
	 * @param line contains the RELATIVETIME line to be parsed
	 * @param tz contains the timezone to set the converted millis into
	 * 
	 * 
	 */
	private void parseRelativeTime(String line, TimeZone tz)
	{
		// The value after '=' is split at a space into the interval type and length that are
		// passed to TimeInterval.
		String lengthType = RMAIO.getParam(line, "=");
		String type = RMAIO.getParam(lengthType, " ");
		String length = RMAIO.getType(lengthType, " ");
		int len = RMAIO.parseInt(length);
		long millis;

		// The window ends at the current wall-clock time and starts one interval earlier. For
		// example, an interval of 86,400,000 ms gives start = now − 86,400,000 and end = now.
		long endTime = System.currentTimeMillis();
		try
		{
			TimeInterval timeInterval = new TimeInterval(type, len);
			millis = timeInterval.getInterval();

			_startTime = endTime - millis;
			_endTime = endTime;

			// The HecTime objects are set from the millis and shifted from UTC into tz, as
			// readFile does for STARTTIME and ENDTIME.
			_hecStartTime.setTimeInMillis(_startTime);
			_hecEndTime.setTimeInMillis(_endTime);
			HecTime.convertTimeZone(_hecStartTime, TimeZone
					.getTimeZone("UTC"), tz);
			HecTime.convertTimeZone(_hecEndTime, TimeZone.getTimeZone("UTC"),
					tz);
		}
		catch (IllegalTimeIntervalLengthException e)
		{
			// On a bad interval type or length the line is logged, and the window keeps its
			// previous values.
			Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
			logger.log(Level.WARNING, "Error in line: {0} {1}", new Object[]{line, e});
		}
		catch (IllegalTimeIntervalTypeException e)
		{
			Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
			logger.log(Level.WARNING, "Error in line: {0} {1}", new Object[]{line, e});
		}
	}	
	
	/**
	 *  Read data sources from file
	 * 
	 * @param file
	 * @return true on success
	 */
	public boolean readFile(HecFile file)
	{
		// True until the first RAW line after the current PRIMARY line has been handled, and reset
		// by each PRIMARY line.
		boolean firstRaw = true;
		TimeZone tz = _tz;
		// The reader is closed by the try-with-resources block.
		BufferedReader br = file.getBufferedReader();
		try (br)
		{
			String line = br.readLine();
			// One pending source is tracked at a time: dataSource for a database primary or
			// tsDataSource for a DSS primary. It is added to the list when the next PRIMARY line
			// appears or at end of file.
			ValidationDataSource dataSource = null;
			TsContainerDataSource tsDataSource = null;
			TsDataSetName primaryDsn = null;
			while (line != null)
			{
				line = line.trim();
				if (line.length() == 0 || line.charAt(0) == '#')
				{
					line = br.readLine();
					continue;
				}
				
				// Keywords are matched without regard to case. STARTTIME, ENDTIME and RELATIVETIME
				// are tested in that order as substrings, and PRIMARY and RAW by regex.
				String upperLine = line.toUpperCase();
				if (upperLine.indexOf("STARTTIME") != -1)
				{
					// The date is parsed in the list's zone, and the HecTime copy is shifted from
					// UTC to that zone. Sources take the window when they are created, so time
					// lines affect only PRIMARY and data lines that follow them.
					_startTime = RMAIO.parseDate(RMAIO.getParam(line, "="), tz);
					_hecStartTime.setTimeInMillis(_startTime);
					HecTime.convertTimeZone(_hecStartTime, 
							TimeZone.getTimeZone("UTC"), tz);
				}
				else if (upperLine.indexOf("ENDTIME") != -1)
				{
					_endTime = RMAIO.parseDate(RMAIO.getParam(line, "="), tz);
					_hecEndTime.setTimeInMillis(_endTime);
					HecTime.convertTimeZone(_hecEndTime, 
							TimeZone.getTimeZone("UTC"), tz);
				}
				else if (upperLine.indexOf("RELATIVETIME") != -1)
				{
					parseRelativeTime(line, tz);
				}
				else if (upperLine.matches("\\s*PRIMARY\\s*=.*"))
				{
					// Before the new primary is parsed, the previous pending source is flushed
					// into the list. At most one of the two variables is pending.
					firstRaw = true;
					if (dataSource != null)
					{
						add(dataSource);
						dataSource = null;
					}
					else if (tsDataSource != null)
					{
						add(tsDataSource);
						tsDataSource = null;
					}
					try
					{
						String strSource = RMAIO.getParam(line, "=");
						TsDataSetName dsn = new TsDataSetName(strSource);
						primaryDsn = dsn;
						// Without _dataAccessFactory a database primary yields no source, so its
						// secondary and raw lines attach to nothing.
						if (dsn.fromOracle())
						{
							if (_dataAccessFactory == null)
							{
								dataSource = null;
							}
							else
							{
								TimeSeriesIdentifier primaryDesc = TimeSeriesIdentifierFactory
										.from(null, strSource, null);
								TimeSeriesTemplate primaryTemplate = new TimeSeriesTemplate(
										primaryDesc);
								dataSource = new ValidationDataSource(
										primaryTemplate, _dataAccessFactory,
										_validationThreadFactory);
								// The database source takes the current millisecond window.
								dataSource.setTimeWindow(_startTime,	_endTime);
							}
						}
						else
						// dss
						{
							String filePath = dsn.filename();
							DssManagerBridge managerBridge;
							String filename;
							String url = "";
							// dss remote path
							if (filePath.matches("//.*:.*:/.*"))
							{
								// strip off URL, port, and name of database file.
								filename = filePath.substring(filePath.indexOf(':') + 1);
								// For example, "//srv:1234:/data/a.dss" gives "1234:/data/a.dss"
								// after the first cut and "/data/a.dss" after this one. The url
								// then becomes "//srv:1234:".
								filename = filename.substring(filename.indexOf(':') + 1);
								url = filePath.substring(0, filePath.indexOf(filename));
								filename = RMAIO.parsePathName(filename);
								// Paths matching the host:port form are read through the remote
								// bridge; all others use the local bridge.
								managerBridge = _remoteManagerBridge;
							}
							else
							{
								// dss local path
								filename = RMAIO.parsePathName(filePath);
								managerBridge = _managerBridge;
							}

							String pathname = dsn.getPathname();
							DSSIdentifier dssId = new DSSIdentifier(filename, pathname);
							dssId.toString();
							// Data is read only if there is a bridge, the file exists and both
							// HecTime objects are set. Otherwise an empty placeholder container
							// named by the pathname still adds a source. A missing record
							// (recordType -1) adds none.
							if ((managerBridge != null)
									&& managerBridge.doesDSSFileExist(filename)
									&& (_hecStartTime != null)
									&& (_hecEndTime != null))
							{
								int recordType = managerBridge.recordType(filename, pathname);
								if (recordType != -1)
								{
									TimeSeriesContainer readTS = readTimeZoneAdjustedTS(dssId,
										managerBridge);
									// The url part is prefixed so that a remote container's file
									// name keeps the server part.
									readTS.fileName = url + readTS.fileName;
									
									// A read with no values in the window adds no source and is
									// only logged.
									if (readTS.numberValues < 1)
									{
										Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
										logger.log(Level.INFO,
												"DSS data doesnt exist for time window. " + dssId.toString());
									}
									else
									{
										tsDataSource = new TsContainerDataSource(readTS, null);
										// If the source reports a raw name and that record exists
										// in the same file, the raw series is read with the same
										// padded window.
										String rawFullName = tsDataSource.getRawFullName();
										if (rawFullName != null)
										{
											int rawRecordType = managerBridge.recordType(filename, rawFullName);
											if (rawRecordType != -1)
											{
												DSSIdentifier rawDssId = new DSSIdentifier(filename,
														rawFullName);
												TimeSeriesContainer rawContainer = readTimeZoneAdjustedTS(
														rawDssId, managerBridge);
												tsDataSource.setRawContainer(rawContainer);
											}
										}
									}
								}
							}
							else
							//dss file doesn't exist
							{
								// Placeholder source so that the data set still appears in the
								// list. It gets an empty raw container too if the source reports a
								// raw name.
								TimeSeriesContainer emptyContainer = new TimeSeriesContainer();
								emptyContainer.fullName = pathname;
								tsDataSource = new TsContainerDataSource(emptyContainer, null);
								String rawFullName = tsDataSource.getRawFullName();
								if (rawFullName != null)
								{
									TimeSeriesContainer emptyRawContainer = new TimeSeriesContainer();
									emptyRawContainer.fullName = rawFullName;
									tsDataSource.setRawContainer(emptyRawContainer);
								}
							}
						}
					}
					catch (Exception e)
					{
						// Any failure is printed. The pending variables stay null, so this
						// primary's following lines attach to nothing.
						System.out.println(e);
					}
				}
				else if (upperLine.matches("\\s*RAW\\s*=.*"))
				{
					// RAW lines go to parseRaw with both pending variables, and the returned flag
					// is kept for the next RAW line.
					firstRaw = parseRaw(line, primaryDsn, firstRaw, dataSource,
							tsDataSource);
				}
				else
				{
					// The one-element array lets parseSecondary clear the pending database source.
					// The value is read back after the call.
					ValidationDataSource[] dataSourceRet = {dataSource};
					parseSecondary(line, dataSourceRet,	tsDataSource);
					dataSource = dataSourceRet[0];
				}
				line = br.readLine();
			}
			br.close();
			// The last pending source is added at end of file.
			if (dataSource != null)
				add(dataSource);
			else
				if (tsDataSource != null)
					add(tsDataSource);
			return true;
		}
		catch (IOException ioe)
		{
			// On a read error the sources already added stay in the list.
			return false;
		}
	}

	/**
	 * @param line
	 * @param dataSource
	 * @param tsDataSource
	 */
	private void parseSecondary(String line, ValidationDataSource[] dataSource,
			TsContainerDataSource tsDataSource)
	{
		try
		{
			// The whole line is taken as the data-set name, without splitting at '='.
			TsDataSetName dsn = new TsDataSetName(line);
			if (dsn.fromOracle())
			{
				if (_dataAccessFactory != null)
				{
					// A database secondary is added as a comparison template only when a database
					// source is pending. Without a factory, the pending database source is
					// discarded instead.
					if (dataSource[0] != null)
					{
						TimeSeriesIdentifier secondaryDesc = TimeSeriesIdentifierFactory
								.from(null, line, null);
						TimeSeriesTemplate secondaryTemplate = new TimeSeriesTemplate(
										secondaryDesc);
						dataSource[0].addComparison(secondaryTemplate);
					}
				}
				else
					dataSource[0] = null;
			}
			else
			{
				String filePath = dsn.filename();
				DssManagerBridge managerBridge;
				String filename;
				String url = "";
				// dss remote path
				if (filePath.matches("//.*:.*:/.*"))
				{
					// strip off URL, port, and name of
					// database file.
					filename = filePath.substring(filePath
							.indexOf(':') + 1);
					filename = filename.substring(filename
							.indexOf(':') + 1);
					url = filePath.substring(0, filePath
							.indexOf(filename));
					filename = RMAIO.parsePathName(filename);
					managerBridge = _remoteManagerBridge;
				}
				else
				{
					// dss local path
					filename = RMAIO.parsePathName(filePath);
					managerBridge = _managerBridge;
				}
				String pathname = dsn.getPathname();
				DSSIdentifier dssId = new DSSIdentifier(filename,
						pathname);

				// A DSS secondary is read with the same conditions and padded window as a DSS
				// primary.
				if ((managerBridge != null)
						&& managerBridge.doesDSSFileExist(filename)
						&& (_hecStartTime != null)
						&& (_hecEndTime != null))
				{
					int recordType = managerBridge.recordType(
							filename, pathname);
					if (recordType != -1)
					{
						TimeSeriesContainer readTS = readTimeZoneAdjustedTS(
								dssId, managerBridge);
						// The url is prefixed before the empty check, as for primaries.
						readTS.fileName = url + readTS.fileName;
						if (readTS.numberValues < 1)
						{
							Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
							logger.log(Level.INFO, "DSS data doesnt exist for time window. {0}", dssId);
						}
						else
						{
							// A non-empty read is appended to the pending DSS source's comparison
							// list. With no pending DSS source, the read series is dropped.
							if (tsDataSource != null)
								tsDataSource.retrieveComparisonList()
										.add(readTS);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
			logger.log(Level.WARNING, "Failed to parse secondary data set {0}\n{1} ", new Object[]{line, e});
		}
	}

	/**
	 * @param line
	 * @param primaryDsn
	 * @param firstRaw
	 * @param dataSource
	 * @param tsDataSource
	 * @return the updated first-raw flag, false once a raw line was handled
	 */

	 /*
	 for dss lines, raw e-part must match primary e-part and base c-part must match base primary c-part
	 for oracle lines, raw d-part must match primary d-part and base c-part must match base primary c-part
	*/
	private boolean parseRaw(String line, TsDataSetName primaryDsn,
			boolean firstRaw, ValidationDataSource dataSource,
			TsContainerDataSource tsDataSource)
	{
		// read line to get name
		if (primaryDsn != null && primaryDsn.fromOracle())
		{ // oracle
			// if first reset to null
			if (firstRaw)
			{
				// The first RAW line after a primary clears any raw template set earlier. Further
				// database RAW lines each call setRawTemplate, so the last matching one wins.
				if (dataSource != null)
					dataSource.setRawTemplate(null);
				firstRaw = false;
			}
			readRawOracleLine(line, primaryDsn, dataSource);
		}
		else if (primaryDsn != null && !primaryDsn.fromOracle())
		{ // dss
			// if first reset to null
			if (firstRaw)
			{
				// The first RAW line clears the raw container set when the primary was read. Later
				// DSS RAW lines accumulate through addRawContainer.
				if (tsDataSource != null)
					tsDataSource.setRawContainer(null);
				firstRaw = false;
			}
			readRawDSSLine(line, primaryDsn, tsDataSource);
		}
		// If primaryDsn is null, the line is ignored and the flag is returned unchanged.
		return firstRaw;
	}

	private DssManagerBridge getDSSManager(String filePath)
	{
		// Uses the same host:port path pattern as readFile to choose the bridge.
		return filePath.matches("//.*:.*:/.*") ? _remoteManagerBridge : _managerBridge;
	}

	private String getFileName(String filePath)
	{
		// Same stripping as in readFile: "//srv:1234:/data/a.dss" yields "/data/a.dss", which then
		// goes through parsePathName.
		String filename;
		// dss remote path
		if (filePath.matches("//.*:.*:/.*"))
		{
			// strip off URL, port, and name of
			// database file.
			filename = filePath.substring(filePath
					.indexOf(':') + 1);
			filename = filename.substring(filename
					.indexOf(':') + 1);
			filename = RMAIO.parsePathName(filename);
		}
		else
		{
			// dss local path
			filename = RMAIO.parsePathName(filePath);
		}
		return filename;
	}

	private String getUrl(String filePath)
	{
		// Returns "" for a local path, and the prefix up to the file part for a remote one, e.g.
		// "//srv:1234:".
		String url = "";
		// dss remote path
		if (filePath.matches("//.*:.*:/.*"))
		{
			// strip off URL, port, and name of
			// database file.
			String filename = filePath.substring(filePath
					.indexOf(':') + 1);
			filename = filename.substring(filename
					.indexOf(':') + 1);
			url = filePath.substring(0, filePath
					.indexOf(filename));
		}
		return url;
	}

	private boolean baseParameterEqual(TsDataSetName dsn,
			TsDataSetName primaryDsn)
	{
		// Compares the base parameters of the two names without regard to case. If either base is
		// null, the result is false.
		String primParameter = primaryDsn.getParameter();
		String primBaseParameter = ParameterLookup.parseBaseParameter(primParameter);
		String parameter = dsn.getParameter();
		String baseParameter = ParameterLookup.parseBaseParameter(parameter);
		return primBaseParameter != null && baseParameter != null
			&& primBaseParameter.equalsIgnoreCase(baseParameter);
	}

	private void addRawContainer(TimeSeriesContainer readTS, String url,
			DSSIdentifier dssId, TsContainerDataSource tsDataSource)
	{
		// An empty read is only logged. Unlike readFile, the url is prefixed only when the
		// container is actually added.
		if (readTS.numberValues < 1)
		{
			Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
			logger.log(Level.INFO,
				"DSS data doesnt exist for time window. {0}", dssId);
		}
		else
		{
			if (tsDataSource != null)
			{
				readTS.fileName = url + readTS.fileName;
				tsDataSource.addRawContainer(readTS);
			}
		}
	}

	private void fillEmpty(TsDataSetName dsn,
			TsDataSetName primaryDsn)
	{
		// Each empty part of dsn is filled in place from the primary. A RAW line giving only an
		// F-part thus inherits A through E, and its E-part or D-part then always matches the
		// primary's.
		if (dsn.getAPart().isEmpty())
			dsn.setAPart(primaryDsn.getAPart());
		if (dsn.getBPart().isEmpty())
			dsn.setBPart(primaryDsn.getBPart());
		if (dsn.getCPart().isEmpty())
			dsn.setCPart(primaryDsn.getCPart());
		if (dsn.getDPart().isEmpty())
			dsn.setDPart(primaryDsn.getDPart());
		if (dsn.getEPart().isEmpty())
			dsn.setEPart(primaryDsn.getEPart());
		if (dsn.getFPart().isEmpty())
			dsn.setFPart(primaryDsn.getFPart());
	}
	
	private void readRawDSSLine(String line, TsDataSetName primaryDsn,
			TsContainerDataSource tsDataSource)
	{
		try
		{
			// Names that report fromOracle() are ignored silently on this DSS path.
			String strSource = RMAIO.getParam(line, "=");
			TsDataSetName dsn = new TsDataSetName(strSource);
			if (!dsn.fromOracle())
			{
				String filePath = dsn.filename();
				DssManagerBridge managerBridge = getDSSManager(filePath);
				String filename = getFileName(filePath);
				String url = getUrl(filePath);
				// fill in empty parts from primary
				fillEmpty(dsn, primaryDsn);
				// A raw DSS set must share the primary's base parameter and E-part. Either
				// mismatch is logged with its own reason, and nothing is read.
				if (baseParameterEqual(dsn, primaryDsn) && 
				  dsn.getEPart().equalsIgnoreCase(primaryDsn.getEPart()))
				{
					DSSIdentifier dssId = new DSSIdentifier(filename,
							dsn.getPathname());
					if ((managerBridge != null)
							&& managerBridge
									.doesDSSFileExist(filename)
							&& (_hecStartTime != null)
							&& (_hecEndTime != null))
					{
						int recordType = managerBridge.recordType(
								filename, dsn.getPathname());
						if (recordType != -1)
						{
							TimeSeriesContainer readTS = readTimeZoneAdjustedTS(
									dssId, managerBridge);
							addRawContainer(readTS, url, dssId, tsDataSource);
						}
					}
				}
				else if (!baseParameterEqual(dsn, primaryDsn))
				{
					Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
					// The line fills the {0} placeholder in LINE_ERROR.
					logger.log(Level.WARNING, LINE_ERROR+
							"\nPrimary and Raw base parameter (C-part) do not match.",	line);	
				}
				else
				{
					Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
					logger.log(Level.WARNING, LINE_ERROR+
							"\nInterval (E-part) do not match.",	line);
				}
			}
		}
		catch (Exception e)
		{
			Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
			logger.log(Level.WARNING,
					"Error while trying to read raw data from line: \n" + line, e);
		}
	}

	private void readRawOracleLine(String line, TsDataSetName primaryDsn,
			ValidationDataSource dataSource)
	{
		try
		{
			String strSource = RMAIO.getParam(line, "=");
			TsDataSetName dsn = new TsDataSetName(strSource);
			// Nothing happens without a factory, without a pending database source, or for a name
			// that does not report fromOracle().
			if (_dataAccessFactory != null && dataSource != null)
			{
				if (dsn.fromOracle())
				{
					// fill in empty parts from primary
					fillEmpty(dsn, primaryDsn);
					// A raw database set must share the primary's base parameter and D-part.
					if (baseParameterEqual(dsn, primaryDsn) && 
							dsn.getDPart().equalsIgnoreCase(primaryDsn.getDPart()))
					{
						// The identifier is rebuilt from the filled-in parts, so parts omitted on
						// the RAW line come from the primary.
						strSource = dsn.getPathname();
						TimeSeriesIdentifier rawDesc = TimeSeriesIdentifierFactory
								.from(null, strSource, null);
						TimeSeriesTemplate rawTemplate = new TimeSeriesTemplate(
								rawDesc);
						dataSource.setRawTemplate(rawTemplate);
					}
					else if (!baseParameterEqual(dsn, primaryDsn))
					{
						Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
						logger.log(Level.WARNING, LINE_ERROR +
								"\nPrimary and Raw base parameter do not match.", line);
					}
					else
					{
						Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
						logger.log(Level.WARNING, LINE_ERROR +
								"\nInterval do not match.", line);
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
			logger.log(Level.WARNING, "Error while trying to read raw data from line: \n" + line, e);
		}	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hec.dataui.tx.DataSourceList#writeFile(hec.io.HecFile)
	 */
	public boolean writeFile(HecFile file)
	{

		// Only the sources are written, one toString per line. No time window lines are written.
		// An IOException returns false.
		BufferedWriter bw = file.getBufferedWriter();
		try (bw)
		{
			for (int ii = 0; ii < size(); ++ii)
			{
				DataSource source = get(ii);
				bw.write(source.toString());
				bw.newLine();
			}
			bw.close();
			return true;
		}
		catch (IOException ioe)
		{
			return false;
		}
	}

	/**
	 * Write this list to the log
	 */
	@Override
	public void tabulate()
	{
		// Logs the source count and then each source's tabulate text with its index.
		Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
		logger.log(Level.INFO, "{0} Data Sources in List", size());
		for (int ii = 0; ii < size(); ++ii)
		{
			DataSource source = get(ii);
			logger.log(Level.INFO, "Data Source {0}: {1}", new Object[]{ ii, source.tabulate() });
		}
	}

	/**
	 * read a time series set from a dss file adjusting date/times to match the
	 * time window
	 * 
	 * @param dssId
	 *            identification of record to fetch
	 * @param managerBridge
	 *            Dss Manager
	 * @return time series container read
	 */
	// reads 12 hours past each end of the time window, then trims back to the window
	private TimeSeriesContainer readTimeZoneAdjustedTS(DSSIdentifier dssId,
			DssManagerBridge managerBridge)
	{
		// The read starts 12 hours before the window and ends 12 hours after it. For example, a
		// window of 06:00–18:00 reads from 18:00 the day before to 06:00 the day after. This
		// covers the window after it is shifted by a zone offset of up to 12 hours.
		HecTime timeRead = new HecTime(_hecStartTime);
		timeRead.subtractHours(12);
		dssId.setStartTime(timeRead);
		timeRead = new HecTime(_hecEndTime);
		timeRead.addHours(12);
		dssId.setEndTime(timeRead);

		TimeSeriesContainer readTS = managerBridge.readTS(dssId, true);
		// An empty result is returned untrimmed.
		if (readTS.numberValues < 1)
		{
			Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
			logger.log(Level.INFO, "{0} has no data for time window.", dssId);
		}
		else
		{
			HecTime startTimeTS = new HecTime(_hecStartTime);
			HecTime endTimeTS = new HecTime(_hecEndTime);

			// convert time window to timezone of data
			if (readTS.timeZoneID != null)
			{
				// The window is shifted from the list's zone into the data's own zone before
				// trimming. When the container has no zone ID, the window is used as is.
				HecTime.convertTimeZone(startTimeTS, _tz, TimeZone
						.getTimeZone(readTS.timeZoneID), false);
				HecTime.convertTimeZone(endTimeTS, _tz, TimeZone
						.getTimeZone(readTS.timeZoneID), false);
			}
			readTS.trimToTime(startTimeTS, endTimeTS, true);
		}
		return readTS;
	}

	/**
	 * DSS file manager
	 */
	private DssManagerBridge _managerBridge;

	/**
	 * Bridge used for file paths of the "//host:port:/path" form. It stays null unless the
	 * constructor that takes it is used.
	 */
	private DssManagerBridge _remoteManagerBridge;
	/**
	 * Threading interface for storing validation database
	 */
	private IValidationStoreThreadFactory _validationThreadFactory = null;
	/**
	 * Start of time window
	 */
	private HecTime _hecStartTime = null;
	/**
	 * End of time window
	 */
	private HecTime _hecEndTime = null;
}
