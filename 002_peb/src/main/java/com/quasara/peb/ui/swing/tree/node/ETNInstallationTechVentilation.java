/*
 * Tree node for a zone's technical ventilation installation. update() refreshes the children from
 * the installation's ET_SubSystems, building each with the shared generic system constructor.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;

/**
 * ETN for the InstallationTechnicVentilation class (functional zone)
 *
 */
public class ETNInstallationTechVentilation extends EnergyTreeNode<InstallationTechnicVentilation> {
    
    public ETNInstallationTechVentilation(InstallationTechnicVentilation installationTechnicVentilation) {
        super(installationTechnicVentilation);
    }
    
    @Override
    public void update() {
        updateChildren(getEnergyObject().getET_SubSystems(), ETNConstructors.sf_systems);
    }
    
}
