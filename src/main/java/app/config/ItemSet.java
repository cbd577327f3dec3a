package app.config;

import functions.SortKeyFunction;

import util.PlatformUtil;

import java.util.List;

import collections.ArrayFrozenList;
import collections.FrozenList;
import collections.FrozenListIterator;
import collections.KeyedOrdering;
import collections.NaturalOrder;

public final class ItemSet {
	public static final KeyedOrdering ORDERING;
	public static final ItemSet EMPTY;

	public final ArrayFrozenList items;

	static {
		NaturalOrder natural = NaturalOrder.INSTANCE;
		SortKeyFunction sortKey = new SortKeyFunction(18);
		ORDERING = new KeyedOrdering(sortKey, natural);
		FrozenListIterator emptyIterator = FrozenList.EMPTY_ITERATOR;
		EMPTY = new ItemSet(ArrayFrozenList.EMPTY);
		PlatformUtil.keyFor(0);
		PlatformUtil.keyFor(1);
	}

	public ItemSet(List unsorted) {
		items = FrozenList.sortedCopyOf(ORDERING, unsorted);
	}

}
