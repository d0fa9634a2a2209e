/*
 * Keeps the cooling and overheating reduction coefficients of an on-demand ventilation system in
 * step with its equivalence-decision and bypass attributes. The single public method picks one of
 * three outcomes: copy the dedicated-ventilation coefficient, force 1.0, or leave both
 * coefficients as they are. It then always sends one change notification.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;

public class OnDemandVentilationService {

    /**
     * Element whose attributes are both read and written by every call; it is set only in the
     * constructor.
     */
    private final OnDemandVentilation onDemandVentilation;

    public OnDemandVentilationService(OnDemandVentilation onDemandVentilation) {
        this.onDemandVentilation = onDemandVentilation;
    }

    /**
     * Update the reductions coefficients of an OnDemandVentilation System as follows :
     * - if a bypass is present, reduction coefficients 'evacuation by ventilation system' = 1
     * - if a bypass is absent, reduction coefficients 'evacuation by ventilation system' = reduction coefficients for
     * dedicated ventilation systems
     */
    public void updateReductionFactors() {
        // Built on each call, so visibility reflects the element's attributes at that moment
        // rather than when the service was created.
        AttributeDependency<OnDemandVentilation> onDemandVentilationAttributeDependency =
                AttributeDependency.attributeDependencyFactory(onDemandVentilation);
        //If equivalence decision is applied then all these verifications are not necessary
        if (onDemandVentilationAttributeDependency.isVisible(ElementAttributesExtend.VALUE_OF_EQUIVALENCE_DECISION) &&
                onDemandVentilation.getAttributeBooleanValue(ElementAttributesExtend.VALUE_OF_EQUIVALENCE_DECISION)) {
            // With a visible, true equivalence decision, the dedicated coefficient is copied
            // whatever the bypass attribute says. The bypass is not even read on this path.
            Double reductionFactor = onDemandVentilation.getAttributeValue(ElementAttributes.REDUCTION_FACTOR_V_DEDIC, Double.class);
            onDemandVentilation.setAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_COOL, reductionFactor);
            onDemandVentilation.setAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT, reductionFactor);
        } else {
            // Read as a boxed Boolean before the visibility test, so an unset value arrives as
            // null and is filtered out below.
            Boolean vsHasBypass = onDemandVentilation.getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_HAS_A_BYPASS, Boolean.class);
            // When the bypass question is hidden or unanswered, neither coefficient is written and
            // both keep their previous values.
            if (onDemandVentilationAttributeDependency.isVisible(ElementAttributesExtend.VENTILATION_SYSTEM_HAS_A_BYPASS)
                    && vsHasBypass != null) {
                if (vsHasBypass) {
                    onDemandVentilation.setAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_COOL, 1.0);
                    onDemandVentilation.setAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT, 1.0);
                } else {
                    // Copied exactly as read, so both targets end up holding whatever the
                    // dedicated coefficient currently holds.
                    Double reductionFactor = onDemandVentilation.getAttributeValue(ElementAttributes.REDUCTION_FACTOR_V_DEDIC, Double.class);
                    onDemandVentilation.setAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_COOL, reductionFactor);
                    onDemandVentilation.setAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT, reductionFactor);
                }
            }
        }
        // Runs on every path, including when nothing was written. It names the
        // dedicated-coefficient attribute with a null value and the dependency source, so
        // listeners are triggered after each update.
        onDemandVentilation.notifyChildChanged(onDemandVentilation, ElementAttributes.REDUCTION_FACTOR_V_DEDIC, null, Source.ATTRIBUTE_DEPENDANCY);
    }

}
