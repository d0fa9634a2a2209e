/*
 * Tree node for the technical equipment root; update soft-refreshes fixed children for producers,
 * then systems, and for connections only in debug mode.
 */
package com.quasara.peb.ui.swing.tree.node.systems2017;

import com.quasara.peb.model.core.systems2017.ProjectTechnicalEquipmentsNode;
import com.quasara.peb.ui.swing.tree.node.ETNConstructors;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;
import com.quasara.peb.util.GlobalValues;

public class ETNProjectTechnicalEquipmentsNode extends EnergyTreeNode<ProjectTechnicalEquipmentsNode> {

    public ETNProjectTechnicalEquipmentsNode(ProjectTechnicalEquipmentsNode energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        softUpdateChildren(getEnergyObject().getProjectProducers(),
                ETNConstructors.sf_projectProducers);

        softUpdateChildren(getEnergyObject().getProjectSystems(),
                ETNConstructors.sf_projectSystems);

        // Connections are skipped entirely unless GlobalValues.isDebug is true, so outside debug
        // mode this update never touches that child.
        if (GlobalValues.isDebug) {
            softUpdateChildren(getEnergyObject().getProjectConnections(),
                    ETNConstructors.sf_projectConnections);
        }
    }
}
