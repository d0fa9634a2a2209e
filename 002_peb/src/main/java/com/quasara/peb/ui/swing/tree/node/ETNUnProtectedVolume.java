/*
 * Tree node for an unprotected volume, built on the raw EnergyTreeNode type, so the model is cast
 * back to UnProtectedVolume. Its volumes and its systems are refreshed as two separate child
 * groups. It accepts dropped volume nodes.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.UnProtectedVolume;

import javax.swing.tree.TreeNode;

public class ETNUnProtectedVolume extends EnergyTreeNode {
    public ETNUnProtectedVolume(UnProtectedVolume pv) {
        super(pv);
    }

    @Override
    public void update() {
        UnProtectedVolume upv = (UnProtectedVolume) getEnergyObject();
        updateDirectChildren(upv.getVolumes(), sf_volumes);
        softUpdateChildren(upv.getSystems(), sf_systems);
    }

    @Override
    public boolean canAccept(TreeNode btn) {
        return btn instanceof ETNVolume;
    }
}
