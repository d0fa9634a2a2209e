/*
 * Broadcasts calculation lifecycle codes to listeners held by one shared instance, each registered
 * at most once by equality. A notify walks a copy of the list, so a listener may unregister itself
 * during dispatch without disturbing the loop.
 */
package com.quasara.peb.model.notification;

import com.quasara.peb.util.swing.SwingUtil;

import java.util.ArrayList;
import java.util.List;

public class CalculEventHandler {

    private static final CalculEventHandler me = new CalculEventHandler();

    private final List<CalculEventListener> calculEventListeners = new ArrayList<CalculEventListener>();

    private final Object lock = "lock";

    private CalculEventHandler() {};

    public static CalculEventHandler instance() {
        return me;
    }

    public void registerCalculEventListener(CalculEventListener l) {
        if (!calculEventListeners.contains(l)) {
            calculEventListeners.add(l);
        }
    }

    public void unregisterCalculEventListener(CalculEventListener l) {
        calculEventListeners.remove(l);
    }

    public void notifyCalculEvent(int evt) {
        for (final CalculEventListener listener : new ArrayList<CalculEventListener>(calculEventListeners)) {
            // Only CALCUL_ENDED delivered to a UI listener is moved to the Swing event thread;
            // every other call runs in the caller's thread.
            if (evt == CalculEventListener.CALCUL_ENDED && listener.isUIListener()) {
                SwingUtil.invokeInDispatchThreadIfNeeded(() -> listener.notifyEvent(evt));
            } else {
                listener.notifyEvent(evt);
            }
        }
    }
}
