/*
 * Stands for a whole imported model element in the tree, with a name built from the element's type
 * label and its own name.
 */
package com.quasara.peb.logic.administrative.document.xml.BIM;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.util.Messages;

/**
 * Tree entry for a whole element (building, volume, zone, sector, part, space or wall).
 */
public class BimImportElement extends AbstractBimImportElement {

    public BimImportElement(AbstractElement abstractElement) {
        super(abstractElement);
    }

    /**
     * The element type label and its name, e.g. "Paroi - North wall".
     */
    @Override
    public String getBimName() {
        // The message key is the simple class name of the model element, such as Paroi, so the
        // label follows the element's concrete class.
        return Messages.getString(getAbstractElement().getClass().getSimpleName()) + " - " + getName();
    }

    /**
     * False for the element's own entry; BimLinkedImportElement answers true.
     */
    public boolean isLinkElement() {
        // The tree uses this flag to tell a wall's own entry from its second entry under another
        // volume.
        return false;
    }
}
