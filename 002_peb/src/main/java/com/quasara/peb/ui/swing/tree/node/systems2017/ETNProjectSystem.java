/*
 * Generic tree node for one project system; update picks which model list drives its children from
 * the system's runtime type.
 */
package com.quasara.peb.ui.swing.tree.node.systems2017;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.ui.swing.tree.node.ETNConstructors;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

public class ETNProjectSystem<T extends ProjectSystem> extends EnergyTreeNode<T> {

    public ETNProjectSystem(AbstractElement energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        // A CombilusProjectSystem lists its exchangers as children; any other ProjectSystem lists
        // its secondary distributors, each with its own ETNConstructors entry.
        if (getEnergyObject() instanceof CombilusProjectSystem combilusProjectSystem) {
            updateChildren(combilusProjectSystem.getExchangers(), ETNConstructors.sf_projectSystemExchanger);
        } else {
            updateChildren(getEnergyObject().getSecondaryDistributors(), ETNConstructors.sf_projectSystemDistributor);
        }
    }
}
