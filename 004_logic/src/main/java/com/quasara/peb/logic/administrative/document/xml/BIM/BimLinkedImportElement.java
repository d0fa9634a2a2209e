/*
 * Gives a wall shared by two volumes a second tree entry that forwards all four selection
 * accessors to the wall's own entry.
 */
package com.quasara.peb.logic.administrative.document.xml.BIM;

import com.quasara.peb.model.core.Paroi;

/**
 * Second entry of a wall shared by two volumes, shown under the other volume. It has no check state
 * of its own: it shows and sets the state of the wall's own entry, so both entries always agree and
 * BimImportModel only needs to read the wall's own entry.
 */
public class BimLinkedImportElement extends BimImportElement {

    /**
     * The wall's own entry, which every selection call is forwarded to.
     */
    private final BimImportElement linkedElement;

    public BimLinkedImportElement(Paroi paroi, BimImportElement linkedElement) {
        // The same wall is passed, so this entry shows the same element and name as the entry it
        // mirrors.
        super(paroi);
        this.linkedElement = linkedElement;
    }

    @Override
    public boolean isLinkElement() {
        return true;
    }

    @Override
    public SelectionState getSelectionState() {
        return linkedElement.getSelectionState();
    }

    @Override
    public void setSelectionState(SelectionState selectionState) {
        // Setting the state here changes the own entry, so ticking either entry updates both.
        linkedElement.setSelectionState(selectionState);
    }

    @Override
    public Boolean isSelected() {
        return linkedElement.isSelected();
    }

    @Override
    public void setSelected(Boolean selected) {
        linkedElement.setSelected(selected);
    }
}
