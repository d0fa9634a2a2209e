package com.quasara.peb.model.core;

/**
 * Interface to allow a customization of the text displayed in the structure tree.
 */
public interface ICustomTreeLabel {

    /**
     * Text shown for this element in the structure tree.
     */
    public String getLabel();
}
