/*
 * Tree node for a zone's technical heating installation. On update its ET_SubSystems become the
 * children, each created by the generic system node constructor.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;

/**
 * ETN for the InstallationTechnicHeating class (functional zone)
 *
 */
public class ETNInstallationTechHeating extends EnergyTreeNode<InstallationTechnicHeating> {
    
    public ETNInstallationTechHeating(InstallationTechnicHeating installationTechnicHeat) {
        super(installationTechnicHeat);
    }
    
    @Override
    public void update() {
        updateChildren(getEnergyObject().getET_SubSystems(), ETNConstructors.sf_systems);
    }
}
