/*
 * Answers questions about one Ventilator: which non-residential functional parts it could serve,
 * whether any space is linked to it, which mode is visible, and whether it is classified double
 * flux. Connectable parts come from every zone of the ventilator's reference ventilation system,
 * and isNoSpaceConnected builds on that list.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VentilatorService extends AbstractService {
    
    private final Ventilator ventilator;
    
    public VentilatorService(Ventilator ventilator, ServiceOptions... serviceOptions) {
        this.ventilator = ventilator;
        addServiceOptions(serviceOptions);
    }

    /**
     * Walks every element under each zone of the ventilator's reference system and keeps only the
     * non-residential functional parts. The list is rebuilt on every call.
     */
    public List<FunctionalPart> getConnectableFunctionalParts() {
        List<FunctionalPart> functionalParts = new ArrayList<>();
        Set<VentilationZone> ventilationZones = ventilator.getVentilationSystemReference().getVentilationZones();
        for (VentilationZone ventilationZone : ventilationZones) {
        	 AbstractElementUtil.getAllElement(ventilationZone, FunctionalPart.class).forEach( functionalPart -> {
                 if (functionalPart.isNonResidential()) {
                     functionalParts.add(functionalPart);
                 }
             });
        }
        return functionalParts;
    }
    
    /**
     * Check if no space is connected to the ventilator.
     * @return true if no space is connected to the ventilator
     */
    public boolean isNoSpaceConnected() {
        // allMatch on an empty stream is true, so a ventilator with no non-residential part in its
        // zones counts as having no space connected.
        List<FunctionalPart> possibleFunctionalParts = getConnectableFunctionalParts();
        return possibleFunctionalParts.stream().allMatch(functionalPart -> ventilator.getLinkedSpaces(functionalPart).isEmpty());
    }
    
    public boolean isVentilatorMode(IElementAttributes ventilatorMode) {
        // The mode matches only while VENTILATOR_MODE is visible under the dependency rules, so a
        // value stored while hidden is ignored. The comparison is by identity with the given
        // constant, and the read uses this service's options.
        return AttributeDependency.attributeDependencyFactory(ventilator).isVisible(ElementAttributesExtend.VENTILATOR_MODE)
        		&& ventilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_MODE, ElementAttributesExtend.class, serviceOptions) == ventilatorMode;
    }
    
	public boolean isEPBDoubleFlux() {
		boolean toReturn = false;
        // Only VentilatorEPBD instances are considered. A null classification is filtered out
        // first because switching on a null enum throws. The two DOUBLE_FLUX classifications give
        // true, and every other one gives false.
        if (ventilator instanceof VentilatorEPBD && ventilator.getAttributeValue(ElementAttributes.VENTILATOR_CLASSIFICATION, ElementAttributes.class) != null) {
            switch (ventilator.getAttributeValue(ElementAttributes.VENTILATOR_CLASSIFICATION, ElementAttributes.class)) {
                case VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC:
                case VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_NO_RC:
                    toReturn = true;
                    break;
                default:
                    break;
            }
        }
		return toReturn;
	}
}
