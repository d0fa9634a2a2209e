/*
 * Holds an exception raised while handling an object and a flag marking the handling as cancelled.
 */
package com.quasara.peb.model.notification.statemachine;

public interface IObjectContext {

	Exception getException();

	void setException(Exception exception);

	boolean isCancelled();

	void setCancelled(boolean cancelled);

}
