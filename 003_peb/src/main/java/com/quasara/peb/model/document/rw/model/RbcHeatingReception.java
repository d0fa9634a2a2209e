/*
 * Maps each heating-reception state to the short text code returned by getCode; the not-applicable
 * state uses "-" instead of a word.
 */
package com.quasara.peb.model.document.rw.model;

public enum RbcHeatingReception {

    HEATING_RECEPTION_NOT_PRESENT("NOT_PRESENT"),
    HEATING_RECEPTION_NOT_CONFORM("NOT_CONFORM"),
    HEATING_RECEPTION_CONFORM("CONFORM"),
    HEATING_RECEPTION_SEVERAL("SEVERAL"),
    HEATING_RECEPTION_NOT_APPLICABLE("-");

    String code;

    RbcHeatingReception(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
