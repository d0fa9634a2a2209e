/*
 * Ties a converter to one field of one class. Construction rejects a null class, a null or blank
 * field name and a null converter. Record equality over all three components is what lets
 * XStreamHelper remove an entry by building an equal one.
 */
package com.quasara.peb.util.xstream;

import com.thoughtworks.xstream.converters.Converter;

public record XStreamLocalConverter(Class clazz, String fieldName, Converter converter) {
    public XStreamLocalConverter(Class clazz, String fieldName, Converter converter) {
        if (clazz == null) {
            throw new IllegalArgumentException("Class must not be null");
        }
        if (fieldName == null || fieldName.isBlank()) {
            throw new IllegalArgumentException("Field name must not be null or blank");
        }
        if (converter == null) {
            throw new IllegalArgumentException("Converter must not be null");
        }
        this.clazz = clazz;
        this.fieldName = fieldName;
        this.converter = converter;
    }
}
