// Replacement for rma.swing.RmaJComboBox, which can't be had: a JComboBox that can add an item
// only when it is absent, and let the user type new entries.
package rma.swing;

import java.util.Objects;

import javax.swing.JComboBox;

public class RmaJComboBox<E> extends JComboBox<E>
{
	public RmaJComboBox()
	{
	}

	public RmaJComboBox(E[] items)
	{
		super(items);
	}

	/** Adds the item unless an equal one is in the list already. */
	public void addItemExclusive(E item)
	{
		for (int i = 0; i < getItemCount(); i++)
		{
			if (Objects.equals(getItemAt(i), item))
				return;
		}
		addItem(item);
	}

	/** True lets the user type an entry that isn't in the list. */
	public void setModifiable(boolean modifiable)
	{
		setEditable(modifiable);
	}
}
