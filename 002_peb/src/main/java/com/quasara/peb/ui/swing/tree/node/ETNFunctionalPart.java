/*
 * Shows a functional part in the energy tree. Update builds its walls handler, spaces handler,
 * thermal capacity, and lighting and hygienic ventilation systems as children, and only volume
 * nodes may be dropped onto it.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.libraries.systems.AbstractSystem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class ETNFunctionalPart extends EnergyTreeNode<FunctionalPart> {

    public ETNFunctionalPart(FunctionalPart fp) {
        super(fp);
    }

    @Override
    public void update() {
        FunctionalPart fp = getEnergyObject();
        updateChildren(fp.getParoisHandler(), ETNConstructors.sf_paroisHandler);
        softUpdateChildren(fp.getSpacesHandler(), ETNConstructors.sf_spacesHandler);
        softUpdateChildren(getEnergyObject().getThermalCapacity(), ETNConstructors.sf_thermalCapacity);

        // Lighting systems go into the list first, then hygienic ventilation, so both are rebuilt
        // in one call with the shared generic system factory.
        List<AbstractSystem> lst = new ArrayList<>();
        lst.addAll(fp.getSystems(InstallationsLighting.class));
        lst.addAll(fp.getSystems(InstallationsHygienicVentilation.class));
        softUpdateChildren(lst, ETNConstructors.sf_systems);

    }

    /**
     * Specialisation of the super-class method, in order to specify which object can be accepted by this object.
     */
    @Override
    public boolean canAccept(TreeNode btn) {
        return btn instanceof ETNVolume;
    }
}
