/*
 * Keeps a table row when any of its first columnCount cells matches a regular expression, while
 * every non-null cell must also pass the checkbox predicate.
 */
package com.quasara.peb.ui.swing.component.data.table.filter;

import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

public class RowPatternFilter<T extends TableModel> extends RowFilter<T, Integer> {

	private final Pattern pattern;
	private final int columnCount;
	private final Predicate<Object> checkboxFilter;

	public RowPatternFilter(final String regularExpr, final int matchFlags, final int columnCount, final Predicate<Object> checkboxFilter) {
		this.pattern = Pattern.compile(regularExpr, matchFlags);
		this.columnCount = columnCount;
		this.checkboxFilter = checkboxFilter;
	}

	@Override
	public boolean include(final Entry<? extends T, ? extends Integer> entry) {
		boolean patternFound = false;
		for (int column = 0; column < columnCount; column++) {
			final Object value = entry.getValue(column);
			if (value != null) {
				// A single non-null cell that fails the predicate rejects the row at once, even if
				// an earlier cell already matched.
				if (!checkboxFilter.test(value)) {
					return false;
				}
				if (pattern.matcher(value.toString()).find()) {
					patternFound = true;
				}
			}
		}
		// Null cells are skipped, so a row whose cells are all null, or a columnCount of zero,
		// leaves the row out.
		return patternFound;
	}
}
