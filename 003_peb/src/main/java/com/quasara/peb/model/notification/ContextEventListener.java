/*
 * Callbacks for an element deletion and for a rename; the rename callback also receives the
 * previous name.
 */
package com.quasara.peb.model.notification;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.NamedObject;

public interface ContextEventListener {

    void notifyDeletion(AbstractElement element);

    void notifyRenamed(NamedObject element, String oldName);
}
