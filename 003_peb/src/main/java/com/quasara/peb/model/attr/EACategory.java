package com.quasara.peb.model.attr;

/**
 * Categories for the EA attributes
 */
public enum EACategory {
    /**
     * Undefined category
     */
    UNDEFINED,
    /**
     * Ventilation
     */
    VENTILATION,
    /**
     * Heatings
     */
    HEATING,
    /**
     * Coolings
     */
    COOLING
}
