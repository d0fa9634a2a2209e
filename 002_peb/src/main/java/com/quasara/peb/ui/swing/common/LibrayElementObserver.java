package com.quasara.peb.ui.swing.common;

/**
 * Define a simple observer used to inform the library table that a new element has been selected in the table.
 * Preview will be performed from the current selected row.
 */
public interface LibrayElementObserver<T>
{
    /**
     * Receives the element of the newly selected row.
     */
    void update( T element );
}
