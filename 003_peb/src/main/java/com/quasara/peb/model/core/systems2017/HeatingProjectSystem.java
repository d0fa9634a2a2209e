/*
 * Heating project system with a HeatingDistributor as primary. It reads its destination attribute
 * for the only-PEN and only-PER tests, and decides VRF status from the producers feeding the
 * primary distributor together with the transport fluid.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.systems.AbstractSystem;

public class HeatingProjectSystem extends ProjectSystem {

    @Override
    protected Class getPrimaryDistributorType() {
        return HeatingDistributor.class;
    }
    
    public boolean isOnlyPEN() {
    	ElementAttributesExtend destination = getAttributeValue(ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION, ElementAttributesExtend.class);
        // An unset destination gives false, as does any value other than ONLY_PEN.
        return destination != null && destination == ElementAttributesExtend.ONLY_PEN;
    }
    
    public boolean isOnlyPER() {
    	ElementAttributesExtend destination = getAttributeValue(ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION, ElementAttributesExtend.class);
        return destination != null && destination == ElementAttributesExtend.ONLY_PER;
    }
    
    
    @Override
    public boolean transportMediumIsCoolantFluid() {
        IElementAttributes fluidType = getAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, IElementAttributes.class);
        return fluidType == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_COOLANT
                || fluidType == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_COOLANT;
    }
    
    @Override
    public boolean isVRFSystem() {
        // The first producer found that is a VRF system decides the result through the
        // coolant-fluid test: AIR_AND_COOLANT gives true, a non-coolant fluid gives false, and
        // later producers are not checked. Producers are cast to AbstractSystem.
        for (IConnectable iConnectable : getPrimaryDistributor().getProjectConnectionsService().getAllConnectedElementsIn()) {
            if (iConnectable.isProducer() && ((AbstractSystem) iConnectable).isVRFSystem()) {
                return transportMediumIsCoolantFluid();
            }
        }
        
        return false;
    }
    
}
