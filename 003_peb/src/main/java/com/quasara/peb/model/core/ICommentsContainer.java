package com.quasara.peb.model.core;

/**
 * The {@link ICommentsContainer} is just an element that have a comments to display.
 *
 */
public interface ICommentsContainer extends IElement {

    /**
     * Comments displayed with the element; the setter replaces any earlier text.
     */
    public String getComments();

    public void setComments(String comments);
}
