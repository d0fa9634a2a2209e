package com.quasara.peb.model.core;

/**
 * Interface used by the linked combo mechanism. If the value to be displayed is different from the data object,
 * implement this interface
 */
public interface IComboDisplayValueProvider {

    /**
     * Text shown in the combo instead of the data object itself.
     */
    public String getComboDisplayValue();

}
