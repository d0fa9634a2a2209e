/*
 * Tree node for a distributor, built from any AbstractElement; its update hook is empty, so it
 * syncs no children of its own.
 */
package com.quasara.peb.ui.swing.tree.node.systems2017;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

/** Distributor node */
public class ETNProjectSystemDistributor extends EnergyTreeNode<Distributor> {
    public ETNProjectSystemDistributor(AbstractElement energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
    }
}
