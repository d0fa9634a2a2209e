/*
 * Tree node for a ConstructiveNodesV2; update does nothing, so it builds no children.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.ConstructiveNodesV2;

public class ETNConstructiveNodeV2 extends EnergyTreeNode<ConstructiveNodesV2>{
    public ETNConstructiveNodeV2(ConstructiveNodesV2 energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {

    }
}
