/*
 * Lets a user verify the time series selected in a data status summary. showDataVerify connects to
 * the database once if any selection is stored there, then turns the selections into a name-sorted
 * map of data sources. Database records become ValidationDataSource objects, and other records
 * become TsContainerDataSource objects, each paired with a raw record that holds quality values
 * when one can be read. After a mode selector dialog yields a DataSourceList, a FilterDsl thread
 * filters that list and opens VerifyDataDlg on the event dispatch thread.
 */
package hec.dataui.tx;

import com.google.common.flogger.FluentLogger;

import hec.appInterface.Application;
import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.dataui.summary.awt.DataStatusSummary;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.db.DataAccessFactory;
import hec.db.DbException;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;
import hec.model.TsDataSetName;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import rma.util.RMAIO;

/**
 * Factory class for data verification functionality.
 */
public final class ValidationFactory
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
	private ValidationFactory()
	{
		// Throwing here blocks instances even when the private constructor is reached by
		// reflection.
		throw new AssertionError("Utility class");
	}

	/**
	 * Returns without further action when nothing is selected, the database connection fails, the
	 * selector cannot be built, the user cancels, or the selector gives no list.
	 */
	public static void showDataVerify(final DataStatusSummary parent,
									  JFrame frame,
									  IValidationStoreThreadFactory validationThreadFactory,
									  Application app,
									  DataAccessFactory dataAccessFactory,
									  Preferences preferences,
									  DssManagerBridge dssManager,
									  DssManagerBridge remoteManager,
									  Runnable filterDslRunnable)
	{
        List<TimeSeriesContainer> selectedDataSets = parent.getValidationSelectedDataSets();
        if (selectedDataSets.isEmpty())
        {
            return;
        }

		// connect to the database once if any selected data set comes from it
		for (TimeSeriesContainer tsContainer : selectedDataSets)
		{
			TsDataSetName tsName = new TsDataSetName(tsContainer.fullName);
			// The break after the first database-backed set means connect runs at most once,
			// however many selected sets come from the database.
			if (tsName.fromOracle())
			{
				try
				{
					initialize(dataAccessFactory);
				}
				catch (DbException e)
				{
					// Shows the underlying cause's message when there is one, otherwise the
					// exception's own message, then stops before any data source is built.
					if (e.getCause() != null)
					{
						RMAIO.postError(parent, e.getCause().getMessage());
					}
					else
						RMAIO.postError(parent, e.getMessage());

					return;
				}
				break;
			}
		}

		// Sources are keyed by name, so they come out sorted by name, and a later source with the
		// same name replaces an earlier one.
		TreeMap dataSourcesMap = buildStatusDataSources(dataAccessFactory, dssManager, selectedDataSets);
		HecTime startTime = parent.getStartTime();
		HecTime endTime = parent.getEndTime();
		TimeZone timeZone = parent.getProjectTimeZone();
		// List mode offers the selection list files in the folder of the summary's list file.
		Vector fileList = findSelectionLists(preferences);

		// List mode stays off here even though the selection list files are still passed to the
		// selector.
		boolean listMode = false;
		
		DataVerificationModeSelector modeSelector;

		try
		{
			modeSelector = new DataVerificationModeSelector(parent,
					app, startTime, endTime, timeZone, dataSourcesMap,
											fileList, listMode,
											validationThreadFactory,
											dataAccessFactory,
											preferences, dssManager, remoteManager);
		}
		catch (DbException e)
		{
			RMAIO.postError(parent, e.getMessage());
			return;
		}

		modeSelector.pack();
		modeSelector.setVisible(true);

		if (modeSelector.getCanceled())
		{
			return;
		}

		// A null list leaves nothing to filter.
		DataSourceList dsl = modeSelector.getDataSourceList();
		if (dsl == null)
		{
			return;
		}

		// Filtering runs on its own thread, so this method returns without waiting for it.
		FilterDsl filterDsl = new FilterDsl(dsl, filterDslRunnable, frame, dssManager);
		filterDsl.start();
	}

	/**
	 * Given a list of TimeSeriesContainers, convert each into a data source
	 * and add these to a TreeMap which is returned
	 * @param selectedDataSets a list of TimeSeriesContainers
	 * @return a TreeMap of Data Sources for the requested TimeSeriesContainers and their corresponding
	 * averaged data
	 */
	private static TreeMap buildStatusDataSources(DataAccessFactory dataAccessFactory,
												  DssManagerBridge dssManager,
												  List<TimeSeriesContainer> selectedDataSets)
	{
		TreeMap dataSourcesMap = new TreeMap();
		// All database sources built here share this one store thread factory, which is separate
		// from the factory passed to showDataVerify.
		IValidationStoreThreadFactory validationStoreThreadFactory = ValidationStoreThreadUtil.getValidationStoreThreadFactory();
		for (TimeSeriesContainer selectedDataSet : selectedDataSets)
		{
			try
			{
				TsDataSetName tsName = new TsDataSetName(selectedDataSet.fullName);
				if (tsName.fromOracle())
				{
					TimeSeriesIdentifier desc = TimeSeriesIdentifierFactory.from(null, selectedDataSet.fullName, null);
					TimeSeriesTemplate template = new TimeSeriesTemplate(desc);
					ValidationDataSource dataSource =
							new ValidationDataSource(template, dataAccessFactory, validationStoreThreadFactory);
					dataSourcesMap.put(dataSource.getName(), dataSource);
					continue;
				}

				// The data source starts with no raw record, so getRawFullName works only from the
				// value record's F part.
				TsContainerDataSource dataSource = new TsContainerDataSource(selectedDataSet, null);
				String rawFullName = dataSource.getRawFullName();
				if (rawFullName != null)
				{
					DSSIdentifier dssId = new DSSIdentifier(selectedDataSet.fileName, rawFullName);
					// The raw record is read over the same start and end times as the selected
					// set, which keeps its values aligned with the value series.
					dssId.setStartTime(new HecTime(selectedDataSet.startTime, 1));
					dssId.setEndTime(new HecTime(selectedDataSet.endTime, 1));
					TimeSeriesContainer rawContainer = dssManager.readTS(dssId, true);
					// A null result clears the raw list, and retrieveRawData then returns null.
					dataSource.setRawContainer(rawContainer);
				}
				dataSourcesMap.put(dataSource.getName(), dataSource);
			} catch (RuntimeException|DataSetTimeSeriesIllegalArgumentException|DataSetIllegalArgumentException e)
			{
				// A failing set is only logged and left out of the map, and the remaining sets are
				// still processed.
				LOGGER.atWarning().withCause(e)
						.log("Unable to process TimeSeriesContainer: " + selectedDataSet + " for data validation");
			}
		}
		return dataSourcesMap;
	}

	/**
	 * @return the paths of the *.validationEditor files beside the list file last opened or saved
	 * (the "LastFileName" preference), or null when there is none
	 */
	private static Vector findSelectionLists(Preferences preferences)
	{
		// With no preferences or no stored file name, the method returns null and the selector
		// gets no file list.
		String listFile = preferences == null ? null : preferences.get("LastFileName", null);
		// listFiles returns null when the parent folder cannot be listed, and that case also gives
		// null.
		File[] files = listFile == null ? null : new File(listFile).getAbsoluteFile().getParentFile()
				.listFiles((dir, name) -> name.endsWith(".validationEditor"));
		if (files == null)
		{
			return null;
		}
		Vector fileList = new Vector();
		for (File file : files)
		{
			fileList.add(file.getPath());
		}
		return fileList;
	}

	/**
	 * A null factory skips the connection without raising an error.
	 */
	private static void initialize(DataAccessFactory dataAccessFactory) throws DbException
	{
		if (dataAccessFactory != null)
		{
			dataAccessFactory.connect();
		}
	}


	/**
	 * Separates the filtering work from the caller's thread and hands all Swing work back to the
	 * event dispatch thread.
	 */
	static final class FilterDsl extends Thread
	{
		private final DataSourceList _dsl;
		private final JFrame _frame;
		private final DssManagerBridge _dssManager;
		/**
		 * Optional callback, run when the verification dialog is closing.
		 */
		private final Runnable _runFilterDslClose;

		public FilterDsl(DataSourceList dsl, Runnable runnable, JFrame frame, DssManagerBridge dssManager)
		{
			_dsl = dsl;
			_runFilterDslClose = runnable;
			_frame = frame;
			_dssManager = dssManager;
		}

		@Override
		public void run()
		{
			// The count of data sets that pass the filter decides whether a dialog opens at all.
			int numrecs = _dsl.filter(_frame);

			// When no set matches, the error is posted on the event dispatch thread and no dialog
			// is created.
			if (numrecs < 1)
			{
				SwingUtilities.invokeLater(() ->{
					RMAIO.postError(_frame, "No Data Sets match Filtering Criteria.");
				});
				return;
			}

			// build and show the dialog on the event dispatch thread
			SwingUtilities.invokeLater(() ->{
				VerifyDataDlg dlg = new VerifyDataDlg(_dsl);
				if(_frame != null){
					dlg.setIconImage(_frame.getIconImage());
				}

				// Saves from the dialog write time series containers through the DSS manager, and
				// other object types are accepted without being written.
				_dsl.addDataEditorListener(new TimeSeriesDataEditorListener<Serializable>()
				{
					@Override
					public boolean save(Serializable object)
					{
						if(object instanceof TimeSeriesContainer){
							_dssManager.writeTS((TimeSeriesContainer) object, 0, 1);
						}
						return true;
					}

					@Override
					public boolean saveAs(Serializable object)
					{
						return true;
					}

					@Override
					public void plot(List<Serializable> selectedData)
					{

					}

					@Override
					public void tabulate(List<Serializable> selectedData)
					{

					}

					@Override
					public int deleteValues(Map<Serializable, TimeWindowMap> map)
					{
						return 0;
					}
				});

	    	dlg.addWindowListener(new WindowAdapter()
	    	{
	    		@Override
				public void windowClosing(WindowEvent e)
	    		{
		    		// A null callback is allowed, and then closing does nothing extra.
		    		if (_runFilterDslClose != null)
		    		{
		    			_runFilterDslClose.run();
		    		}
	    		}
	    	});
	    	dlg.setVisible(true);
			});
	    	
		}
	}
}
