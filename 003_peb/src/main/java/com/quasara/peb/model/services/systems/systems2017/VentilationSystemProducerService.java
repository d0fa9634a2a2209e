/*
 * Decides whether a ventilation producer may be linked to ventilation systems, and whether
 * changing one of its attributes would break links it already has. shouldShowPopup takes a
 * proposed value for a producer attribute, fetches every ventilation system connected outward from
 * the producer, and runs each one through the private isAllowedForLinking with that value in place
 * of the stored one. areConnectable uses the public overload, which reads every value from the
 * producer. The rules combine the producer's flags and destination with the system's ventilation
 * type.
 */
package com.quasara.peb.model.services.systems.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;

public class VentilationSystemProducerService extends AbstractProducerService<VentilationSystemProducer> {

    public VentilationSystemProducerService(VentilationSystemProducer producer, ServiceOptions... serviceOptions) {
        super(producer, serviceOptions);
    }

    @Override
    void initialize() {
        //nothing to do
    }

    @Override
    public boolean shouldShowPopup(Object newValue, IElementAttributes attributeToCheck) {
        ProjectConnectionsService projectConnectionsService = producer.getProjectConnectionsService();
        switch (attributeToCheck.getElementAttributesExtend()) {
            // The ventilator and recuperation flags are re-run through the full linking rules with
            // newValue substituted, so newValue must then be a Boolean.
            case HAS_VENTILATORS:
            case HAS_VENTILATION_RECUPERATION:
                for (VentilationSystem ventilationSystem : projectConnectionsService.getAllConnectedElementsOut(VentilationSystem.class)) {
                    if (!isAllowedForLinking(ventilationSystem, attributeToCheck, newValue)) {
                        return true;
                    }
                }
                return false;

             // The destination is checked directly: a residential system conflicts with ONLY_PEN
             // and a non-residential one with ONLY_PER, the same pairs the first rule in
             // isAllowedForLinking rejects.
             case VENTILATION_SYSTEM_DESTINATION:
                for (VentilationSystem ventilationSystem : projectConnectionsService.getAllConnectedElementsOut(VentilationSystem.class)) {
                    if (ventilationSystem.isResidential() && newValue == ElementAttributesExtend.ONLY_PEN) {
                        return true;
                    }
                    if (ventilationSystem.isNonResidential() && newValue == ElementAttributesExtend.ONLY_PER) {
                        return true;
                    }
                }

                // With no conflict found, control leaves the switch and the method returns false.
                break;
            default:
                // HAS_PRECOOLING is an ElementAttributes value rather than an
                // ElementAttributesExtend one, so it is matched here through getElementAttributes.
                if (attributeToCheck.getElementAttributes() == ElementAttributes.HAS_PRECOOLING) {
                    for (VentilationSystem ventilationSystem : projectConnectionsService.getAllConnectedElementsOut(VentilationSystem.class)) {
                        if (!isAllowedForLinking(ventilationSystem, attributeToCheck, newValue)) {
                            return true;
                        }
                    }
                    return false;
                }
        }
        return false;
    }

    /**
     * A null attributeToCheck matches none of the three substitutions, so all flags and the
     * destination come from the producer's stored values.
     */
    public boolean isAllowedForLinking(VentilationSystem ventilationSystem) {
        return isAllowedForLinking(ventilationSystem, null, null);
    }

    /**
     * Applies the rules in order and returns false at the first failure. Example: with
     * hasVentilators false and a type for which isDouble holds, the check on ventilators returns
     * false before the type branches are reached; with hasVentilators false and a natural type,
     * the method goes on to the natural branch.
     */
    private boolean isAllowedForLinking(VentilationSystem ventilationSystem, IElementAttributes attributeToCheck, Object newValue) {
        if (producer == null || !ventilationSystem.isConnectableToSharedSystem()) {
            return false;
        }
        // When attributeToCheck is the attribute being changed, the proposed value replaces the
        // stored one, so the check sees the state after the change.
        boolean hasVentilators = attributeToCheck == ElementAttributesExtend.HAS_VENTILATORS ?
                (boolean) newValue : producer.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS);
        boolean hasVentilationRecuperation = attributeToCheck == ElementAttributesExtend.HAS_VENTILATION_RECUPERATION ?
                (boolean) newValue : producer.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION);
        boolean hasPrecooling = attributeToCheck == ElementAttributes.HAS_PRECOOLING ?
                (boolean) newValue : producer.getAttributeBooleanValue(ElementAttributes.HAS_PRECOOLING);

        ElementAttributes ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
        ElementAttributesExtend ventilationSystemDestination = producer.getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class);

        if (ventilationSystem.isNonResidential() && ventilationSystemDestination == ElementAttributesExtend.ONLY_PER ||
                ventilationSystem.isResidential() && ventilationSystemDestination == ElementAttributesExtend.ONLY_PEN) {
            return false;
        }
        // Without ventilators, only a natural type can be linked.
        if (!hasVentilators && !SystemServices.isNatural(ventilationType)) {
            return false;
        }
        if (SystemServices.isNone(ventilationType)) {
            return false;
        }
        // A natural system accepts precooling or recuperation on the producer only if it declares
        // preheating or precooling itself.
        if (SystemServices.isNatural(ventilationType)) {
            if (hasPrecooling || hasVentilationRecuperation) {
                if (!ventilationSystem.getAttributeBooleanValue(ElementAttributes.VENTILATION_HAS_PREHEATING_OR_PRECOOLING)){
                    return false;
                }
            }
        } else if (SystemServices.isSimpleInsuflation(ventilationType)) {
            // A simple insuflation system rejects a producer with recuperation.
            if (hasVentilationRecuperation) {
                return false;
            }
        } else if (SystemServices.isSimpleExtraction(ventilationType)) {
            //nothing to do
        } else if (SystemServices.isDouble(ventilationType)) {
            //nothing to do
        } else {
            // unknown ventilation type
            return false;
        }
        return true;
    }

    @Override
    public boolean areConnectable(IConnectable out, boolean usedForDBImport) {
        // Anything other than a ventilation system is always connectable; a ventilation system
        // goes through the public isAllowedForLinking of the producer's own service.
        return !(out instanceof VentilationSystem) || producer.getProducerService().isAllowedForLinking((VentilationSystem) out);
    }
}
