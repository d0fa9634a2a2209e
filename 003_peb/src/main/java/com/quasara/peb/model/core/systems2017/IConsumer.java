/*
 * Consumer side of the connection graph: the element finds its ProjectSystem through the first
 * directly connected distributor and its mixed production systems through the connection service.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.systems.MixedProductionSystem;

import java.util.ArrayList;
import java.util.List;

public interface IConsumer extends IConnectable, IElement {

    boolean isConnectedToDistributor();

    default ProjectSystem getProjectSystem() {
        ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
        List<Distributor> distributors = projectConnectionsService.getDirectConnectedElementsIn(Distributor.class);
        // Null when no distributor is directly connected; with several, only the first is used.
        if(!distributors.isEmpty()) {
            return distributors.get(0).getProjectSystem();
        } else {
            return null;
        }
    }

    default boolean isConsumer() { return true; }

    default List<MixedProductionSystem> getMixedProductionSystems(){
        return new ArrayList<>(getProjectConnectionsService().getProducers(MixedProductionSystem.class));
    }

}
