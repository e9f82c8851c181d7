// Replacement for hec.db.CatalogDao, which can't be had: the state and county catalogs of the
// store file (see StoreFile) and the time-zone catalog of the JDK's zones.
package hec.db;

import hec.data.meta.Catalog;

import java.util.Arrays;
import java.util.TimeZone;

public class CatalogDao
{
	private final DataAccessFactory _factory;

	public CatalogDao(DataAccessFactory factory)
	{
		_factory = factory;
	}

	/** Columns state_initial and state_name. */
	public Catalog getStateCatalog() throws DbIoException
	{
		Catalog catalog = new Catalog("state_initial", "state_name");
		_factory.readStore().states.forEach(s -> catalog.addRow((Object[]) s));
		return catalog;
	}

	/** Columns state_initial and county_name. */
	public Catalog getCountyCatalog() throws DbIoException
	{
		Catalog catalog = new Catalog("state_initial", "county_name");
		_factory.readStore().counties.forEach(c -> catalog.addRow((Object[]) c));
		return catalog;
	}

	/** Column time_zone_name: the JDK's zone ids, sorted. */
	public Catalog getTimeZoneCatalog()
	{
		Catalog catalog = new Catalog("time_zone_name");
		String[] ids = TimeZone.getAvailableIDs();
		Arrays.sort(ids);
		for (String id : ids)
		{
			catalog.addRow(id);
		}
		return catalog;
	}
}
