/*
 * Tree node for photovoltaic system info with an empty update hook; canAccept returns false for
 * any node passed in, so this node accepts none.
 */
package com.quasara.peb.ui.swing.tree.node.systems2017;

import com.quasara.peb.model.core.systems2017.PhotovoltaicSystemInfo;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

import javax.swing.tree.TreeNode;

public class ETNPhotovoltaicSystemInfo extends EnergyTreeNode<PhotovoltaicSystemInfo> {

    public ETNPhotovoltaicSystemInfo(PhotovoltaicSystemInfo photovoltaicSystemInfo) {
        super(photovoltaicSystemInfo);
    }

    @Override
    public void update() {
    }

    @Override
    public boolean canAccept(TreeNode btn) {
        return false;
    }
}
