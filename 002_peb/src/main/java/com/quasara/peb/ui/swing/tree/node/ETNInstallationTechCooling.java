/*
 * Tree node for a zone's technical cooling installation. update() lists the installation's
 * ET_SubSystems as children, built with the generic system constructor.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;

/**
 * ETN for the InstallationTechnicCooling class (functional zone)
 *
 */
public class ETNInstallationTechCooling extends EnergyTreeNode<InstallationTechnicCooling> {

    public ETNInstallationTechCooling(InstallationTechnicCooling installationTechnicCooling) {
        super(installationTechnicCooling);
    }

    @Override
    public void update() {
        updateChildren(getEnergyObject().getET_SubSystems(), ETNConstructors.sf_systems);
    }

}
