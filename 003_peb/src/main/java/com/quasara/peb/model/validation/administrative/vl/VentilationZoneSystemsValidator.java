/*
 * Validates the ventilation system of a zone whose structure view should be long, looking only at
 * the first entry of its ventilation systems. When that entry exists, it checks elements encoded
 * directly on the system: ventilators for detailed calculation, heat exchangers of double systems
 * with recuperation, and on-demand ventilation. When the systems-2017 version flag is set, it also
 * checks the producers linked to the system. Each checked child is validated under a path rooted
 * at ventilationSystems[0], pushed before and popped after, so errors land on that child. Name
 * lengths go through the shared SizeValidator, and system elements go through the validator from
 * ValidationFactory.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.validation.framework.SizeValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.List;

public class VentilationZoneSystemsValidator extends AbstractValidator<VentilationZone> {

    private SizeValidator sizeValidator = SizeValidator.getInstance();
    /**
     * Off by default; only the setter turns on full system validation of the producers'
     * ventilators, while their name size check runs either way.
     */
    private boolean validateAbstractSystemValidator = false;

    public VentilationZoneSystemsValidator() {
        super(VentilationZone.class);
    }

    @Override
    public void validate(VentilationZone ventilationZone, IErrors errors) {
        // Zones not meant for the long view get no system checks at all.
        if (!ventilationZone.isShouldBeLongStructureViewMode()) {
            return;
        }
        // Only the first system is validated, and the nested paths below hard-code index 0 to
        // match. A null result ends validation with no error.
        VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().getFirst();
        if (ventilationSystem == null) {
            return;
        }
        // Built once and shared by both helpers, so the visibility of the ventilator and
        // recuperation flags is decided by the system, not by each producer.
        AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);
        validateDirectlyEncodedVentilationSystem(errors, ventilationSystemAttributeDependency, ventilationSystem);
        // The direct checks run regardless of version; the producer checks run only under the 2017
        // systems flag.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            validateLinkedVentilationSystemProducers(errors, ventilationSystemAttributeDependency, ventilationSystem);
        }

    }

    /**
     * Walks each producer. The visibility flags come from the system's dependency, but the boolean
     * values are read from the producer itself. A producer with ventilators and a detailed
     * calculation with ventilators gets a name size check on each ventilator. A producer with
     * recuperation gets a name size check on each flow location. Both use paths such as
     * ventilationSystems[0].producers[1].ventilators[0].
     */
    private void validateLinkedVentilationSystemProducers(IErrors errors, AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency, VentilationSystem ventilationSystem) {
        IValidator<ISystem> systemValidator = ValidationFactory.getSystemValidator();
        List<VentilationSystemProducer> producers = ventilationSystem.getProducers();
        for (int i = 0; i < producers.size(); i++) {
            VentilationSystemProducer ventilationSystemProducer = producers.get(i);

            if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATORS)) {
                if (ventilationSystemProducer.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS)
                        && ventilationSystemProducer.isDetailedCalculationWithVentilators()) {
                    List<Ventilator> ventilators = ventilationSystemProducer.getVentilators();

                    for (int j=0; j<ventilators.size(); j++) {
                        Ventilator ventilator = ventilators.get(j);
                        errors.pushNestedPath("ventilationSystems[0].producers[" + i + "].ventilators[" + j + "]");
                        // Proceed with the ventilator name only if it is visible
                        AttributeDependency<Ventilator> ventilatorAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilator);
                        // A null dependency skips only the name check; the system validation below
                        // still depends on the flag alone.
                        if (ventilatorAttributeDependency != null && ventilatorAttributeDependency.isVisible("name")) {
                            sizeValidator.validateMethod(ventilator, "getName", errors);
                        }
                        // Read on every ventilator, so a change through the setter takes effect on
                        // the next validate call.
                        if (validateAbstractSystemValidator) {
                            systemValidator.validate(ventilator, errors);
                        }
                        errors.popNestedPath();
                    }
                }

            }

            if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
                if (ventilationSystemProducer.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {

                    List<FlowLocation> flowLocations = ventilationSystemProducer.getFlowLocations();
                    for (int j=0; j<flowLocations.size(); j++) {
                        FlowLocation flowLocation = flowLocations.get(j);
                        errors.pushNestedPath("ventilationSystems[0].producers[" + i + "].flowLocations[" + j + "]");

                        // Proceed with the flowlocation name only if it is visible
                        AttributeDependency<FlowLocation> flowLocationAttributeDependency = AttributeDependency.attributeDependencyFactory(flowLocation);
                        // A name hidden by the flow location's own dependency is not size-checked.
                        if (flowLocationAttributeDependency.isVisible("name")) {
                            sizeValidator.validateMethod(flowLocation, "getName", errors);
                        }
                        errors.popNestedPath();
                    }
                }
            }
        }
    }

    /**
     * Checks elements encoded on the system itself in three independent blocks: ventilators,
     * flow-location heat exchangers and on-demand ventilation.
     */
    private void validateDirectlyEncodedVentilationSystem(IErrors errors, AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency, VentilationSystem ventilationSystem) {
        IValidator<ISystem> systemValidator = ValidationFactory.getSystemValidator();

        IElementAttributes ventType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
        // Ventilators are considered only when the ventilators flag is visible and set, the
        // calculation type is visible, a ventilation type is chosen, and the system is neither
        // none nor natural. Even then, they are validated only for a detailed calculation.
        if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATORS)
                && ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS)
                && ventilationSystemAttributeDependency.isVisible(ElementAttributes.CALCULATION_TYPE)
                && ventType != null
                && !ventilationSystem.isNoneOrNatural()) {

            IElementAttributes calcType = ventilationSystem.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
            if (calcType == ElementAttributes.DETAILED_CALCUL) {
                int i=0;
                for (Ventilator ventilator : ventilationSystem.getVisibleNonResidentialVentilators()) {
                    // The post-increment inside the path uses the index before advancing it, so
                    // the first ventilator reports under visibleNonResidentialVentilators[0].
                    errors.pushNestedPath("ventilationSystems[0].visibleNonResidentialVentilators[" + i++ + "]");
                    systemValidator.validate(ventilator, errors);
                    errors.popNestedPath();
                }
            }
        }

        // Heat exchanger and flow location checks apply only to a ventilation type that
        // SystemServices classes as double.
        if (ventType != null && SystemServices.isDouble(ventType)) {
            int i=0;

            if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)
                    && ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
                List<VentilationSystemProducer> producers = ventilationSystem.getProducers();
                for (int j=0; j<producers.size(); j++) {
                    VentilationSystemProducer ventilationSystemProducer = producers.get(j);
                    // A producer with no flow location gets a "missing" error on its ventilators
                    // field at producers[j], using the flow-locations-empty message.
                    if (!ventilationSystemProducer.getService().hasAtleastOneFlowLocation(ventilationSystem)) {
                        errors.pushNestedPath("ventilationSystems[0].producers[" + j + "]");
                        errors.extendedRejectValue("ventilators", "missing", Messages.getError("validation.error.ventilator.flowlocationsempty", new Object[0]), ventilationSystemProducer, ErrorType.DEFAULT);
                        errors.popNestedPath();
                    }
                }

                // The predicate accepts every producer, so visible flow locations from all
                // producers are walked.
                for (FlowLocation flowLocation : ventilationSystem.getVisibleFlowLocations(producer -> true)) {
                    // A heat exchanger is validated only when mechanical insufflation, mechanical
                    // extraction and preheating are all true for that flow location.
                    if (flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class)
                            && flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class)
                            && flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, Boolean.class)) {

                        errors.pushNestedPath("ventilationSystems[0].flowLocations[" + i + "].heatExchanger");
                        systemValidator.validate(flowLocation.getHeatExchanger(), errors);
                        errors.popNestedPath();
                    }
                    // Advances for every flow location, matched or not, so the path index is the
                    // position in the visible list; for example, a match at the third entry
                    // reports flowLocations[2].
                    i++;
                }
            }
        }

        // Independent of ventilation type; the system's service alone decides whether on-demand
        // ventilation is checked.
        if (ventilationSystem.getService().isOnDemandVentilationApplicable()) {
            errors.pushNestedPath("ventilationSystems[0].onDemandVentilation");
            systemValidator.validate(ventilationSystem.getOnDemandVentilation(), errors);
            errors.popNestedPath();
        }
    }

    /**
     * Defines whether the system validator is also applied to the producers' ventilators.
     */
    public void setValidateAbstractSystemValidator(boolean validateAbstractSystemValidator) {
        this.validateAbstractSystemValidator = validateAbstractSystemValidator;
    }
}
