/*
 * Ties one attribute definition to the imported element that carries its new value. The value
 * columns are both read by that attribute's name: the new value from the imported element, the old
 * one from the project element set afterwards. An attribute entry shows its label in the name
 * column.
 */
package com.quasara.peb.logic.administrative.document.xml.BIM;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;

import lombok.NonNull;

/**
 * Tree entry for one attribute that the BIM import set on an element. In the CHANGE tree it also
 * holds the project element whose value the import replaces.
 */
public class BimImportAttribute extends AbstractBimImportElement {

    private final IElementAttributes bimAttribute;
    private AbstractElement oldAbstractElement;

    public BimImportAttribute(AbstractElement abstractElement, @NonNull IElementAttributes bimAttribute) {
        super(abstractElement);
        this.bimAttribute = bimAttribute;
    }

    @Override
    public String getBimName() {
        return bimAttribute.getAttribLabel();
    }

    /**
     * The imported value, formatted as the model shows it (rounded numbers, option labels).
     */
    @Override
    public String getBimValue() {
        // Reads from the imported element given to the constructor, not from the project element.
        return getAbstractElement().getAttributeEmptyDefault(bimAttribute.getName());
    }

    /**
     * The project's current value; empty when there is no project element, as in the ADD and DELETE
     * trees.
     */
    @Override
    public String getBimValueOld() {
        // Looks up the same attribute name on the project element, so that both columns of a row
        // show the same attribute.
        return oldAbstractElement == null ? "" : oldAbstractElement.getAttributeEmptyDefault(bimAttribute.getName());
    }

    public IElementAttributes getBimAttribute() {
        return bimAttribute;
    }

    public AbstractElement getOldAbstractElement() {
        return oldAbstractElement;
    }

    /**
     * Set after construction. Until it is called, the old-value column stays empty.
     */
    public void setOldAbstractElement(AbstractElement oldAbstractElement) {
        this.oldAbstractElement = oldAbstractElement;
    }
}
