package hec.dataui.summary.awt;

import com.google.common.flogger.FluentLogger;

import hec.db.DataAccessFactory;
import hec.db.DbException;
import hec.db.cwms.CwmsCatalogDao;
import hec.db.cwms.DataAccessKey;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.ui.browser.IBrowserFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

/**
 * Browses the time-series catalog of a database or REST data source; the series the user picks
 * are added to the summary's list with the source and its office.
 */
final class CwmsVueDataBrowser
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	private final DataBrowser.Callback _callback;
	private final DataAccessFactory _dataAccessFactory;
	private final CwmsAuthenticationSource _authenticationSource;
	private List<DataSetInfo.CwmsDataSetInfo> _dataSetList = new ArrayList<>();

	CwmsVueDataBrowser(DataBrowser.Callback callback, DataAccessFactory dataAccessFactory,
			CwmsAuthenticationSource authenticationSource)
	{
		_callback = callback;
		_dataAccessFactory = dataAccessFactory;
		_authenticationSource = authenticationSource;
	}

	/**
	 * Sets the list's current database rows; those of this source are shown selected.
	 */
	void setDataSetList(List<DataSetInfo.CwmsDataSetInfo> dataSetList)
	{
		_dataSetList = dataSetList;
	}

	/**
	 * Shows the source's catalog.
	 * @return the open browser window, or null when the catalog can't be read
	 */
	IBrowserFactory browse()
	{
		// Read once per browse; every pick from this window gets this office.
		String officeId = _authenticationSource.getOfficeId();
		List<String> names;
		// The key is closed when the catalog query ends, whether or not it succeeds.
		try(DataAccessKey key = _dataAccessFactory.getDataAccessKey("DataStatusSummary"))
		{
			List<TimeSeriesIdentifier> catalog = _dataAccessFactory.getDao(CwmsCatalogDao.class)
					.getTimeSeriesIdentifierCatalog(key, "*", null, null, null, null, officeId);
			names = catalog.stream().map(TimeSeriesIdentifier::getTimeSeriesId).collect(Collectors.toList());
		}
		catch(DbException e)
		{
			LOGGER.atWarning().withCause(e).log("Unable to read the catalog of " + _authenticationSource);
			JOptionPane.showMessageDialog(null, "Unable to read the catalog of "
					+ _authenticationSource.getDisplayName() + ":\n" + e.getMessage(), "", JOptionPane.WARNING_MESSAGE);
			// The user has already been warned, so callers only need to check for null.
			return null;
		}
		List<String> listed = _dataSetList.stream()
				.filter(d -> d.getCwmsAuthenticationSource().map(_authenticationSource::equals).orElse(true))
				.map(DataSetInfo.CwmsDataSetInfo::getPathname)
				.collect(Collectors.toList());
		// Names are matched case-insensitively against the catalog to preselect rows already
		// listed.
		return LocalDssDataBrowser.showPicker("Browse " + _authenticationSource.getDisplayName(), names, listed,
				picked -> _callback.dataSetInfoAdded(picked.stream()
						.map(id -> new DataSetInfo.CwmsDataSetInfo(id, _authenticationSource, officeId))
						.collect(Collectors.toList())));
	}
}
