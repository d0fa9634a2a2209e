/*
 * Tree node for project connections, built from any AbstractElement handed straight to the base
 * class; its update hook is empty.
 */
package com.quasara.peb.ui.swing.tree.node.systems2017;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems2017.ProjectConnections;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

public class ETNProjectConnections extends EnergyTreeNode<ProjectConnections> {
    public ETNProjectConnections(AbstractElement energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
    }
}
