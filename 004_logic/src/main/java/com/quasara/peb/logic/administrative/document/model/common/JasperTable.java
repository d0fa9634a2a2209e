/*
 * Fixed-size grid of string cells, built line by line so that every cell starts null; setValue
 * writes into a line's array, and getLines wraps that same array as a fixed-size list view without
 * copying it.
 */
package com.quasara.peb.logic.administrative.document.model.common;

import java.util.Arrays;
import java.util.Collection;

public class JasperTable {
	JasperTableLine[] jasperLines;

	public JasperTable(final int nbColumns, final int nbLines) {
		this.jasperLines = new JasperTableLine[nbLines];
		for (int i = 0; i < this.jasperLines.length; i++) {
			this.jasperLines[i] = new JasperTableLine(nbColumns);
		}
	}

	public void setValue(final int lineIndex, final int columnIndex, final String value) {
		this.jasperLines[lineIndex].colunmValues[columnIndex] = value;
	}

	public Collection<JasperTableLine> getLines() {
		return Arrays.asList(this.jasperLines);
	}
}
