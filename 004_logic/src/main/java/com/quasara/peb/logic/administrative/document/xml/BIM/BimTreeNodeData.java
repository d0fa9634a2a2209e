/*
 * Wraps an import entry for display in a tree. All four selection accessors forward to the entry,
 * so the node's own inherited selection state is never used.
 */
package com.quasara.peb.logic.administrative.document.xml.BIM;

import com.quasara.peb.logic.administrative.document.xml.TriStateSelectable;

/**
 * Data of one node of a BIM import tree. The check state shown and toggled in the tree is the state
 * of the node's import element, so what the user ticks is what BimImportModel applies. Whether the
 * node may be toggled stays with the node.
 */
public class BimTreeNodeData extends TriStateSelectable {

    /**
     * The import entry whose selection the node shows and changes.
     */
    private final AbstractBimImportElement element;

    /**
     * @param isNotDelete false for the DELETE tree, whose entries start unchecked, so that project
     *                    elements are only removed when the user ticks them
     */
    public BimTreeNodeData(AbstractBimImportElement element, boolean isNotDelete) {
        // The node is built on the entry's own model element, so the node and the entry name the
        // same element.
        super(element.getAbstractElement());
        this.element = element;
        if (!isNotDelete) {
            // This goes through the overridden setSelected, so building a DELETE-tree node clears
            // the selection of the import entry itself, not only of the node.
            setSelected(false);
        }
    }

    public AbstractBimImportElement getElement() {
        return element;
    }

    @Override
    public SelectionState getSelectionState() {
        return element.getSelectionState();
    }

    @Override
    public void setSelectionState(SelectionState selectionState) {
        element.setSelectionState(selectionState);
    }

    @Override
    public Boolean isSelected() {
        return element.isSelected();
    }

    @Override
    public void setSelected(Boolean selected) {
        element.setSelected(selected);
    }
}
