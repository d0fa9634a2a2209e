/*
 * Says where in the project an event applies. safeValueOf turns a stored name into a constant and
 * maps null or an unknown name to NOT_DEFINE instead of throwing.
 */
package com.quasara.peb.model.history;

import com.quasara.peb.util.Messages;

/**
 * Level of history event
 */
public enum HistoryEventLevel {
    PROJECT, BUILDING, FUNCTIONALZONE, NOT_DEFINE;

    public static HistoryEventLevel safeValueOf(final String name) {
        try {
            if (name == null) {
                return NOT_DEFINE;
            } else {
                return valueOf(name);
            }
        } catch (final IllegalArgumentException e) {
            return NOT_DEFINE;
        }
    }

    @Override
    public String toString() {
        return Messages.getString("Dashboard.Welcome.History.Level." + name());
    }
}
