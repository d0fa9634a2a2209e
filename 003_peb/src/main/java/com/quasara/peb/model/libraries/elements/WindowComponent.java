/*
 * Element contract giving the owning window and the attributes that stay enabled while the wall is
 * grouped.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.IElement;

import java.util.List;

public interface WindowComponent extends IElement {

    Window getWindow();

    List<IElementAttributes> getEnabledWhenParoiInGroup() ;
}
