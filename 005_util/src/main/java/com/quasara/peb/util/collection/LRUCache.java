/*
 * Map that holds at most capacity entries and evicts the entry least recently read or written.
 */
package com.quasara.peb.util.collection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map bounded to a maximum number of entries. Entries are kept in access order, so when the
 * capacity is exceeded the least recently used entry is dropped.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {

	private final int capacity;

	public LRUCache(int capacity) {
		// The third argument, true, selects access order.
		super(16, 0.75f, true);
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Runs after each insertion: with capacity 2, adding a third key gives size 3, so the
		// eldest entry is dropped.
		return size() > capacity;
	}
}
