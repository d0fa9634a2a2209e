/*
 * Tree node for the project producers; each update resyncs its children with the current producer
 * list.
 */
package com.quasara.peb.ui.swing.tree.node.systems2017;

import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.ui.swing.tree.node.ETNConstructors;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

import java.util.List;

public class ETNProjectProducers extends EnergyTreeNode<ProjectProducers> {

    public ETNProjectProducers(ProjectProducers energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        List<Producer> producers = getEnergyObject().getProducers();
        // Hands the base class the producers together with the ETNConstructors.sf_systems entry,
        // which drive the child list.
        updateChildren(producers, ETNConstructors.sf_systems);
    }
}
