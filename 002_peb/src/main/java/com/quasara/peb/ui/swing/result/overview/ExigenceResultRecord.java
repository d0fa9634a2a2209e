/*
 * One exigence table row: a label, a display value, the exigence and the row kind.
 */
package com.quasara.peb.ui.swing.result.overview;

import com.quasara.peb.model.exigences.ref.AbstractExigence;

public record ExigenceResultRecord(
		String name,
		String value,
		AbstractExigence exigence,
		ExigenceResultRecordType type)
{
}
