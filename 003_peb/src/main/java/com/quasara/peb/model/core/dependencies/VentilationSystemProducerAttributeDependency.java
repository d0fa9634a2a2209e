/*
 * Gives the visibility rules for a producer of a ventilation system, the unit that a shared
 * system's dependency consults for several keys. The destination is always mandatory. The
 * ventilator and heat-recovery flags are always visible, with editability taken from the
 * producer's service. Precooling and the auxiliary-tab attributes are added unconditionally. The
 * static attribute list names the keys that producers decide.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribute dependency specific to producers for ventilation systems
 * @param <U> The entity type
 */
public class VentilationSystemProducerAttributeDependency<U extends VentilationSystemProducer> extends IVentilationSystemAttributeDependency<VentilationSystemProducer> {
	public VentilationSystemProducerAttributeDependency(VentilationSystemProducer ventilationSystemProducer, EditorContext... icontext) {
		super(ventilationSystemProducer, icontext);
	}
	
	@Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(VentilationSystemProducer element) {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();
		
		visibilityMap.put(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, Visibility.VISIBLE_AND_MANDATORY);
		
		// Editability comes from the service while visibility is fixed at true, so these flags
		// stay on screen but may be locked.
		boolean editableAux = element.getService().isAuxiliaryEditable();
		boolean editableVentilationRecuperation = element.getService().isVentilationRecuperationEditable();
		visibilityMap.put(ElementAttributesExtend.HAS_VENTILATORS, convertBooleanToVisible_Editable(true, editableAux));
		visibilityMap.put(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, convertBooleanToVisible_Editable(true, editableVentilationRecuperation));
		
		visibilityMap.put(ElementAttributes.HAS_PRECOOLING, convertBooleanToVisibleAndMandatory(true));
		// putAll runs last, so an auxiliary-tab entry for any key set above replaces it.
		visibilityMap.putAll(getAuxiliaryVentilationTabAttributes());
		
		return visibilityMap;
    }
	
    @Override
	protected Map<String, Visibility> constructVisibilityMapFields(VentilationSystemProducer element) {
		HashMap<String, Visibility> visibilityMap = new HashMap<>();
		visibilityMap.put("Ventilator", convertBooleanToVisibleAndMandatory(isVentilatorsListVisible()));
		
		return visibilityMap;
    }
    
    @Override
    protected boolean hasVentilatorsVisible() {
    	// Returning true lifts the residential and natural-ventilation restriction used on
    	// systems, so a producer always offers ventilators.
    	return true;
    }
    
    /**
     * Returns a new 13-element array on each call, so callers may change it without affecting
     * others.
     */
    public static IElementAttributes[] getVentilationSystemProducerAttributes() {
    	return new IElementAttributes[] {
    		ElementAttributesExtend.HAS_VENTILATORS,
    		ElementAttributesExtend.HAS_VENTILATION_RECUPERATION,
    		ElementAttributes.HAS_PRECOOLING,
    		ElementAttributes.CALCULATION_TYPE,
    		ElementAttributes.VENTILATOR_AIR_FLOW_IS_PRECOOLED,
    		ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,
    		ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION,
    		ElementAttributes.VENTILATOR_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR,
    		ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING,
    		ElementAttributesExtend.VENTILATION_CHAUFFAGE_MODE,
    		ElementAttributesExtend.VENTILATION_CHAUFFAGE_REGULATION_TYPE,
    		ElementAttributes.VENTILATOR_POWER_AIR_CHAUD_DEFAULT,
    		ElementAttributes.VENTILATOR_CHAUFFAGE_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR,
		};
    }
}
