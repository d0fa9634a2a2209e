/*
 * Shows an energetic sector in the energy tree and picks its children by the sector's structure
 * view mode. In LONG_NON_RESIDENTIAL_2017 mode the children are the sector's functional parts,
 * which build their own walls, spaces and systems. In any other mode the sector takes those
 * children from its reference functional part and shows them directly. Heating, cooling and
 * humidification systems are read from the sector itself in every mode.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.StructureViewMode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class ETNEnergeticSector extends EnergyTreeNode<EnergeticSector> {

    public ETNEnergeticSector(EnergeticSector es) {
        super(es);
    }

    @Override
    public void update() {
        EnergeticSector es = getEnergyObject();
        StructureViewMode structureViewMode = getEnergyObject().getStructureViewMode();
        // In the 2017 mode walls, spaces and systems appear one level lower, under each
        // ETNFunctionalPart.
        if (structureViewMode == StructureViewMode.LONG_NON_RESIDENTIAL_2017) {
            updateChildren(es.getFunctionalParts(), ETNConstructors.sf_functionalPart);
        } else {
            updateChildren(es.getFunctionalPartReference().getParoisHandler(), ETNConstructors.sf_paroisHandler);
            // Only the plain LONG_NON_RESIDENTIAL mode adds spaces, thermal capacity and hygienic
            // ventilation. Any other mode shows just walls and lighting.
            if (structureViewMode == StructureViewMode.LONG_NON_RESIDENTIAL) {
                softUpdateChildren(es.getFunctionalPartReference().getSpacesHandler(), ETNConstructors.sf_spacesHandler);
            }
            List<AbstractSystem> lst2 = new ArrayList<>();
            lst2.addAll(es.getFunctionalPartReference().getSystems(InstallationsLighting.class));
            if (structureViewMode == StructureViewMode.LONG_NON_RESIDENTIAL) {
                softUpdateChildren(es.getFunctionalPartReference().getThermalCapacity(), ETNConstructors.sf_thermalCapacity);
                lst2.addAll(es.getFunctionalPartReference().getSystems(InstallationsHygienicVentilation.class));
            }
            softUpdateChildren(lst2, ETNConstructors.sf_systems);
        }
        // Runs after either branch: heating then cooling systems share one list and the generic
        // system factory.
        List<AbstractSystem> lst1 = new ArrayList<>();
        lst1.addAll(es.getSystems(InstallationHeating.class));
        lst1.addAll(es.getSystems(InstallationCooling.class));
        softUpdateChildren(lst1, ETNConstructors.sf_systems);

        softUpdateChildren(getEnergyObject().getSystems(HumidificationsSystem.class), ETNConstructors.sf_humidificationSystems);
    }

    @Override
    public boolean canAccept(TreeNode btn) {
        // Volume nodes may be dropped here except in the 2017 mode, where ETNFunctionalPart
        // accepts them instead.
        if (getEnergyObject().getStructureViewMode() != StructureViewMode.LONG_NON_RESIDENTIAL_2017)
            return btn instanceof ETNVolume;
        else
            return false;
    }

}
