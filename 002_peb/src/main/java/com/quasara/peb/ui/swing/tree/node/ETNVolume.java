/*
 * Tree node for a Volume. It lists the volume's wall handler as a child only while the volume has
 * no energetic sector, and accepts only dropped ETNParoisHandlerForVolume nodes.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.Volume;

import javax.swing.tree.TreeNode;

public class ETNVolume extends EnergyTreeNode<Volume> {
    public ETNVolume(final Volume energyObject) {
        super(energyObject);
    }


    @Override
    public void update() {
        Volume v = getEnergyObject();
        // Once an energetic sector is set, update() leaves the children untouched.
        if (v.getEnergeticSector() == null) {
            updateChildren(v.getParoiHandlerForVolume(), sf_paroiHandlerForVolume);
        }
    }


    @Override
    public boolean canAccept(TreeNode btn) {
        return btn instanceof ETNParoisHandlerForVolume;
    }


}
