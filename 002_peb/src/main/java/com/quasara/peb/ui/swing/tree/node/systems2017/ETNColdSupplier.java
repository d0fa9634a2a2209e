/*
 * Tree node for a cold supplier; its update hook is empty, so it syncs no child list of its own.
 */
package com.quasara.peb.ui.swing.tree.node.systems2017;

import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

public class ETNColdSupplier extends EnergyTreeNode<ColdSupplier> {

    public ETNColdSupplier(ColdSupplier energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {

    }
}
