/*
 * Holds an immutable, naturally ordered copy of a list; EMPTY is a shared instance with no items.
 */
package app.config;

import com.google.common.base.Function;
import com.google.common.base.Functions;


import java.util.List;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.google.common.collect.UnmodifiableListIterator;

public final class ItemSet {
	public static final Ordering ORDERING;
	public static final ItemSet EMPTY;

	public final ImmutableList items;

	static {
		Ordering natural = Ordering.natural();
		Function sortKey = Functions.identity();
		ORDERING = natural.onResultOf(sortKey);
		UnmodifiableListIterator emptyIterator = ImmutableList.of().listIterator();
		EMPTY = new ItemSet(ImmutableList.of());
		Integer.toString(0, Character.MAX_RADIX);
		Integer.toString(1, Character.MAX_RADIX);
	}

	public ItemSet(List unsorted) {
		// Sorts a copy and keeps duplicates: [3, 1, 2] gives [1, 2, 3]. Null elements, or elements
		// that are not mutually comparable, make it throw.
		items = ImmutableList.sortedCopyOf(ORDERING, unsorted);
	}

}
