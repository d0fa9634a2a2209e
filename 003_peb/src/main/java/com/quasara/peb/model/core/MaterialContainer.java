/*
 * Adds reading the material, and setting it directly or from a MaterialUser, to the material
 * holder contract.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialUser;

public interface MaterialContainer extends MaterialHolder {

    void setMaterial(Material material);

    void setMaterial(MaterialUser materialUser);

    Material getMaterial();
}
