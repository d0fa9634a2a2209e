/*
 * Observer callback that takes no arguments.
 */
package com.quasara.peb.model.notification;

public interface DataManagerObserver {

	void notifyObserver();
}
