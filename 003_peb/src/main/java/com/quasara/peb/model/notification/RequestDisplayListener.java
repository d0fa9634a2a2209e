/*
 * Receives the element to show and, from the handler, a one-element context array whose single
 * entry may be null.
 */
package com.quasara.peb.model.notification;

import com.quasara.peb.model.core.EditorContext;

public interface RequestDisplayListener<T> {

    void requestDisplay(T ae, EditorContext... contexts);
}
