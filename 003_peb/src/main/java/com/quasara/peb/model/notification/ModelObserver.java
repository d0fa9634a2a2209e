/*
 * Receives the subject object when a notification for its type is sent.
 */
package com.quasara.peb.model.notification;

public interface ModelObserver<T> {

    void updateObject(T object);

}
