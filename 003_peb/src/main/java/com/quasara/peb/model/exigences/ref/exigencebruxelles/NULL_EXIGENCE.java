/*
 * Placeholder requirement whose only behaviour is setting its type to NULL_EXIGENCE.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;

/**
 * Exigence NULL_EXIGENCE
 */
public class NULL_EXIGENCE extends AbstractExigence {
	public NULL_EXIGENCE() {
	type=Exigence.NULL_EXIGENCE;
	}
}
