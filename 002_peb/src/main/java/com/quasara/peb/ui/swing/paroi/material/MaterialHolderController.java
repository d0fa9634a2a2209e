/*
 * Contract for a component holding materials: replace its material or the fraction at an index,
 * and answer isEPBDAllowed.
 */
package com.quasara.peb.ui.swing.paroi.material;

import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;

public interface MaterialHolderController {

    void updateMaterial(Material material);

    void updateMaterial(MaterialFraction material, int index);

    boolean isEPBDAllowed();
}
