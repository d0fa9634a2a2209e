/*
 * Keeps a table row when the text of one fixed model column contains a match of a regular
 * expression, which is compiled once with the given flags.
 */
package com.quasara.peb.ui.swing.component.data.table.filter;

import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

public class PatternFilter<T extends TableModel> extends RowFilter<T, Integer> {

	private final Pattern pattern;
	private final int column;

	public PatternFilter(final String regularExpr, final int matchFlags, final int column) {
		this.pattern = Pattern.compile(regularExpr, matchFlags);
		this.column = column;
	}

	@Override
	public boolean include(final Entry<? extends T, ? extends Integer> entry) {
		final Object value = entry.getValue(column);
		// A null cell never matches, and find() matches anywhere in the text, so the pattern "ab"
		// keeps a cell reading "cab".
		return value != null && pattern.matcher(value.toString()).find();
	}
}
