package hec.dataui.meta;

import hec.data.meta.Catalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * A combo box model over one column of a catalog.
 */
public class CatalogComboBoxModel extends AbstractListModel<Object> implements ComboBoxModel<Object>
{
    private static final long serialVersionUID = 1L;
    /**
     * The blank entry put first when includeUndef is set; it is not pruned, because pruneNulls
     * only checks catalog values.
     */
    static final String UNDEFINED = "";

    private final List<Object> _items = new ArrayList<>();
    private final boolean _allowItemNotInList;
    private Object _selectedItem;

    /**
     * @param catalog the catalog whose values are listed
     * @param column the catalog column to list
     * @param includeUndef puts an undefined (blank) entry first
     * @param pruneNulls drops null and empty values
     * @param allowItemNotInList lets setSelectedItem take a value that is not in the list
     */
    public CatalogComboBoxModel(Catalog catalog, int column, boolean includeUndef, boolean pruneNulls,
            boolean allowItemNotInList)
    {
        _allowItemNotInList = allowItemNotInList;
        if (includeUndef)
        {
            _items.add(UNDEFINED);
        }
        for (int row = 0; row < catalog.getRowCount(); row++)
        {
            Object value = catalog.getValueAt(row, column);
            // Whitespace-only values count as empty and are dropped too.
            if (pruneNulls && (value == null || value.toString().trim().isEmpty()))
            {
                continue;
            }
            _items.add(value);
        }
    }

    @Override
    public int getSize()
    {
        return _items.size();
    }

    @Override
    public Object getElementAt(int index)
    {
        // Returns null rather than throwing for an index outside the list, -1 included.
        return index >= 0 && index < _items.size() ? _items.get(index) : null;
    }

    @Override
    public Object getSelectedItem()
    {
        return _selectedItem;
    }

    /**
     * Selects the item; a value that is not in the list is ignored unless the model allows it.
     */
    @Override
    public void setSelectedItem(Object item)
    {
        // Null is always accepted, which clears the selection; re-selecting the current item fires
        // nothing.
        if (Objects.equals(item, _selectedItem)
                || (item != null && !_allowItemNotInList && !_items.contains(item)))
        {
            return;
        }
        _selectedItem = item;
        // Indexes -1, -1 mark a selection change rather than a change to the list's contents.
        fireContentsChanged(this, -1, -1);
    }
}
