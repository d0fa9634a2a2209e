/*
 * Tree node for a group of ECS installations; update() shows each contained InstallationECS as a
 * child, built by the generic system constructor.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.systems.InstallationsECS;

public class ETNInstallationsECS extends ETNSystem<InstallationsECS> {
    public ETNInstallationsECS(InstallationsECS installationsECS) {
        super(installationsECS);
    }


    @SuppressWarnings("unchecked")
    @Override
    public void update() {
        updateChildren(getEnergyObject().getInstallationECSs(), ETNConstructors.sf_systems);
    }
}
