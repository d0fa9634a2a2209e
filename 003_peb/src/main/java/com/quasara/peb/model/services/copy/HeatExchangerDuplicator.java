/*
 * Duplicates HeatExchanger elements within a FlowLocation and offers both a plain HeatExchanger
 * and a HeatExchangerEPBD as the new instance.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;

class HeatExchangerDuplicator extends AbstractDuplicator<HeatExchanger, FlowLocation> {

    HeatExchangerDuplicator(FlowLocation container) {
        super(container);
    }

    /**
     * Carries the manufacturer value over from the original to the copy.
     */
    @Override
    protected void setLinks(HeatExchanger original, HeatExchanger heatExchanger) {
        heatExchanger.setManufacturer(original.getManufacturer());
    }

    @Override
    HeatExchanger createNewElement() {
        return new HeatExchanger();
    }

    /**
     * Supplies the EPBD subtype for the base class's EPBD-specific factory hook.
     */
    @Override
    HeatExchanger createNewElementEPBD() {
        return new HeatExchangerEPBD();
    }

}
