/*
 * Container returned by the plot that holds shared installation nodes and an optional solar energy
 * node. setSharedInstallationNode registers a node unless an equal one is already present.
 * getSharedInstallationNode finds a node by class and returns the first whose class is the given
 * class or a subclass of it. The solar node exists only after addSharedSolarEnergySystemsNode and
 * can be dropped only while it holds no SolarEnergySystem. doOperation visits the inherited part,
 * then every installation node, then the solar node.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

import java.util.ArrayList;
import java.util.List;

public class SharedSystemsNode<T extends AbstractSharedInstallationNode> extends AbstractElement {

    private List<AbstractSharedInstallationNode> sharedInstallationNodes = new ArrayList<>();

    private SharedSolarEnergySystemsNode sharedSolarEnergySystemsNode;

    public SharedSystemsNode() {
    }

    public List<AbstractSharedInstallationNode> getSharedInstallationNodes() {
        // Only this getter recreates a null list; the other methods use the field directly.
        if (sharedInstallationNodes == null) {
            sharedInstallationNodes = new ArrayList<>();
        }
        return sharedInstallationNodes;
    }

    /**
     * Matches in registration order and returns null when no node matches; the result is an
     * unchecked cast to T.
     */
    public T getSharedInstallationNode(Class<? extends AbstractSharedInstallationNode> clazz) {
        for (AbstractSharedInstallationNode sharedInstallationNode : sharedInstallationNodes) {
            if (clazz.isAssignableFrom(sharedInstallationNode.getClass())) {
                return (T) sharedInstallationNode;
            }
        }
        return null;
    }

    public void setSharedInstallationNode(AbstractSharedInstallationNode sharedInstallationNode) {
        if (!sharedInstallationNodes.contains(sharedInstallationNode))
            sharedInstallationNodes.add(sharedInstallationNode);
    }

    public boolean isHasSharedVentilatorNode() {
        // True once a SharedVentilatorResidentialNode, or a subclass of it, has been registered.
        return getSharedInstallationNode(SharedVentilatorResidentialNode.class) != null;
    }

    public void removeSharedInstallationNode(AbstractSharedInstallationNode sharedInstallationNode) {
        sharedInstallationNodes.remove(sharedInstallationNode);
    }

    public void addSharedSolarEnergySystemsNode() {
        // Replaces any existing solar node, together with the systems it held.
        sharedSolarEnergySystemsNode = new SharedSolarEnergySystemsNode();
    }

    public boolean removeSharedSolarEnergySystemsNode() {
        // Call this only after addSharedSolarEnergySystemsNode, because the field is dereferenced
        // without a null check; it returns false and keeps the node while any system remains.
        if (sharedSolarEnergySystemsNode.getSystems(SolarEnergySystem.class).isEmpty()) {
            sharedSolarEnergySystemsNode = null;
            return true;
        }
        return false;
    }

    public SharedSolarEnergySystemsNode getSharedSolarEnergySystemsNode() {
        return sharedSolarEnergySystemsNode;
    }

    @Override
    public Object doOperation(Operation operation, Object ...params) {
        Object ret = super.doOperation(operation, params);
        doOperationOnCollection(operation, ret, getSharedInstallationNodes());
        doOperationOnElement(operation, ret, getSharedSolarEnergySystemsNode());
        return ret;
    }

}
