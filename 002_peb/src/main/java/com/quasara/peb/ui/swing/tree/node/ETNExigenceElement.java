/*
 * Wraps a requirement element for the energy tree; update is empty, so it adds no child nodes.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exigences.ExigenceElement;

public class ETNExigenceElement extends EnergyTreeNode<ExigenceElement> {

    public ETNExigenceElement(AbstractElement energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
    }

}
