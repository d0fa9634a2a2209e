/*
 * Tree node for a Building, with a child node per protected volume and nodes for the building's
 * unprotected volume. The constructor builds its children directly: an ETNProtectedVolume per
 * protected volume and an ETNVolume per volume of the unprotected volume. update rebuilds them
 * through the diff helpers of BaseTreeNode.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.ui.swing.tree.EnergyTreeModel;

import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.TreeNode;

public class ETNBuilding extends EnergyTreeNode<Building> {
    public ETNBuilding(final Building energyObject) {
        super(energyObject);
        for (final ProtectedVolume pv : energyObject.getProtectedVolumes())
            add(new ETNProtectedVolume(pv));
        for (final Volume v : energyObject.getUnProtectedVolume().getVolumes())
            add(new ETNVolume(v));
    }

    @Deprecated(forRemoval = true)
    public final void update(final Building energyObject) {
        assert getEnergyObject() == energyObject;
        update();
    }

    @Override
    public final void update() {
        final Building b = getEnergyObject();

        // The unprotected volume node is detached and reported to the model first, so
        // softUpdateChildren, run after the protected volumes are updated, adds it back at the end
        // of the children.
        ETNUnProtectedVolume uPVnode = (ETNUnProtectedVolume) getFirstTreeNode(b.getUnProtectedVolume());
        if (uPVnode != null) {
            this.remove(uPVnode);
            EnergyTreeModel.instance().nodesWereRemoved(this, new int[]{getChildCount()}, new Object[]{uPVnode});
        }

        updateChildren(b.getProtectedVolumes(), ETNConstructors.sf_protectedVolumes);

        final Set<UnProtectedVolume> lstup = new HashSet<>();
        lstup.add(b.getUnProtectedVolume());

        softUpdateChildren(lstup, ETNConstructors.sf_unprotectedVolumes);
    }

    @Deprecated(forRemoval = true)
    public Building getBuilding() {
        return getEnergyObject();
    }

    @Override
    public boolean canAccept(TreeNode btn) {
        return false;
    }
}
