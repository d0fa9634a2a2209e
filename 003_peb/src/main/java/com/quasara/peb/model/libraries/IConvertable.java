/*
 * Declares an element-attribute container that can convert in both directions, between
 * toAttributes and toFields, and exposes its converter and a set of converted attributes.
 */
package com.quasara.peb.model.libraries;

import com.quasara.peb.model.IConverter;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.ElementAttributeContainer;

import java.util.Set;

public interface IConvertable extends ElementAttributeContainer {

    void toAttributes();

    void toFields();

    IConverter getConverter();

    Set<IElementAttributes> getConvertedAttributes();

}
