/*
 * Decides, for a model element and attribute, whether a value may be imported and which element
 * receives it.
 */
package com.quasara.peb.services;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;

public interface IBimFilterService {
    boolean isAllowedForImport(AbstractElement element, IElementAttributes attribute);

    AbstractElement getElementToSetAttributeOn(AbstractElement element, IElementAttributes attribute);
}
