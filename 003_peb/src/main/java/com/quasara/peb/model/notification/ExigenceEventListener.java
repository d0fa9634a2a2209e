/*
 * Receives each ExigenceNotification broadcast by the handler.
 */
package com.quasara.peb.model.notification;

public interface ExigenceEventListener {

	public void notifyEvent(ExigenceNotification notification);
}
