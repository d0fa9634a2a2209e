/*
 * Validates a ventilator: name length when the name field is visible, generic element and system
 * rules, and, outside library context, the EPBD validity end date. Outside the PEN2017 version, it
 * also requires a non-zero total sector flow for ventilators in non-residential zones under
 * detailed calculation.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.EPBDElementService;
import com.quasara.peb.model.services.LibraryUtils;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.SizeValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.Messages;

/**
 * Validateur de l'objet ventilator
 *
 */
public class VentilatorValidator extends AbstractValidator<Ventilator> {

    /** Validateur dimensionnel */
    private final SizeValidator sizeValidator = SizeValidator.getInstance();

    /**
     * Realise la validation spécifique d'un objet Ventilator
     *
     * @param ventilator Objet ventilator
     * @param errors     Gestionnaire d'erreurs
     */
    @Override
    public void validate(final Ventilator ventilator, final IErrors errors) {

        // The dependency can be null here, in which case the name size check is skipped.
        final AttributeDependency<Ventilator> ventilatorAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilator);
        if (null != ventilatorAttributeDependency) {
            if (ventilatorAttributeDependency.isVisible("name")) {
                sizeValidator.validateMethod(ventilator, "getName", errors);
            }
        }

        // Validation de l'element
        ExtendedValidationUtils.validateElement(ventilator, errors);

        // Applies the shared system-level validator on top of the element checks.
        ValidationFactory.getSystemValidator().validate(ventilator, errors);

        // Dernier jour de validité pour les éléments EPBD
        double total = 0;
        // Ventilators inside a library are not checked against the EPBD validity period.
        final boolean isLibrary = LibraryUtils.isInLibraryContext(ventilator);
        if (!isLibrary && ventilator.isEPBD()) {
            if (!EPBDElementService.isValide_nonBlocking((IEPBDElement) ventilator)) {
                // The message shows the ventilator's end date and the first day of the current
                // validity period.
                errors.extendedRejectValue("validityEndDateEPBD", "errors", Messages.getError("validation.error.epbd.validaty.end.date",
                        DateUtil.getFormattedDate(ventilator.getValidityEndDateEPBD()), DateUtil.getFormattedDate(EPBDElementService.getFirstDayOfValidityPeriod())), ventilator);
            }
        }

        // Sector flows are checked only when the active version is not PEN2017.
        if (!VersionDependantValues.getInstance().isPEN2017()) {
            // Débits de ventilation par secteur énergétique
            for (final EnergeticSector es : ventilator.getEnergeticSectorsDebits().keySet()) {
                // A single missing sector flow resets the total to 0 and stops the loop, so
                // sectors {2.0, null} count as no flow whatever the iteration order; an empty map
                // also leaves 0.
                if (ventilator.getEnergeticSectorDebit(es) == null) {
                    total = 0;
                    break;
                }
                // The boxed flow is unboxed here; it was null-checked just above.
                total = total + ventilator.getEnergeticSectorDebit(es);
            }

            // Si debit non valide pour une zone non résidentielle
            final VentilationSystem ventilationSystem = ventilator.getVentilationSystem();
            if (ventilationSystem != null) {
                final VentilationZone vz = ventilationSystem.getVentilationZone();
                // Flows that sum exactly to 0, such as all 0.0 entries, are rejected the same way
                // as missing flows.
                if (vz != null && total == 0 && vz.isNonResidential() && ventilationSystem.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.DETAILED_CALCUL) {
                    errors.extendedRejectValue("energeticSectorDebits", "missing",
                            Messages.getError("validation.error.ventilator.debit.empty", ventilator), ventilator);
                }
            }
        }
    }

}
