package com.quasara.peb.model.core;

/**
 * All elements which is linked to the external database and which is identified with a UID and a code
 * <p>
 * This interface is mainly used to prevent hacks in the model and know which elements could be impacted by the
 * external synchronization.
 */
public interface IdentifiedObject extends NamedObject {

    /**
     * Code identifying the element in the external database, alongside its UID.
     */
    public String getCode();
}
