/*
 * Tree node for a K volume whose children are its functional zones. Both update methods are final,
 * so subclasses cannot change this refresh.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.VolumeK;

import javax.swing.tree.TreeNode;

public class ETNVolumeK extends EnergyTreeNode<VolumeK> {

    public ETNVolumeK(VolumeK volumeK) {
        super(volumeK);
    }


    /**
     * The assert runs only when Java assertions are enabled; otherwise any VolumeK passed here is
     * ignored and this node's own object is refreshed.
     */
    public final void update(final VolumeK volumeK) {
        assert getEnergyObject() == volumeK;
        update();
    }

    @Override
    public final void update() {
        VolumeK k = getEnergyObject();
        updateChildren(k.getFunctionalZones(), sf_functionalZone);
    }


    @Override
    public boolean canAccept(final TreeNode btn) {
        return false;
    }
}
