/*
 * Tree node grouping a functional zone's technical installations. On update it looks up five
 * installation kinds by class: heating, ECS production, cooling, ventilation and lighting. It
 * refreshes one child for each kind found, each with its own dedicated node constructor and in
 * that fixed order. Nothing is refreshed unless the E_TECH_IS_APPLICABLE attribute is true.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;

/**
 * ETN for the InstallationsTechnic class (functional zone)
 *
 */
public class ETNInstallationsTechNode extends EnergyTreeNode<InstallationsTechnic> {

    public ETNInstallationsTechNode(InstallationsTechnic installationsTechnic) {
        super(installationsTechnic);
    }

    @Override
    public void update() {
        InstallationsTechnic techNode = getEnergyObject();
        // Data is only display if TECH tech installation is applicable
        Boolean etechIsApplicable = techNode.getAttributeValue(ElementAttributes.E_TECH_IS_APPLICABLE, Boolean.class);
        // A missing attribute gives null, which is treated like false, so no children are
        // refreshed.
        if (etechIsApplicable != null && etechIsApplicable.booleanValue()) {

            // ET_InstallationTechnic heating
            InstallationTechnicHeating techHeating = techNode
                .getInstallationTech(InstallationTechnicHeating.class);
            // A lookup returns null when that kind is absent. Each kind is checked on its own, so
            // a missing heating installation does not stop the others.
            if (techHeating != null) {
                softUpdateChildren(techHeating, ETNConstructors.sf_installationTechHeating);
            }

            // ET_InstallationTechnic for Production ECS
            InstallationTechnicECS technicECS = techNode
                .getInstallationTech(InstallationTechnicECS.class);
            if (technicECS != null) {
                softUpdateChildren(technicECS, ETNConstructors.sf_installationTechECS);
            }

            // ET_InstallationTechnic cooling
            InstallationTechnicCooling technicCooling = techNode
                .getInstallationTech(InstallationTechnicCooling.class);
            if (technicCooling != null) {
                softUpdateChildren(technicCooling, ETNConstructors.sf_installationTechCooling);
            }

            // ET_InstallationTechnic ventilation
            InstallationTechnicVentilation technicVentilation = techNode
                .getInstallationTech(InstallationTechnicVentilation.class);
            if (technicVentilation != null) {
                softUpdateChildren(technicVentilation, ETNConstructors.sf_installationTechVentilation);
            }

            // ET_InstallationTechnic lighting
            InstallationTechnicLighting technicLighting = techNode
                .getInstallationTech(InstallationTechnicLighting.class);
            // Lighting needs one more condition: it is skipped for residential nodes even when
            // present, so a residential zone gets at most four of the five children.
            if (technicLighting != null && !techNode.isResidential()) {
                // HACK: do not show installation technic lighting node for R
                softUpdateChildren(technicLighting, ETNConstructors.sf_installationTechLighting);
            }

        }
    }

}
