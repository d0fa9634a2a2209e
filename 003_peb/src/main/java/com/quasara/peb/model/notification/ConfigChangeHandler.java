/*
 * Tells every registered listener, in registration order and in the caller's thread, that the
 * configuration changed. The shared instance ignores a second registration of an equal listener.
 */
package com.quasara.peb.model.notification;

import java.util.ArrayList;
import java.util.List;

public class ConfigChangeHandler {

    private List<ConfigChangeListener> globListeners = new ArrayList<ConfigChangeListener>();

    private static ConfigChangeHandler me = new ConfigChangeHandler();

    private ConfigChangeHandler() {}

    public static ConfigChangeHandler instance() {
        return me;
    }

    public void notifyConfigChangeListener() {

        for (final ConfigChangeListener l : globListeners) {
            l.configChanged();
        }

    }

    public void registerAttributeChangeListener(final ConfigChangeListener l) {
        if (globListeners.contains(l) == false) {
            globListeners.add(l);
        }
    }

    public void removeAttributeChangeHandler(ConfigChangeListener l) {
        // A null listener is ignored rather than searched for.
        if (l != null) {

            globListeners.remove(l);

        }
    }
}
