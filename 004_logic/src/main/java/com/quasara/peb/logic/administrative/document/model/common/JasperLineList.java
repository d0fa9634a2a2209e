/*
 * Row of up to four text columns whose first two getters replace a null or empty value with a
 * default before handing it out.
 */
package com.quasara.peb.logic.administrative.document.model.common;

public class JasperLineList {

	private String column1;
	private String column2;
	private String column3;
	private String column4;

	/**
	 * Both defaults start as the empty string and only the three-argument constructor changes
	 * them, so the other constructors show null and empty columns as blank.
	 */
	private String defaultForEmpty = "";
	private String defaultForNull = "";

	public JasperLineList(final String column1, final String column2, final String defaultForEmptyOrNull) {
		this.defaultForNull = defaultForEmptyOrNull;
		this.defaultForEmpty = defaultForEmptyOrNull;
		this.column1 = column1;
		this.column2 = column2;
	}

	public JasperLineList(final String column1, final String column2) {
		this.column1 = column1;
		this.column2 = column2;
	}

	public JasperLineList(final String column1, final String column2, final String column3, final String column4) {
		this.column1 = column1;
		this.column2 = column2;
		this.column3 = column3;
		this.column4 = column4;
	}

	public String getColumn1() {
		return this.getStringForJasper(this.column1);
	}

	public String getColumn2() {
		return this.getStringForJasper(this.column2);
	}

	/**
	 * Null is checked before isEmpty, which would throw on null; with default "-", both null and
	 * "" give "-", while "a" is returned as is.
	 */
	public String getStringForJasper(final String column) {
		if (column == null) {
			return this.defaultForNull;
		} else if (column.isEmpty()) {
			return this.defaultForEmpty;
		}
		return column;
	}

}
