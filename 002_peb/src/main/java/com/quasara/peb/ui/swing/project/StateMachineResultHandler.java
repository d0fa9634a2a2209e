/*
 * Process-wide registry that tells every registered listener, in registration order, that a state
 * machine has ended. Registration skips a listener already in the list by equals, and
 * clearListeners drops all of them.
 */
package com.quasara.peb.ui.swing.project;

import com.quasara.peb.model.notification.statemachine.IObjectContext;

import java.util.ArrayList;
import java.util.List;

public class StateMachineResultHandler{

	private static StateMachineResultHandler instance = new StateMachineResultHandler();

	public static StateMachineResultHandler getInstance() {
		return instance;
	}

	private List<StateMachineResultListener> listeners;

	private StateMachineResultHandler() {
		listeners = new ArrayList<>();
	}

	public void notifyStateMachineEnded(IObjectContext context) {
		// Listeners must not register or clear listeners during this callback, since the loop
		// walks the live list.
		for (StateMachineResultListener listener : listeners) {
			listener.stateMachinEnded(context);
		}
	}

	public void clearListeners() {
		listeners.clear();
	}

	/**
	 * Register a listener for state machine results
	 * 
	 * @param l
	 */
	public void registerStateMachineResultListener(StateMachineResultListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

}
