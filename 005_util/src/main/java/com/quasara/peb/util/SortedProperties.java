/*
 * Properties whose key listing and entry set come out sorted by the text of each key, so
 * Properties.store writes entries in a fixed order.
 */
package com.quasara.peb.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Properties written to file with their keys in alphabetical order, so saved files stay stable
 * and easy to compare.
 */
public class SortedProperties extends Properties {

	public SortedProperties() {
		super();
	}

	public SortedProperties(Properties defaults) {
		super(defaults);
	}

	@Override
	public synchronized Enumeration<Object> keys() {
		// Keys are compared by their String.valueOf text, so keys that are not strings sort as
		// well.
		TreeSet<Object> sorted = new TreeSet<>(Comparator.comparing(String::valueOf));
		sorted.addAll(super.keySet());
		return Collections.enumeration(sorted);
	}

	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		// Properties.store iterates over entrySet, so the order given here is the file order.
		TreeSet<Map.Entry<Object, Object>> sorted = new TreeSet<>(Comparator.comparing(e -> String.valueOf(e.getKey())));
		sorted.addAll(super.entrySet());
		// The sorted set is a fresh copy, so adding to it or removing from it leaves the
		// properties unchanged.
		return Collections.synchronizedSet(sorted);
	}
}
