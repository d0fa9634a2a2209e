package com.quasara.peb.model.libraries.elements;

/**
 * Tells which source a thermal resistance link for an unventilated air space points into.
 */
public enum ResThermiqueUnventilatedAirSpaceOrigin {
    CSTC_1,
    RES_THERMIQUE_UNVENTILATED_AIR_SPACE // linked from Resistance Thermique Tool
}
