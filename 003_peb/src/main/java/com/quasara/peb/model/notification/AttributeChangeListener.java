/*
 * Receives the changed object and the attribute key, either of which the handler may pass as null.
 */
package com.quasara.peb.model.notification;

public interface AttributeChangeListener {

    public void attributeChanged(Object o, Object attribute);
}
