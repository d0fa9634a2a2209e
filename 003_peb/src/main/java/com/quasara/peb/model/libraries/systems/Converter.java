/*
 * Converter that reads and writes the wrapped element's fields through reflection, while the
 * attribute mapping itself lives in AbstractConverter.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.AbstractConverter;
import com.quasara.peb.model.core.AbstractElement;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Converter extends AbstractConverter implements Serializable {

  public Converter(AbstractElement element) {
    super(element);
  }

  @Override
  protected Object getFieldElement(Field field) throws IllegalAccessException {
    // Access failures propagate as IllegalAccessException to the inherited conversion code.
    return field.get(element);
  }

  @Override
  protected void setFieldElement(Object value, Field field) throws IllegalAccessException {
    field.set(element, value);
  }

}
