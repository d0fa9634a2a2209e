/*
 * Lets a component receive a chosen material, report its current material and define a user
 * material.
 */
package com.quasara.peb.ui.swing.paroi.material;

import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialUser;

public interface MaterialSelector {
    public void setChosenMaterial(Material mat);

    public Material getMaterial();

    public void defineUserMaterial(final MaterialUser materialUser);
}
