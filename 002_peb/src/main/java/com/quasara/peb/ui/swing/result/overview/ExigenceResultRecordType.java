/*
 * The kinds of exigence rows: current, reference and indicative values.
 */
package com.quasara.peb.ui.swing.result.overview;

public enum ExigenceResultRecordType
{
	CURRENT,
	REFERENCE,
	INDICATIVE
}
