/*
 * Tree node for a CombilusExchangerDistributorContainer, created from any AbstractElement; the
 * update hook is empty, so no child list is synced here.
 */
package com.quasara.peb.ui.swing.tree.node.systems2017;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

public class ETNProjectSystemExchanger extends EnergyTreeNode<CombilusExchangerDistributorContainer> {

    public ETNProjectSystemExchanger(AbstractElement energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {

    }
}
