// Replacement for hec.db.cwms.CwmsCatalogDao, which can't be had: the time-series catalog of the
// store file (hec.db.StoreFile) of a DataAccessFactory.
package hec.db.cwms;

import hec.db.DataAccessFactory;
import hec.db.DbIoException;
import hec.db.StoreFile;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

public class CwmsCatalogDao
{
	private final DataAccessFactory _factory;

	public CwmsCatalogDao(DataAccessFactory factory)
	{
		_factory = factory;
	}

	/**
	 * The identifiers (with their offices) of the stored series that match the subselect, ignoring
	 * case; * and ? in it stand for any text and any one character, null matches all. The location
	 * and time-series categories and groups are not kept by the store (the callers pass null); an
	 * office limits the catalog to that office.
	 */
	public List<TimeSeriesIdentifier> getTimeSeriesIdentifierCatalog(DataAccessKey key, String tsSubselect,
			String locationCategory, String locationGroup, String tsCategory, String tsGroup, String officeId)
			throws DbIoException
	{
		StringBuilder regex = new StringBuilder();
		for (char c : (tsSubselect == null ? "*" : tsSubselect).toCharArray())
		{
			regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		}
		Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		List<TimeSeriesIdentifier> catalog = new ArrayList<>();
		for (StoreFile.Series s : _factory.readStore().series)
		{
			if (pattern.matcher(s.id).matches() && (officeId == null || officeId.equalsIgnoreCase(s.office)))
			{
				catalog.add(CwmsTimeSeriesDao.withOffice(s.id, s.office));
			}
		}
		return catalog;
	}
}
