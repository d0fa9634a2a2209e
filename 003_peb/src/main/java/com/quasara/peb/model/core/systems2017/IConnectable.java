package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.IElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public interface IConnectable extends IElement {

	/**
	 * @return all the list of the possible type of connection.<br style='background-color: #206040'>
	 * It has to be rederived at ChildClass to define connection customisation
	 */
	default List<Class<? extends IConnectable>> getConnectableClassesIn() { return new ArrayList<>();}
	/**
	 * An empty list means nothing may connect on that side. Each call returns a new list.
	 */
	default List<Class<? extends IConnectable>> getConnectableClassesOut() { return new ArrayList<>();}

	/**
	 *  @return {Boolean} true if the element is a Distributor
	 */
	default boolean isDistributor() {return false;}

	/**
	 *  @return {Boolean} true if the element is a consumer
	 */
	default boolean isConsumer() { return false; }

	/**
	 *  @return {Boolean} true if the element is a producer
	 */
	default boolean isProducer() { return false; }

	/**
	 *  @return {Boolean} true if the element is connectable with hydraulic or ventilaton piping (distributor or air handling unit)
	 */
	default boolean isHeatingConnectable() { return false; }
	
	/**
	 * Builds a new service on every call and passes allowedClasses through unchanged.
	 */
	default ProjectConnectionsService getProjectConnectionsService(Class... allowedClasses) {
		return new ProjectConnectionsService(this, allowedClasses);
	}
	
    default <T extends AbstractEnvelope> Set<T> getConnectedEnvelopes(final Class<T> clazz) {
        // A consumer reports only its own envelope, and the set can then hold null. Other elements
        // gather the envelopes of their local consumers, with nulls dropped and duplicates merged
        // by the set.
        if (isConsumer()) {
            HashSet<T> consumerEnvelopes = new HashSet<>();
            consumerEnvelopes.add(getOneContextHolder(clazz));
            
            return consumerEnvelopes;
        }
        
        return getProjectConnectionsService().getLocalConsumers().stream()
                .map(consumer -> consumer.getOneContextHolder(clazz))
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        
    }
    
    
}
