/*
 * Swing table model that shows and edits the data set list held by a DataStatusSummary, reading
 * and writing that object's fields directly instead of keeping rows of its own. Rows match list
 * entries one for one, plus one blank row at the end while insert mode is on. Column order,
 * titles, cell classes and editability all come from the order of the COL constants. Every change
 * to the list is made before the matching table event is fired. Edits and row deletions mark the
 * list as changed and enable the Save menu only when the summary is editable.
 */
package hec.dataui.summary.awt;

import hec.heclib.dss.DSSPathAndFilename;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.ServerInfo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

final class DataStatusTableModel extends AbstractTableModel {

    /**
     * Owner of the list, the insert-mode flag, the editable flag and the changed flag, all shared
     * with the summary window.
     */
    private final DataStatusSummary _dataStatusSummary;

    DataStatusTableModel(DataStatusSummary dataStatusSummary) {
        _dataStatusSummary = dataStatusSummary;
    }

    /**
     * Only the Data Set column is editable, so every edit here is treated as a new name for the
     * row. A name typed on the extra insert-mode row, or on an inserted row, is read as a line of a
     * list file.
     */
    public void setValueAt(Object o, int row, int column) {
        // The cast holds because the only editable column has String as its class.
        String name = ((String) o).trim();
        if (row < _dataStatusSummary._dataSetList.size()) {
            if (name.isEmpty()) {
                _dataStatusSummary._dataSetList.remove(row);
                fireTableRowsDeleted(row, row);
            } else {
                DataSetInfo info = _dataStatusSummary._dataSetList.get(row);
                if (info.getPathname().isEmpty()) {
                    // A row made by Insert Row(s) holds no data set yet: the name is read as a line
                    // of a list file, as on the insert-mode row.
                    _dataStatusSummary._dataSetList.set(row, DataSetInfoParser.parseDataSetList(List.of(name)).get(0));
                } else {
                    // Renaming keeps the entry's type and data source; only its name changes.
                    info.setName(name);
                }
                fireTableRowsUpdated(row, row);
            }
        } else if (!name.isEmpty()) {
            // An edit past the end of the list can only be on the insert-mode row. Insert mode
            // stays on, so a fresh blank row appears below the new entry. The whole table is
            // refreshed because the row count has grown.
            _dataStatusSummary._dataSetList.addAll(DataSetInfoParser.parseDataSetList(List.of(name)));
            fireTableDataChanged();
        }
        // This runs even when nothing changed, for example when a blank name is typed on the
        // insert-mode row.
        _dataStatusSummary._dataListChanged = true;
        _dataStatusSummary.getSaveMenu().setEnabled(_dataStatusSummary._editable);
    }

    public int getColumnCount() {
        return COL.values().length;
    }

    public int getRowCount() {
        if (_dataStatusSummary._insertMode) {
            return _dataStatusSummary._dataSetList.size() + 1;
        } else {
            return _dataStatusSummary._dataSetList.size();
        }
    }

    public Object getValueAt(int row, int column) {
        COL col = COL.values()[column];

        // The insert-mode row gives empty strings for the text columns and empty labels for the
        // label columns, so each value matches its column class.
        if (row >= _dataStatusSummary._dataSetList.size()) {
            if (col == COL.DATA_SET_COL ||
                    col == COL.DATA_SOURCE_COL) {
                return "";
            } else {
                return new JLabel("");
            }
        }

        DataSetInfo dataSetInfo = _dataStatusSummary._dataSetList.get(row);
        Object retval = null;

        switch (col) {
            case DATA_SOURCE_COL:
                retval = dataSetInfo.getDataSourceName();
                break;
            case DATA_SET_COL:
                retval = dataSetInfo.getPathname();
                break;
            case QUALITY_COL:
                retval = new JLabel(dataSetInfo.getQualityColorBar());
                break;
            case MISSING_COL:
                retval = createMissingLabel(dataSetInfo);
                break;
            case LAST_VAL_COL:
                retval = createLastValLabel(dataSetInfo);
                break;
            default:
                break;
        }

        return retval;
    }

    /**
     * Stays blank until data has been retrieved. A defined last time is shown in blue when the
     * entry is the earliest one; with no last time the cell reads "-- No Data --" in red.
     */
    private Object createLastValLabel(DataSetInfo dataSetInfo) {
        JLabel label = new JLabel("");
        if (dataSetInfo.getDataRetrieved()) {
            if (dataSetInfo.getLastTime().isDefined()) {
                label.setText(dataSetInfo.getLastTime().toString(14));
                if (dataSetInfo.isEarliest()) {
                    label.setForeground(Color.blue);
                }
            } else {
                label.setText("-- No Data --");
                label.setForeground(Color.red);
            }
        }
        return label;
    }

    /**
     * The count is shown only when a last time exists. With no last time every value counts as
     * missing, so the cell shows "All" in red.
     */
    private JLabel createMissingLabel(DataSetInfo dataSetInfo) {
        JLabel label = new JLabel("");
        if (dataSetInfo.getDataRetrieved()) {
            if (dataSetInfo.getLastTime().isDefined()) {
                label.setText(Integer.toString(dataSetInfo.getNumberMissing()));
            } else {
                label.setForeground(Color.red);
                label.setText("All");
            }
        }
        return label;
    }

