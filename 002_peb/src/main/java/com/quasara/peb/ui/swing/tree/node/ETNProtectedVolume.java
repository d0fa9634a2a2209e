/*
 * Builds the children of a protected-volume node in two groups. Functional zones for which
 * VolumeKServices.isETNVolumeKIsDisplay returns false are listed directly. K volumes are listed
 * only if they hold none of those zones, so a zone is never shown through both paths.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.services.VolumeKServices;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

public class ETNProtectedVolume extends EnergyTreeNode<ProtectedVolume> {
    public ETNProtectedVolume(ProtectedVolume pv) {
        super(pv);
    }

    @Override
    public void update() {
        ProtectedVolume protectedVolume = getEnergyObject();
        List<FunctionalZone> functionalZonesNoExigence = new ArrayList<>();
        for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
            if (!VolumeKServices.isETNVolumeKIsDisplay(functionalZone)) {
                functionalZonesNoExigence.add(functionalZone);
            }
        }
        List<VolumeK> volumesKExigence = new ArrayList<>();
        for (VolumeK volumeK : protectedVolume.getVolumeKs()) {
            boolean toAdd = true;
            // Example: a K volume with zones A and B is dropped if A or B is in
            // functionalZonesNoExigence. A K volume with no zones keeps toAdd true and is listed.
            for (FunctionalZone functionalZone : volumeK.getFunctionalZones()) {
                if (functionalZonesNoExigence.contains(functionalZone)) {
                    toAdd = false;
                    break;
                }
            }

            if (toAdd) {
                volumesKExigence.add(volumeK);
            }
        }
        updateChildren(volumesKExigence, sf_volumesK);
        softUpdateChildren(functionalZonesNoExigence, sf_functionalZone);
    }

    @Override
    public boolean canAccept(TreeNode btn) {
        return false;
    }
}
