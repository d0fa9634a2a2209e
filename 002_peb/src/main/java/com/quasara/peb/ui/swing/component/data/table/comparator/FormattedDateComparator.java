/*
 * Parses each cell's text back into a Date through DateUtil.getOriginDate and compares the
 * results. nullsFirst puts a null cell, or a text for which the parser returns null, before every
 * date, and two such cells compare equal.
 */
package com.quasara.peb.ui.swing.component.data.table.comparator;

import com.quasara.peb.util.DateUtil;

import java.util.Comparator;
import java.util.Date;

/**
 * Sorts cells holding dates formatted by {@link DateUtil#getFormattedDate(Date)} in date order.
 * Missing or unreadable dates come first.
 */
public class FormattedDateComparator implements Comparator<Object> {

	private static final Comparator<Date> DATES = Comparator.nullsFirst(Comparator.naturalOrder());

	@Override
	public int compare(final Object o1, final Object o2) {
		return DATES.compare(toDate(o1), toDate(o2));
	}

	private static Date toDate(final Object value) {
		return value == null ? null : DateUtil.getOriginDate(value.toString());
	}
}