    public Class<?> getColumnClass(int column) {
        return COL.values()[column]._columnClass;
    }

    public String getColumnName(int column) {
        return COL.values()[column]._name;
    }

    /**
     * A cell is editable only when both the summary and the column allow it.
     */
    public boolean isCellEditable(int row, int column) {
        return _dataStatusSummary._editable && COL.values()[column]._editable;
    }

    /**
     * With no selection, insert mode is turned on first so that getRowCount already includes the
     * new row. Example: with 3 entries, the event reports row 3.
     */
    public void insertRows(int[] rows) {
        if (rows.length == 0) {
            _dataStatusSummary._insertMode = true;
            fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
        } else {
            // The entries are collected before anything is inserted, because each insert shifts
            // the indexes of the later rows. Example: selecting rows 1 and 2 of [A,B,C] gives
            // [A,_,B,_,C]. Selecting the last entry also turns on insert mode, and selected rows
            // past the end add nothing.
            List<DataSetInfo> insertPosition = new ArrayList<>();
            for (int row : rows) {
                if (row < _dataStatusSummary._dataSetList.size()) {
                    DataSetInfo info = _dataStatusSummary._dataSetList.get(row);
                    insertPosition.add(info);
                }
                if (row == _dataStatusSummary._dataSetList.size() - 1) {
                    _dataStatusSummary._insertMode = true;
                }
            }

            for (DataSetInfo dataSetInfo : insertPosition) {
                int loc = _dataStatusSummary._dataSetList.indexOf(dataSetInfo);
                // When inserting a new row, just create a default DataSetInfo.DssDataSetInfo for now.
                _dataStatusSummary._dataSetList.add(loc, new DataSetInfo.DssDataSetInfo(new DSSPathAndFilename()));
            }
            fireTableDataChanged();
        }
    }

    /**
     * With no selection, all entries with a blank pathname are removed and insert mode is turned
     * off. If insert mode was off and there are no blank entries, it returns -1 and leaves the
     * changed flag alone; otherwise it returns 0.
     */
    public int deleteRows(int[] rows) {
        List<DataSetInfo> toDelete = new ArrayList<>();
        if (rows.length == 0) {
            for (DataSetInfo info : _dataStatusSummary._dataSetList) {
                if (info.getPathname().length() == 0) {
                    toDelete.add(info);
                }
            }
            if (_dataStatusSummary._insertMode) {
                _dataStatusSummary._insertMode = false;
            } else if (toDelete.isEmpty()) {
                return -1;
            }
        }

        for (int row : rows) {
            if (row < _dataStatusSummary._dataSetList.size()) {
                DataSetInfo info = _dataStatusSummary._dataSetList.get(row);
                toDelete.add(info);
            } else {
                _dataStatusSummary._insertMode = false;
            }
        }

        // Entries are removed by object rather than by index, so earlier removals cannot shift the
        // targets.
        for (DataSetInfo dataSetInfo : toDelete) {
            _dataStatusSummary._dataSetList.remove(dataSetInfo);
        }
        _dataStatusSummary._dataListChanged = true;
        _dataStatusSummary.getSaveMenu().setEnabled(_dataStatusSummary._editable);
        fireTableDataChanged();
        return 0;
    }

    /**
     * Only Data Source cells get a value: the file location for DSS entries, or the server URL for
     * CWMS entries, or "" when there is no source or no server info. All other cells give null.
     */
    String getToolTipText(int row, int column) {
        String retval = null;
        if (COL.values()[column] == COL.DATA_SOURCE_COL && row >= 0 && row < _dataStatusSummary._dataSetList.size()) {
            DataSetInfo dataSetInfo = _dataStatusSummary._dataSetList.get(row);
            if (dataSetInfo instanceof DataSetInfo.DssDataSetInfo) {
                retval = ((DataSetInfo.DssDataSetInfo) dataSetInfo).getDataSourceLocation();
            } else if (dataSetInfo instanceof DataSetInfo.CwmsDataSetInfo) {
                DataSetInfo.CwmsDataSetInfo cwmsDataSetInfo = (DataSetInfo.CwmsDataSetInfo) dataSetInfo;
                Optional<CwmsAuthenticationSource> cwmsAuthenticationSource = cwmsDataSetInfo.getCwmsAuthenticationSource();
                retval = cwmsAuthenticationSource.map(CwmsAuthenticationSource::getServerInfo)
                        .map(ServerInfo::getUrl)
                        .orElse("");
            }
        }
        return retval;
    }

    /**
     * Columns for the table model.
     */
    enum COL {
        /**
         * Each constant's place in this list is its column index, because every lookup goes
         * through values()[column]. Reordering the constants reorders the columns.
         */
        DATA_SOURCE_COL("Data Source", String.class, false),
        DATA_SET_COL("Data Set", String.class, true),
        QUALITY_COL("Quality Color Bar", JLabel.class, false),
        MISSING_COL("Missing", JLabel.class, false),
        LAST_VAL_COL("Time of Last Value", JLabel.class, false);

        private String _name;
        private Class<?> _columnClass;
        private boolean _editable;

        COL(String name, Class<?> columnClass, boolean editable) {
            this._name = name;
            this._columnClass = columnClass;
            this._editable = editable;
        }
    }
}
