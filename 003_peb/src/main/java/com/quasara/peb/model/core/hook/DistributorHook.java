/*
 * Ties the generators-in-series question of a distributor to its visibility and to secondary
 * distributors. While the question is hidden it reads as false. Setting it to false removes the
 * incoming mixed production system connections of every secondary distributor in the project
 * system.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.services.systems.systems2017.DistributorService;

/**
 * hook de la class Distributor
 * @param <T>
 */
public class DistributorHook<T extends Distributor> extends Hook<T>{


    @Override
    public <V> V getAttribute(T element, IElementAttributes key, Class<V> type, Source source) {
        switch (key.getElementAttributesExtend()) {
            case GENERATORS_ARE_CONNECTED_IN_SERIES:
                DistributorService distributorService = element.getService();
                // When the question is visible, the stored or default answer comes from the parent
                // lookup.
                if (!distributorService.isGeneratorsConnectedInSeriesQuestionVisible())
                    return (V) Boolean.FALSE;
                break;
        }
        return super.getAttribute(element, key, type, source);
    }

    @Override
    public void afterSet(T element, IElementAttributes key, Object value, Source source) {
        switch (key.getElementAttributesExtend()) {
            case GENERATORS_ARE_CONNECTED_IN_SERIES:
                // True leaves connections untouched; the value is unboxed, so it must not be null.
                // Only connections coming from mixed production systems are cleared.
                if (!((Boolean) value)) {
                    for (Distributor secondaryDistributor : element.getProjectSystem().getSecondaryDistributors()) {
                        secondaryDistributor.getProjectConnectionsService(MixedProductionSystem.class)
                                .clearAllConnectionsIn(MixedProductionSystem.class);
                    }
                }
                break;
        }
    }

}
