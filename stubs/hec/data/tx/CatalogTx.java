// Replacement for hec.data.tx.CatalogTx, which can't be had: a catalog of data sets, each
// DataSetTxTemplate kept under its description (its time-series identifier).
package hec.data.tx;

import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

import java.util.LinkedHashMap;

public class CatalogTx extends LinkedHashMap<TimeSeriesIdentifier, DataSetTxTemplate>
{
}
