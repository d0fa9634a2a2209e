package com.quasara.peb;

/**
 * Selects how a field's value is produced for PEB.
 */
public enum MappingType {
    /**
     * map the field using the simple text mode to PEB
     */
    NORMAL_MAPPING,
    /**
     * map the field using the attributeToSetFunction's result to PEB
     */
    FUNCTION_MAPPING;

}
