/*
 * Tree node over the project systems; each update passes getProjectSystems and the
 * ETNConstructors.sf_projectSystem entry to updateChildren.
 */
package com.quasara.peb.ui.swing.tree.node.systems2017;

import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.ui.swing.tree.node.ETNConstructors;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;

public class ETNProjectSystems extends EnergyTreeNode<ProjectSystems> {
    public ETNProjectSystems(ProjectSystems energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        updateChildren(getEnergyObject().getProjectSystems(), ETNConstructors.sf_projectSystem);
    }
}
