package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.systems.tech.ET_InstallationLighting;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;

public class ETNInstallationTechLighting extends EnergyTreeNode<InstallationTechnicLighting> {
    
    public ETNInstallationTechLighting(InstallationTechnicLighting installationTechnicLighting) {
        super(installationTechnicLighting);
    }
    
    @Override
    public void update() {
        // The ET_InstallationLighting is stored in the list of subSystems
        // It is not like other "technical", the list of subSystems is filled only by ONE ET_InstallationLighting
        // Retrieve the list of ET_SubSystems = ONLY 1 object !!
        // Cast in type of the object, call getET_Spaces
        ET_InstallationLighting etInstallationLighting = getEnergyObject().getET_SubSystems().getFirst();
        updateChildren(etInstallationLighting.getET_Spaces(), ETNConstructors.sf_systems);
    }
}
