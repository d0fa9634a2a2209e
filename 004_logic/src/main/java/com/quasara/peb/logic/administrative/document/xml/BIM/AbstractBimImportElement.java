/*
 * Base type for the entries of the BIM import trees. Each subclass supplies the name column, and
 * the two value columns default to empty text. The check state comes from TriStateSelectable, and
 * the only state added here is the chosen library option. BimImportModel reads that option when it
 * applies a wall.
 */
package com.quasara.peb.logic.administrative.document.xml.BIM;

import com.quasara.peb.logic.administrative.document.xml.TriStateSelectable;
import com.quasara.peb.model.core.AbstractElement;

/**
 * One entry of a BIM import tree: an element or one of its attributes. Its check state decides
 * whether BimImportModel applies it; the library link is only chosen for walls of the ADD tree.
 */
public abstract class AbstractBimImportElement extends TriStateSelectable {

    /**
     * The constructor leaves this unset, and only setLibraryLinkElement changes it.
     */
    private BimLibraryLinkElement libraryLinkElement;

    protected AbstractBimImportElement(AbstractElement abstractElement) {
        super(abstractElement);
    }

    /**
     * Text of the name column.
     */
    public abstract String getBimName();

    /**
     * Text of the value column, the value the import brings. An element has no value of its own, so
     * this is empty unless overridden for an attribute.
     */
    public String getBimValue() {
        // Returns empty text rather than null, so callers can show it as it is.
        return "";
    }

    /**
     * Text of the old-value column, the value in the project that the import replaces. Empty unless
     * overridden for an attribute.
     */
    public String getBimValueOld() {
        // Also empty text, so an element entry shows blank in both value columns.
        return "";
    }

    /**
     * Null until the user picks an option in the library column, which BimImportModel treats like
     * LibraryOptions.NONE.
     */
    public BimLibraryLinkElement getLibraryLinkElement() {
        return libraryLinkElement;
    }

    public void setLibraryLinkElement(BimLibraryLinkElement libraryLinkElement) {
        this.libraryLinkElement = libraryLinkElement;
    }
}
