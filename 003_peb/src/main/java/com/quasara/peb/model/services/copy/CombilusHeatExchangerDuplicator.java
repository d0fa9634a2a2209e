/*
 * Duplicates Combilus heat exchangers into their container with the generic AbstractDuplicator
 * flow, starting from an empty CombilusHeatExchanger and redisplaying the container by default.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.systems.CombilusHeatExchangerContainer;

class CombilusHeatExchangerDuplicator extends AbstractDuplicator<CombilusHeatExchanger, CombilusHeatExchangerContainer> {

    CombilusHeatExchangerDuplicator(CombilusHeatExchangerContainer container) {
        super(container);
    }

    @Override
    CombilusHeatExchanger createNewElement() {
        return new CombilusHeatExchanger();
    }
}
