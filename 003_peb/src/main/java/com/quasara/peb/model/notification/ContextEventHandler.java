/*
 * Forwards element deletions and renames to listeners registered once each by equality, calling
 * them in registration order and synchronously in the caller's thread.
 */
package com.quasara.peb.model.notification;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.NamedObject;

import java.util.ArrayList;
import java.util.List;

public class ContextEventHandler {

    private static ContextEventHandler instance = new ContextEventHandler();

    public static ContextEventHandler instance() {
        return instance;
    }

    /**
     * The list is static, so it belongs to the class rather than to the single instance.
     */
    private static List<ContextEventListener> listeners = new ArrayList<>();

    public void registerListener(ContextEventListener l) {
        if (listeners.contains(l) == false) {
            listeners.add(l);
        }
    }

    public void notifyDeletion(AbstractElement e) {
        for (ContextEventListener listener : listeners) {
            listener.notifyDeletion(e);
        }
    }

    /**
     * Each listener receives the renamed object together with the name passed in as oldname.
     */
    public void notifyRenamed(NamedObject ae, String oldname) {
        for (ContextEventListener listener : listeners) {
            listener.notifyRenamed(ae, oldname);
        }
    }

    public void removeListner(ContextEventListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
}
