/*
 * Objects with a settable name; the display name defaults to the name and is limited to 256
 * characters in region VL.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.validation.framework.Size;

public interface NamedObject {

    String getName();

    void setName(String name);

    @Size(region = Region.VL, fieldName = "displayName", max = 256, reason = "EPBS/EPBA thermischezonneenergie.naam")
    default String getDisplayName() {
        return this.getName();
    }
}
