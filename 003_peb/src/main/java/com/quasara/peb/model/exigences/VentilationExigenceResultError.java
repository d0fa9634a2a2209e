/*
 * Codes recording why a ventilation flow failed its check.
 */
package com.quasara.peb.model.exigences;

public enum VentilationExigenceResultError {
    BELOW_MINIMUM,
    ABOVE_MAXIMUM,
    MORE_EXTRACTION_THAN_SUPPLY
}
