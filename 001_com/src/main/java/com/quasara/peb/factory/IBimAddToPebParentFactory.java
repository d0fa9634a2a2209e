package com.quasara.peb.factory;

import com.quasara.peb.model.core.AbstractElement;

/**
 * Attaches a converted element under its converted parent; the implementation decides which pairs
 * are supported.
 */
public interface IBimAddToPebParentFactory {

    /**
     * Add bim object in peb (allow flexibility into hierarchque)
     *
     * @param parent     parent (XML bim item converted into PEB item)
     * @param element    peb element
     */
    void addItem(AbstractElement parent, AbstractElement element);
}
