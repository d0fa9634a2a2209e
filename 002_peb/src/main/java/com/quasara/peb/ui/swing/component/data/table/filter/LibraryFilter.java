package com.quasara.peb.ui.swing.component.data.table.filter;

import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

public class LibraryFilter {

	private final Integer column;

	private String pattern;

	private final boolean caseSensitive;

	private final boolean strictPattern;

	private final Predicate<Object> checkBoxFilter;

	/**
	 * Every character outside this class gets a backslash in front of it, "*" and "?" included.
	 */
	private static final Pattern escaper = Pattern.compile("([^a-zA-Z0-9])");

	/**
	 * Pattern.CASE_INSENSITIVE matches case only for ASCII letters unless UNICODE_CASE is also
	 * set.
	 */
	private int getRegexpFlags() {
		return caseSensitive ? 0 : Pattern.CASE_INSENSITIVE;
	}

	/**
	 * Escapes the text, then widens lowercase a, e, i, o, u and c to their accented forms and
	 * turns the wildcards into regex: "?" becomes ".?" and "*" becomes ".*". The pattern field
	 * keeps the text as typed. A null pattern throws NullPointerException at escaping.
	 */
	private String getPatternExtended() {
		// Accent classes are inserted after escaping, so their brackets stay a class. Only
		// lowercase letters are widened; uppercase input is left as typed.
		String pattern = escapeRE(this.pattern);
		pattern = pattern.replace("a", "[aàäâ]");
		pattern = pattern.replace("e", "[eéèëê]");
		pattern = pattern.replace("i", "[iîï]");
		pattern = pattern.replace("o", "[oôö]");
		pattern = pattern.replace("u", "[uûü]");
		pattern = pattern.replace("c", "[cç]");
		// escapeRE has turned "?" into "\?", so the escaped form is what gets replaced here.
		pattern = pattern.replace("\\?", ".?");
		pattern = pattern.replace("\\*", ".*");
		return pattern;
	}

	public static String escapeRE(final String sRegex) {
		return escaper.matcher(sRegex).replaceAll("\\\\$1");
	}

	/**
	 * With a column set, only that column is matched and the checkbox predicate is not used.
	 * Without one, all columns from 0 to columnTotal - 1 are searched and every non-null cell must
	 * pass the predicate.
	 */
	public RowFilter<TableModel, Integer> getRealSwingFilter(final int columnTotal) {
		// A strict pattern goes to the regex compiler exactly as given.
		final String myPattern = strictPattern ? this.pattern : getPatternExtended();
		if (this.column != null) {
			return new PatternFilter<>(myPattern, getRegexpFlags(), this.column);
		} else {
			return new RowPatternFilter<>(myPattern, getRegexpFlags(), columnTotal, checkBoxFilter);
		}
	}

	public Pattern getPattern() {
		return Pattern.compile(strictPattern ? this.pattern : getPatternExtended(), getRegexpFlags());
	}

	private static Predicate<Object> defaultCheckBoxFilter() {
		return object -> true;
	}

	// ###########################################################
	// LOMBOK GENERATION

	public static LibraryFilterBuilder builder() {
		return new LibraryFilterBuilder();
	}

	public LibraryFilter(final Integer column, final String pattern, final boolean caseSensitive, final boolean strictPattern,
			final Predicate<Object> checkBoxFilter) {
		super();
		this.column = column;
		this.pattern = pattern;
		this.caseSensitive = caseSensitive;
		this.strictPattern = strictPattern;
		this.checkBoxFilter = checkBoxFilter;
	}

	public Integer getColumn() {
		return column;
	}

	public Predicate<Object> getCheckBoxFilter() {
		return checkBoxFilter;
	}

	public static class LibraryFilterBuilder {
		private Integer column;
		private String pattern;
		private boolean caseSensitive;
		private boolean strictPattern;
		/**
		 * Tracks whether checkBoxFilter() was called, so an explicit null is kept as null.
		 */
		private boolean checkBoxFilterSet;
		private Predicate<Object> checkBoxFilterValue;

		LibraryFilterBuilder() {
		}

		public LibraryFilterBuilder column(final Integer column) {
			this.column = column;
			return this;
		}

		public LibraryFilterBuilder pattern(final String pattern) {
			this.pattern = pattern;
			return this;
		}

		public LibraryFilterBuilder caseSensitive(final boolean caseSensitive) {
			this.caseSensitive = caseSensitive;
			return this;
		}

		public LibraryFilterBuilder strictPattern(final boolean strictPattern) {
			this.strictPattern = strictPattern;
			return this;
		}

		public LibraryFilterBuilder checkBoxFilter(final Predicate<Object> checkBoxFilter) {
			this.checkBoxFilterValue = checkBoxFilter;
			this.checkBoxFilterSet = true;
			return this;
		}

		public LibraryFilter build() {
			Predicate<Object> checkBoxFilter = this.checkBoxFilterValue;
			// If no predicate was given, the default accepts every value.
			if (!this.checkBoxFilterSet) {
				checkBoxFilter = defaultCheckBoxFilter();
			}
			return new LibraryFilter(column, pattern, caseSensitive, strictPattern, checkBoxFilter);
		}

		@Override
		public String toString() {
			return "LibraryFilter.LibraryFilterBuilder(column=" + this.column + ", pattern=" + this.pattern + ", caseSensitive="
					+ this.caseSensitive + ", strictPattern=" + this.strictPattern + ", checkBoxFilter$value=" + this.checkBoxFilterValue
					+ ")";
		}
	}

}
