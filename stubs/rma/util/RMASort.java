// Replacement for rma.util.RMASort, which can't be had: sorting of a list in place.
package rma.util;

import java.util.Comparator;
import java.util.Vector;

public final class RMASort
{
	private RMASort()
	{
	}

	/** Sorts the vector in place by the items' strings, ignoring case first. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void quickSort(Vector v)
	{
		Comparator<Object> byText = Comparator.comparing(String::valueOf, String.CASE_INSENSITIVE_ORDER);
		v.sort(byText.thenComparing(String::valueOf));
	}
}
