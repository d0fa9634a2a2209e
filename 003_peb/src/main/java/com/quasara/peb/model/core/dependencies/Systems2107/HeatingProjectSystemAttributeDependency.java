/*
 * Works out which heating project system attributes are shown, mandatory or editable, reading the
 * element's current answers at call time. The destination choice (PER, PEN or both), the bearing
 * fluid type, the RB flag and the default-temperature flag decide the core entries, and a chain of
 * VRF answers decides the coolant-network questions. Field-level visibility is always an empty
 * map.
 */
package com.quasara.peb.model.core.dependencies.Systems2107;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribute dependency that maps each attribute key of a heating project system to a visibility
 * built from that system's other values.
 */
public class HeatingProjectSystemAttributeDependency<T extends HeatingProjectSystem> extends AttributeDependency<HeatingProjectSystem> {


    public HeatingProjectSystemAttributeDependency(HeatingProjectSystem element, EditorContext... editorContexts) {
        super(element, editorContexts);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(HeatingProjectSystem element) {
        final HashMap<IElementAttributes, Visibility> visibilityHashMap = new HashMap<>();

        element.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_PRESENT);
        boolean isRBC = element.isRB();
        ElementAttributesExtend destination = element.getAttributeValue(ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION, ElementAttributesExtend.class);
        boolean destinationSelected = destination != null;
        // PER_PEN sets both this flag and the PEN flag below; a null destination leaves both
        // false.
        boolean PERAttributesNeeded = destination == ElementAttributesExtend.ONLY_PER || destination == ElementAttributesExtend.PER_PEN;
        boolean PENAttributesNeeded = destination == ElementAttributesExtend.ONLY_PEN || destination == ElementAttributesExtend.PER_PEN;
        // True only when the stored fluid type is the air constant; an empty value gives false.
        boolean isAirAsBearingFluid = element.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE) != null && element.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE) == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR;

        boolean thetaDesignDefault = element.getAttributeBooleanValue(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE);

        //if appartement en rb => COUNTER_HEATING_WATER_PRESENT
        //if appartement PAS en rb => False
        visibilityHashMap.put(ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION, convertBooleanToVisibleAndMandatory(true));
        visibilityHashMap.put(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, convertBooleanToVisibleAndMandatory(true));
        // Needs all four conditions. For example, destination ONLY_PEN makes PERAttributesNeeded
        // false, so both theta entries stay hidden whatever the fluid.
        boolean THETA_DESIGN_SUPPLY_visible = destinationSelected && PERAttributesNeeded && isAirAsBearingFluid && SystemServices.isPipeNetworkDetailedCalculation(entity);
        visibilityHashMap.put(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE, convertBooleanToVisibleAndMandatory(THETA_DESIGN_SUPPLY_visible));
        // Shown under the same rule as the default flag, but editable only when the default value
        // is not chosen. For example, a true default shows the supply temperature locked.
        visibilityHashMap.put(ElementAttributes.THETA_DESIGN_SUPPLY, convertBooleanToVisibleAndMandatory_Editable(THETA_DESIGN_SUPPLY_visible, !thetaDesignDefault));
        visibilityHashMap.put(ElementAttributes.GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX, convertBooleanToVisibleAndMandatory(isAirAsBearingFluid && PENAttributesNeeded));
        visibilityHashMap.put(ElementAttributes.GENERATOR_REGULATION_PER_SPACE, convertBooleanToVisibleAndMandatory(PENAttributesNeeded));
        // Hidden for non-RB systems and until a destination is chosen.
        visibilityHashMap.put(ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT, convertBooleanToVisibleAndMandatory(isRBC && destinationSelected));

        visibilityHashMap.put(ElementAttributesExtend.DISTRIBUTION_VRF, convertBooleanToVisibleAndMandatory(element.transportMediumIsCoolantFluid()));
        // The VRF follow-up questions need a yes to DISTRIBUTION_VRF and a coolant transport
        // medium, so a stale yes is ignored once the medium changes.
        boolean vrfDistributionQuestionVisible = element.getAttributeBooleanValue(ElementAttributesExtend.DISTRIBUTION_VRF) && element.transportMediumIsCoolantFluid();
        visibilityHashMap.put(ElementAttributesExtend.VRF_SYSTEM_CONNECTED_TO_SAME_OUTSIDE_UNIT, convertBooleanToVisibleAndMandatory(vrfDistributionQuestionVisible));
        visibilityHashMap.put(ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH_KNOWN, convertBooleanToVisibleAndMandatory(vrfDistributionQuestionVisible));
        // Third level of the chain: VRF answered yes, coolant medium, and segment length marked
        // known.
        visibilityHashMap.put(ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH, convertBooleanToVisibleAndMandatory(vrfDistributionQuestionVisible && element.getAttributeBooleanValue(ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH_KNOWN)));
        return visibilityHashMap;
    }


	@Override
    protected Map<String, Visibility> constructVisibilityMapFields(HeatingProjectSystem element) {
        return new HashMap<>();
    }
}
