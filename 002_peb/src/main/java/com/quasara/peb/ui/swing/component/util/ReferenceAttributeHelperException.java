/*
 * Checked exception that getPossibleValues throws for unsupported selections or reference types;
 * each constructor forwards its message or cause to Exception.
 */
package com.quasara.peb.ui.swing.component.util;

public class ReferenceAttributeHelperException extends Exception {

    public ReferenceAttributeHelperException() {
    }

    public ReferenceAttributeHelperException(final String s) {
        super(s);
    }

    public ReferenceAttributeHelperException(final String s,
                                             final Throwable throwable) {
        super(s, throwable);
    }

    public ReferenceAttributeHelperException(final Throwable throwable) {
        super(throwable);
    }
}
