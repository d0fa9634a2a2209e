/*
 * Placeholder system with an empty attribute mapping, a default name looked up through Messages,
 * and a message key that defaults to NonVisibleObj.text.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.util.Messages;

public class NullAbstractSystem extends AbstractSystem<AbstractSystem> implements NullObject {

    /**
     * the message key
     */
    private String message;

    /**
     * No fields need mapping to attributes.
     */
    @Override
    public void initMapping() {

    }

    public NullAbstractSystem() {
        message = "NonVisibleObj.text";
    }

    public NullAbstractSystem(String message) {
        this.message = message;
    }

    public String getMessage() {
        // A null key passed to the constructor is replaced by the default on first read.
        if (message == null) {
            message = "NonVisibleObj.text";
        }

        return message;
    }

    @Override
    public String getName() {
        return Messages.getString("NullAbstractSystem.defname");
    }
}
