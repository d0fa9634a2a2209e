/*
 * Names one field of a class to leave out of the XStream setup; a null class, or a null, empty or
 * whitespace-only name, throws IllegalArgumentException.
 */
package com.quasara.peb.util.xstream;

public record XStreamFieldToOmit(Class clazz, String fieldName) {
    public XStreamFieldToOmit(Class clazz, String fieldName) {
        if (clazz == null) {
            throw new IllegalArgumentException("Class must not be null");
        }
        if (fieldName == null || fieldName.isBlank()) {
            throw new IllegalArgumentException("Field name must not be null or blank");
        }
        this.clazz = clazz;
        this.fieldName = fieldName;
    }
}
