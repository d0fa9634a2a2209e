/*
 * Node grouping a project's producers, systems and connections, each created on first access
 * through its getter. Operations reach connections only when mandatory, then always producers and
 * systems. Because the getters create missing children, every forwarded operation reaches an
 * existing child.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.shared.ISharedSystemNode;
import com.quasara.peb.util.Messages;

public class ProjectTechnicalEquipmentsNode extends AbstractElement implements ISharedSystemNode {

    private ProjectProducers projectProducers;
    private ProjectSystems projectSystems;
    private ProjectConnections projectConnections;

    public ProjectTechnicalEquipmentsNode() {
    }

    @Override
    public String getName() {
        return Messages.getString("ProjectTechnicalEquipmentsNode");
    }

    public ProjectProducers getProjectProducers() {
        if (projectProducers == null) {
            projectProducers = new ProjectProducers();
        }
        return projectProducers;
    }

    public void setProjectProducers(ProjectProducers projectProducers) {
        this.projectProducers = projectProducers;
    }

    public ProjectSystems getProjectSystems() {
        if (projectSystems == null) {
            projectSystems = new ProjectSystems();
        }
        return projectSystems;
    }

    public void setProjectSystems(ProjectSystems projectSystems) {
        this.projectSystems = projectSystems;
    }

    @Override
    public boolean isResidential() {
        // Fixed answer for every instance of this node.
        return true;
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        if (operation.isMandatory()) {
            doOperationOnElement(operation, ret, getProjectConnections());
        }
        doOperationOnElement(operation, ret, getProjectProducers());
        doOperationOnElement(operation, ret, getProjectSystems());
        return ret;
    }

    public ProjectConnections getProjectConnections() {
        if (projectConnections == null) {
            // Created through the static factory, because the ProjectConnections constructor is
            // private.
            projectConnections = ProjectConnections.getNewInstance();
        }
        return projectConnections;
    }

    public void setProjectConnections(ProjectConnections projectConnections) {
        this.projectConnections = projectConnections;
    }
}
