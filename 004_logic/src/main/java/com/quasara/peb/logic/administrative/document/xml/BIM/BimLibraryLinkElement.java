/*
 * Holds one library choice for an imported wall: the option plus, for LINKED_WITH, the wall it
 * links to. Instances are immutable, and toString gives the combo box text.
 */
package com.quasara.peb.logic.administrative.document.xml.BIM;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.util.Messages;

/**
 * One choice of the library column for an imported wall: no library action, a new library element
 * made from the wall, or a link to the library element made from another imported wall, which is
 * then the abstract element.
 */
public class BimLibraryLinkElement {

    /**
     * A switch expression in toString covers every constant, so adding an option without its case
     * there fails to compile.
     */
    public enum LibraryOptions {
        NONE, CREATE_NEW, LINKED_WITH
    }

    /**
     * Null unless the option is LINKED_WITH.
     */
    private final AbstractElement abstractElement;
    private final LibraryOptions libraryOption;

    /**
     * @param abstractElement the wall whose new library element is linked to; null for NONE and
     *                        CREATE_NEW
     */
    public BimLibraryLinkElement(AbstractElement abstractElement, LibraryOptions libraryOption) {
        this.abstractElement = abstractElement;
        this.libraryOption = libraryOption;
    }

    public AbstractElement getAbstractElement() {
        return abstractElement;
    }

    public LibraryOptions getLibraryOption() {
        return libraryOption;
    }

    /**
     * The text the library combo box shows for this choice.
     */
    @Override
    public String toString() {
        return switch (libraryOption) {
            case NONE -> Messages.getString("bim.library.none");
            case CREATE_NEW -> Messages.getString("bim.library.create.new");
            // A LINKED_WITH choice needs a non-null element, because toString reads its name for
            // the message.
            case LINKED_WITH -> Messages.getString("bim.library.linked.with", abstractElement.getName());
        };
    }
}
