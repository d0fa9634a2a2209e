package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;

/**
 * Receives changes made on child elements, by attribute or by field.
 */
public interface IChildObserver extends IContextHolder {

    /**
     * Called when any child of this element is changed
     * @param anAttribute can be null when someone updates a value whithout attribute
     */
    public void notifyChildChanged(AbstractElement child, IElementAttributes anAttribute, Object newValue, Source source);

    /**
     * Variant for changes made through a named field instead of an attribute.
     */
    public void notifyChildChanged(AbstractElement child, String fieldName, Object newValue, Source source);
}
