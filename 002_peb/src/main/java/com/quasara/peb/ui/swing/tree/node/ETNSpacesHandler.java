/*
 * Tree node whose children are the spaces returned by the SpacesHandler model, rebuilt on each
 * update().
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.SpacesHandler;

public class ETNSpacesHandler extends EnergyTreeNode<SpacesHandler> {
    public ETNSpacesHandler(SpacesHandler es) {
        super(es);
    }

    @Override
    public void update() {
        updateChildren(getEnergyObject().getSpaces(), sf_space);
    }
}
