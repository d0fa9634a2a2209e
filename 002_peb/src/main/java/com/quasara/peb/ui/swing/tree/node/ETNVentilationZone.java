/*
 * Tree node for a ventilation zone whose children and drop rules depend on the zone's view mode.
 * In MID_LONG mode it lists every ParoisHandler and InstallationsHygienicVentilation found under
 * the zone by AbstractElementUtil.getAllElement, and it accepts dropped volume nodes. In any other
 * mode it lists the zone's energetic sectors and its VentilationSystem systems, and accepts
 * nothing. The class extends the raw EnergyTreeNode, so update() casts the model to
 * VentilationZone.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.Collection;

import javax.swing.tree.TreeNode;

public class ETNVentilationZone extends EnergyTreeNode {

    public ETNVentilationZone(VentilationZone vz) {
        super(vz);
    }


    @Override
    public void update() {
        VentilationZone vz = (VentilationZone) getEnergyObject();
        // MID_LONG gathers elements through AbstractElementUtil.getAllElement, while other modes
        // use the zone's own getters.
        if (vz.getStructureViewMode() == StructureViewMode.MID_LONG) {
            updateChildren(AbstractElementUtil.getAllElement(vz, ParoisHandler.class), sf_paroisHandler);
            softUpdateChildren(AbstractElementUtil.getAllElement(vz, InstallationsHygienicVentilation.class), sf_hygienicVentilationSystem);
        } else {
            updateChildren(vz.getEnergeticSectors(), sf_energeticSector);
            Collection<? extends AbstractSystem> lst = vz.getSystems(VentilationSystem.class);
            softUpdateChildren(lst, sf_ventilationSystem);

        }
    }

    @Override
    public boolean canAccept(TreeNode btn) {
        // Drops are allowed only in the same mode that lists wall handlers, so a volume can be
        // moved here only in MID_LONG view.
        if (getEnergyObject().getStructureViewMode() == StructureViewMode.MID_LONG) {
            return btn instanceof ETNVolume;
        }
        return false;
    }
}
