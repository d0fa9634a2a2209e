package com.quasara.peb.ui.swing.project;

import com.quasara.peb.model.notification.statemachine.IObjectContext;

/**
 * Callback registered with StateMachineResultHandler. It is invoked once per registered listener
 * each time a state machine ends.
 */
public interface StateMachineResultListener {

	/**
	 * React to an event when a state machine ended
	 * 
	 * @param context : context when state machine ended
	 */
	public void stateMachinEnded(IObjectContext context);
	
}
