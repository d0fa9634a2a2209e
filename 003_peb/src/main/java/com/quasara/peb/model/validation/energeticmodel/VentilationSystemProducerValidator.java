/*
 * Validates a ventilation producer by adding errors to the shared IErrors instead of throwing, so
 * every check runs and several errors can be reported together. It first runs the parent
 * ventilation checks and the generic element checks. When heat recovery is enabled, every
 * ventilation system needs a flow location and at least one system must be of type D. When the
 * version allows linking exchangers to ventilators, each EPBD exchanger in a double-flux group
 * needs an EPBD ventilator in detailed auxiliary modes. It then checks that a detailed calculation
 * has ventilators and collects double-flux EPBD ventilators for a final match check.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

/**
 * Validateur pour la production des systèmes de ventilation
 */
public class VentilationSystemProducerValidator extends AbstractVentilationSystemValidator<VentilationSystemProducer> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(final VentilationSystemProducer ventilationSystemProducer, final IErrors errors) {
        // The parent's shared ventilation-system checks run before the producer-specific ones
        // below.
        super.validate(ventilationSystemProducer, errors);

        // Validation de l'element
        ExtendedValidationUtils.validateElement(ventilationSystemProducer, errors);

        // Both recovery rules below apply only when heat recovery is enabled on the producer.
        if (ventilationSystemProducer.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
            // Chaque système de ventilation doit avoir au moins un point de débit
            for (final VentilationSystem ventilationSystem : ventilationSystemProducer.getVentilationSystems()) {
                // Each system without a flow location adds its own error with the same field and
                // message, so three such systems give three identical entries.
                if (!ventilationSystemProducer.getService().hasAtleastOneFlowLocation(ventilationSystem)) {
                    errors.extendedRejectValue("ventilators", "missing",
                            Messages.getError("validation.error.ventilator.flowlocationsempty"), ventilationSystemProducer,
                            ErrorType.DEFAULT);
                }
            }
            // Checked once for the producer, so with no ventilation systems the type-D rule fails.
            final List<VentilationSystem> ventilationSystems = ventilationSystemProducer.getVentilationSystems();
            // Validation d'au moins un système de type D
            if (!hasAtleastOneVentilationSystemD(ventilationSystems)) {
                // The error is attached to the recovery flag itself, because that flag is what
                // brings in the type-D requirement.
                errors.extendedRejectValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, "missing",
                        Messages.getError("validation.error.ventilator.none.system.d"), ventilationSystemProducer);
            }
        }
        // The whole exchanger-to-ventilator check depends on the active regulatory version
        // allowing such links.
        if (VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable()) {
            // Contrôle de l'existence de ventilateurs EPBD pour les échangeurs de chaleur EPBD
            final List<HeatExchangerEPBD> heatExchangerEPBDs = new ArrayList<>();

            // récupération des échangeurs EPBD des groupes double flux
            for (final FlowLocation flowLocation : ventilationSystemProducer.getFlowLocations()) {
                // Only flow locations whose destination is a double-flux group with heat exchanger
                // contribute exchangers.
                final IElementAttributes typeFlowloacation = flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, IElementAttributes.class);
                // The instanceof test also rules out a null exchanger, so the cast on the next
                // line cannot fail.
                if (typeFlowloacation == ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER && flowLocation.getHeatExchanger() instanceof HeatExchangerEPBD) {
                    heatExchangerEPBDs.add((HeatExchangerEPBD) flowLocation.getHeatExchanger());
                }
            }

            // Stays false unless the producer has ventilators and its ventilator calculation type
            // is detailed installed or detailed measured.
            boolean auxiliaryDetail = false;
            if (ventilationSystemProducer.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS)) {
                auxiliaryDetail =
                        ventilationSystemProducer.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.VENTILATOR_DETAILED_INSTALLED
                                || ventilationSystemProducer.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.VENTILATOR_DETAILED_MEASURED;
            }
            // In simplified auxiliary modes the collected exchangers are not checked at all.
            if (auxiliaryDetail) {
                for (final HeatExchangerEPBD heatExchangerEPBD : heatExchangerEPBDs) {
                    // One error per exchanger without an EPBD ventilator, each naming that
                    // exchanger.
                    if (heatExchangerEPBD.getVentilatorEPBD().isEmpty()) {
                        errors.extendedRejectValue("ventilators", "bothDefaultMethod", Messages.getError("validation.error.ventilator.epbd.missing.for.heatexchanger",
                                heatExchangerEPBD.getName()), ventilationSystemProducer);
                    }
                }

            }
        }

        // The dependency rules decide whether the calculation type field is shown; a hidden field
        // is not checked.
        AttributeDependency<VentilationSystemProducer> ventilationSystemProducerAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystemProducer);
        if (ventilationSystemProducerAttributeDependency.isVisible(ElementAttributes.CALCULATION_TYPE)) {
            // Vérification si on est en calculation type détaillé alors liste des ventilateurs non vide
            IElementAttributes calcType = ventilationSystemProducer.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
            // A detailed calculation with an empty ventilator list is rejected on the calculation
            // type field.
            if (calcType == ElementAttributes.DETAILED_CALCUL && ventilationSystemProducer.getVentilators().isEmpty()) {
                errors.extendedRejectValue(ElementAttributes.CALCULATION_TYPE, "missing",
                        Messages.getError("validation.error.ventilation.ventilators.empty"), ventilationSystemProducer);
            }
        }

        ValidateCalculationMethod3();

        // Ventilateurs EPBD double flux en mode auxiliaire détaillé
        final List<VentilatorEPBD> ventilatorEPBDForVolontaryVentilationList = new ArrayList<>();
        // This is a separate local from the earlier one, computed by the producer's service rather
        // than from the ventilator attributes.
        final boolean auxiliaryDetail = ventilationSystemProducer.getService().isAuxiliaryDetail();
        if (auxiliaryDetail) {
            // When auxiliary detail is off, the list stays empty and is still passed to the match
            // check below.
            for (final Ventilator ventilator : ventilationSystemProducer.getVentilators()) {
                if (ventilator.getService().isEPBDoubleFlux()) {
                    // The cast requires every ventilator reported as EPB double flux to be a
                    // VentilatorEPBD, otherwise a ClassCastException is thrown.
                    ventilatorEPBDForVolontaryVentilationList.add((VentilatorEPBD) ventilator);
                }
            }
        }
        // Validation : au moins un ventilateur doit être présent
        if (ventilationSystemProducer.getService().isValidationNeededOnAuxiliary()) {
            // The error is added whenever the service says auxiliary validation is needed; the
            // ventilator list is not inspected here.
            errors.extendedRejectValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, "error",
                    Messages.getError("validation.error.ventilation.ventilators.atleastonepresent"), ventilationSystemProducer);
        }
        ValidateVentilatorAndHeatexchangerMatch(ventilatorEPBDForVolontaryVentilationList);
    }

    /**
     * Validation d'au moins un système de type D
     * @param ventilationSystems liste de tous les systemes de ventilation
     * @return false si il n'existe pas de systeme de type D sinon true
     */
    private boolean hasAtleastOneVentilationSystemD(@NonNull final List<VentilationSystem> ventilationSystems) {
        // anyMatch returns false on an empty list, and Lombok's @NonNull makes a null list throw
        // NullPointerException; types are compared by reference, matching either
        // VENTILATION_DOUBLE or VENTILATION_DOUBLE_PEN.
        return ventilationSystems.stream()
                        .anyMatch(ventilationSystem ->
                                (ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE) == ElementAttributes.VENTILATION_DOUBLE)
                                        || (ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE) == ElementAttributes.VENTILATION_DOUBLE_PEN));
    }
}
