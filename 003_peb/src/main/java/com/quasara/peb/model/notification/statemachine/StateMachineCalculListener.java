/*
 * Callback that receives calculation state events pushed by StateMachineCalculHandler.notify.
 */
package com.quasara.peb.model.notification.statemachine;

public interface StateMachineCalculListener {
	void notifyEvent(CalculStateContext evt);
}
