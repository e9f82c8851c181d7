// Replacement for rma.swing.event.ReflectMultiListener, which can't be had: one listener for many
// sources that calls, by reflection, the no-argument method named for the event's source.
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

public class ReflectMultiListener implements ActionListener, ItemListener
{
	private final List<Object[]> _entries = new ArrayList<>();

	public ReflectMultiListener()
	{
	}

	/**
	 * Events from source call target.methodName() (a no-argument method of any access).
	 * @return this listener, to be registered on the source
	 */
	public ReflectMultiListener add(Object target, Object source, String methodName)
	{
		_entries.add(new Object[] {target, source, methodName});
		return this;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		dispatch(e.getSource());
	}

	/** A combo box's deselection of the old item is skipped, so one choice makes one call. */
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getSource() instanceof JComboBox && e.getStateChange() != ItemEvent.SELECTED)
			return;
		dispatch(e.getSource());
	}

	private void dispatch(Object source)
	{
		for (Object[] entry : new ArrayList<>(_entries))
		{
			if (entry[1] == source)
				invoke(entry[0], (String) entry[2]);
		}
	}

	private static void invoke(Object target, String name)
	{
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
		{
			Method m;
			try
			{
				m = c.getDeclaredMethod(name);
			}
			catch (NoSuchMethodException e)
			{
				continue;
			}
			try
			{
				m.setAccessible(true);
				m.invoke(target);
				return;
			}
			catch (InvocationTargetException e)
			{
				Throwable t = e.getCause();
				if (t instanceof RuntimeException)
					throw (RuntimeException) t;
				if (t instanceof Error)
					throw (Error) t;
				throw new IllegalStateException(t);
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("No method " + name + "() in " + target.getClass().getName());
	}
}
