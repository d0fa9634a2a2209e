/*
 * One table line whose cells getColumn reads by a column index passed as a decimal string, so "2"
 * reads the third cell.
 */
package com.quasara.peb.logic.administrative.document.model.common;

public class JasperTableLine {
	public String[] colunmValues;

	public String[] getColunmValues() {
		return this.colunmValues;
	}

	public JasperTableLine(final int nbColumns) {
		this.colunmValues = new String[nbColumns];
	}

	public String getColumn(final String col) {
		return this.colunmValues[Integer.parseInt(col)];
	}

}
