/*
 * Binds the reflection hooks of AbstractConverter to one AbstractElement, reading and writing
 * field values directly on that instance.
 */
package com.quasara.peb.model.core.systems.tech;

import com.quasara.peb.model.AbstractConverter;
import com.quasara.peb.model.core.AbstractElement;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Converter extends AbstractConverter implements Serializable {



    public Converter(AbstractElement element) {
        // The inherited element is set here so every later field get and set targets this
        // instance.
        this.element = element;
    }

    @Override
    protected Object getFieldElement(Field field) throws IllegalAccessException {
        // An IllegalAccessException from an inaccessible field is passed on to the caller.
        return field.get(element);
    }

    @Override
    protected void setFieldElement(Object value, Field field) throws IllegalAccessException {
        field.set(element, value);
    }
}
