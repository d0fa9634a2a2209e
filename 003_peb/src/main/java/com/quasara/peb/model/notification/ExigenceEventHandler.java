/*
 * Passes each exigence notification to every registered listener, in registration order and
 * synchronously. The shared instance keeps at most one equal copy of each listener and offers no
 * way to remove one.
 */
package com.quasara.peb.model.notification;

import java.util.ArrayList;
import java.util.List;

public class ExigenceEventHandler {

	private static ExigenceEventHandler me = new ExigenceEventHandler();

	private List<ExigenceEventListener> exigenceEventListeners = new ArrayList<ExigenceEventListener>();

	private ExigenceEventHandler() {};

	public static ExigenceEventHandler instance() {
		return me;
	}

	public void registerExigenceEventListener(ExigenceEventListener l) {
		if (exigenceEventListeners.contains(l) == false) {
			exigenceEventListeners.add(l);
		}
	}

	public void notifyExigenceEvent(ExigenceNotification evt) {
		for (ExigenceEventListener listener : exigenceEventListeners) {
			listener.notifyEvent(evt);
		}
	}
}
