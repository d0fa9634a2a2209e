/*
 * Marks connectable systems as producers and gives them default sharing and service behaviour.
 * isUsedInExactlyOne counts the distinct non-null envelopes of the requested type reached through
 * the local consumers, so two consumers in the same envelope give one and the result is true.
 * getProducerService throws NotImplementedException unless an implementation overrides it.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.systems.ISharable;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.systems2017.AbstractProducerService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.commons.lang3.NotImplementedException;

public interface Producer extends  IConnectable, ISystem, ISharable, IElement {

    default boolean isProducer() { return true;}

    default <T extends AbstractEnvelope> boolean isUsedInExactlyOne(final Class<T> clazz) {
		return getConnectedEnvelopes(clazz).size() == 1;
	}
    
    default AbstractProducerService<? extends Producer> getProducerService(ServiceOptions... serviceOptions) {
        throw new NotImplementedException("No producer service implemented for " + this); //$NON-NLS-1$
    }

    @Override
    default boolean isSharedTechnicalSystemsElement() {
        return false;
    }

    @Override
    default boolean isShared() {
        // In systems2017 mode every producer counts as shared; otherwise a producer is shared only
        // when it sits under a SharedSystemsNode or a ProjectTechnicalEquipmentsNode.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            return true;
        }
        return getOneContextHolder(SharedSystemsNode.class) != null
                || getOneContextHolder(ProjectTechnicalEquipmentsNode.class) != null;
    }

    @Override
    default String getDisplayName() {
        return getName();
    }
}
