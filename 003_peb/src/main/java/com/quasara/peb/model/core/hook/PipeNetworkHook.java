/*
 * Applies side effects when a pipe network attribute is set. A new heat-bearing fluid removes
 * every segment. Turning on the default design temperature copies the reference supply temperature
 * into the network. A new calculation type asks the system services to update the heating project
 * system that holds the network. Each key then goes to notifyChildHandler.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.services.ServicesFacade;

/**
 * Hook Pipe network
 */
public class PipeNetworkHook extends Hook<PipeNetwork> {

    @Override
    public void afterSet(PipeNetwork network, IElementAttributes key, Object value, Source source) {

        switch (key.getElementAttributes()) {
            case HEAT_BEARING_FLUID:
                // delete all segments
                network.removeAllSegments();
                break;
            case THETA_DESIGN_DEFAULT_VALUE:
                // use the reference value as supply design temperature
                if ((Boolean) value) {
                    // Only the true case acts; turning the default off keeps the last supply
                    // temperature.
                    double refVal = ReferenceValueService.getReferenceValue(network, ElementAttributes.THETA_DESIGN_SUPPLY);
                    network.setAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY, refVal);
                }
                break;
            case CALCULATION_TYPE:
                // When no HeatingProjectSystem holds the network, the lookup yields null and the
                // update is skipped.
                HeatingProjectSystem heatingProjectSystem = network.getOneContextHolder(HeatingProjectSystem.class);
                if (heatingProjectSystem != null) {
                    // The update is given the whole heating project system, not this network
                    // alone.
                    ServicesFacade.getInstance().getSystemServices().updatePipeNetworkCalculationType(heatingProjectSystem);
                }
                break;
            default:
                break;
        }
        notifyChildHandler(network, key, value, source);
    }
   

}
