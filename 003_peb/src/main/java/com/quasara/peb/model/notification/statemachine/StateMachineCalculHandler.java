/*
 * Process-wide hub that forwards each calculation state event to every registered listener. A
 * single instance is created eagerly and reached through instance(). Listeners are kept in
 * registration order, so notify calls them in that order on the caller's thread.
 */
package com.quasara.peb.model.notification.statemachine;

import java.util.ArrayList;
import java.util.List;

public class StateMachineCalculHandler {

	private static StateMachineCalculHandler me = new StateMachineCalculHandler();

	private List<StateMachineCalculListener> calculEventListeners;

	private StateMachineCalculHandler() {
		calculEventListeners = new ArrayList<>();
	}

	public static StateMachineCalculHandler instance() {
		return me;
	}

	/**
	 * Registering the same listener twice has no effect, because the duplicate is rejected by
	 * equals. No way to remove a listener is offered here.
	 */
	public void register(StateMachineCalculListener l) {
		if (!calculEventListeners.contains(l)) {
			calculEventListeners.add(l);
		}
	}

	public void notify(CalculStateContext evt) {
		for (StateMachineCalculListener listener : calculEventListeners) {
			listener.notifyEvent(evt);
		}
	}
}
