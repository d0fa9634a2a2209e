package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.OutsidePEBNode;

/**
 * Defines a JTree node for our outside PEB node.
 *
 */
public class ETNOutsidePEBNode extends EnergyTreeNode<OutsidePEBNode> {

    public ETNOutsidePEBNode(OutsidePEBNode outsidePEBNode) {
        super(outsidePEBNode);
    }

    /**
     * Leaf node: update never adds or refreshes children.
     */
    @Override
    public void update() {
        // nothing to update
    }

}
