/*
 * Tree node for hygienic ventilation installations. Its children are the installation's spaces,
 * refreshed only in SHORT and MID_LONG view modes. In any other mode update() touches no children.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.services.StructureViewMode;

public class ETNInstallationsHygienicVentilation extends ETNSystem<InstallationsHygienicVentilation> {
    public ETNInstallationsHygienicVentilation(InstallationsHygienicVentilation hygienicVentilation) {
        super(hygienicVentilation);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update() {
        if (getEnergyObject().getStructureViewMode() == StructureViewMode.SHORT ||
                getEnergyObject().getStructureViewMode() == StructureViewMode.MID_LONG) {
            // space childs
            updateChildren(getEnergyObject().getSpaces(), ETNConstructors.sf_space);
        }
    }
}
