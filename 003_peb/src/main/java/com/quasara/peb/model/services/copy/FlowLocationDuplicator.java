/*
 * Builds copies of a FlowLocation held by a VentilationSystemProducer, starting from a fresh
 * FlowLocation and duplicating its HeatExchanger collection entries along with it.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.systems.HeatExchanger;

import java.util.Collections;
import java.util.List;

/**
 * This class is used for duplicating a flowLocation. It contains a heatExchanger
 */
class FlowLocationDuplicator extends AbstractDuplicator<FlowLocation, VentilationSystemProducer> {

    FlowLocationDuplicator(VentilationSystemProducer ventilationSystemProducer) {
        super(ventilationSystemProducer);
    }

    /**
     * HeatExchanger is the only collection element class named. HeatExchangerDuplicator in this
     * package takes a FlowLocation as its container.
     */
    @Override
    public List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
        return Collections.singletonList(HeatExchanger.class);
    }

    FlowLocation createNewElement() {
        return new FlowLocation();
    }

}
