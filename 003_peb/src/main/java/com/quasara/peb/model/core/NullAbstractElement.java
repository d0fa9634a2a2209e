/*
 * Placeholder element whose name is looked up through Messages and which carries a message key
 * that defaults to NonVisibleObj.text.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.util.Messages;

public class NullAbstractElement extends AbstractElement implements NullObject {

    /**
     * the message key
     */
    private String message;

    public NullAbstractElement() {
        message = "NonVisibleObj.text";
    }

    public NullAbstractElement(String message) {
        this.message = message;
    }

    public String getMessage() {
        // A null key, as passed to the one-argument constructor, falls back to the default on
        // first read.
        if (message == null) {
            message = "NonVisibleObj.text";
        }

        return message;
    }

    @Override
    public String getName() {
        return Messages.getString("NullAbstractElement.defname");
    }
}
