/*
 * Visibility states assigned by attribute dependencies; isToBeShown is true for every state except
 * NOT_VISIBLE, so NOT_SET counts as shown.
 */
package com.quasara.peb.model.core.dependencies;

public enum Visibility {
    VISIBLE, VISIBLE_AND_MANDATORY, VISIBLE_NOT_EDITABLE, DISABLED, NOT_VISIBLE, NOT_SET;

    public boolean isToBeShown() {
    	return this == NOT_SET
                || this == VISIBLE
                || this == VISIBLE_AND_MANDATORY
                || this == DISABLED
                || this == VISIBLE_NOT_EDITABLE;
    }
}
