/*
 * Tree node for a zone's technical ECS production installation. Each update shows its
 * ET_SubSystems as children through the generic system constructor.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;

/**
 * ETN for the InstallationTechnicECS class (functional zone)
 *
 */
public class ETNInstallationTechECS extends EnergyTreeNode<InstallationTechnicECS> {
    
    public ETNInstallationTechECS(InstallationTechnicECS installationTechnicECS) {
        super(installationTechnicECS);
    }
    
    @Override
    public void update() {
        updateChildren(getEnergyObject().getET_SubSystems(), ETNConstructors.sf_systems);
    }
    
}
