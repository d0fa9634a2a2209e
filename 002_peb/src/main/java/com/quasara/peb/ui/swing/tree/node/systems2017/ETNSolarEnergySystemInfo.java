/*
 * Tree node for solar energy system info with an empty update hook; canAccept returns false for
 * any node passed in, so this node accepts none.
 */
package com.quasara.peb.ui.swing.tree.node.systems2017;

import com.quasara.peb.model.core.systems2017.SolarEnergySystemInfo;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

import javax.swing.tree.TreeNode;

public class ETNSolarEnergySystemInfo extends EnergyTreeNode<SolarEnergySystemInfo> {

    public ETNSolarEnergySystemInfo(SolarEnergySystemInfo SolarEnergySystemInfo) {
        super(SolarEnergySystemInfo);
    }

    @Override
    public void update() {
    }

    @Override
    public boolean canAccept(TreeNode btn) {
        return false;
    }
}
