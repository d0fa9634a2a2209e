package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;

/**
 * Defines a JTree node for the mixed production system node
 *
 */
public class ETNMixedProductionSystemNode extends EnergyTreeNode<MixedProductionSystemNode> {

    public ETNMixedProductionSystemNode(AbstractElement energyObject) {
        super(energyObject);
    }

    /**
     * Children follow the replicable elements held by the mixed node, each built through the
     * shared systems constructor.
     */
    @Override
    public void update() {
        // mixed production system node
        updateChildren(getEnergyObject().getAbstractReplicableElements(), ETNConstructors.sf_systems);
    }
}
