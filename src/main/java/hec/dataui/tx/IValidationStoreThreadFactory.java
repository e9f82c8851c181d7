package hec.dataui.tx;

import hec.dataui.tx.awt.ValidationDataSource;

import mil.army.usace.hec.data.timeseries.TimeSeries;

/**
 * Makes the thread that stores a revised series of a ValidationDataSource.
 * @see ValidationStoreThreadUtil#getValidationStoreThreadFactory()
 */
public interface IValidationStoreThreadFactory
{
	/**
	 * @param source the data source to store through
	 * @param data the revised series
	 * @return the thread that stores data when run, or null to store nothing
	 */
	Thread newValidationStoreThread(ValidationDataSource source, TimeSeries data);
}
