/*
 * Validates a ProtectionComponent in three independent steps, so one component can collect several
 * errors. First come the generic element checks, then an EPBD validity-end-date check that applies
 * only outside library context, and last an upper bound of 1 on the solar transmission and
 * reflection factors. The factor checks use an AttributeDependency built for this component, so
 * only attributes that are currently visible are checked. A hidden attribute that holds a stored
 * value above 1 raises no error.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.services.EPBDElementService;
import com.quasara.peb.model.services.LibraryUtils;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.Messages;

public class ProtectionComponentValidator extends AbstractValidator<ProtectionComponent> {

    @Override
    public void validate(final ProtectionComponent protectionComponent, final IErrors errors) {
        ExtendedValidationUtils.validateElement(protectionComponent, errors);
        // Library elements skip the date check; only components outside library context that
        // report isEPBD() get it.
        boolean isLibrary = LibraryUtils.isInLibraryContext(protectionComponent);
        if (!isLibrary && protectionComponent.isEPBD()) {
            // The cast relies on isEPBD() components implementing IEPBDElement. The message
            // carries the component's formatted end date and the formatted first day of the
            // validity period.
            if (!EPBDElementService.isValide_nonBlocking((IEPBDElement) protectionComponent)) {
                errors.extendedRejectValue("validityEndDateEPBD", "errors",
                        Messages.getError("validation.error.epbd.validaty.end.date", new Object[] {
                                DateUtil.getFormattedDate(((IEPBDElement) protectionComponent).getValidityEndDateEPBD()),
                                DateUtil.getFormattedDate(EPBDElementService.getFirstDayOfValidityPeriod()) }),
                        protectionComponent);
            }
        }

        // Decides for each attribute whether it is currently visible for this component.
        AttributeDependency<AbstractElement> protectionComponentAttributeDependency = AttributeDependency.attributeDependencyFactory(protectionComponent);

        Double facteurTransmissionSolaire = protectionComponent.getAttributeValue(ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE, Double.class);
        Double facteurReflexionSolaire = protectionComponent.getAttributeValue(ElementAttributes.FACTEUR_REFLECTION_SOLAIRE, Double.class);

        // Only an upper bound is enforced: 1.0 passes and 1.01 fails, while null and negative
        // values raise nothing here.
        if (protectionComponentAttributeDependency.isVisible(ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE) && facteurTransmissionSolaire != null
                && facteurTransmissionSolaire > 1) {
            // The error carries both DEFAULT and RW_INITIAL_STAGE types, under the same code and
            // message used for the reflection factor.
            errors.extendedRejectValue(ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE, "validation.error.value_greater_than_1",
                    Messages.getError("validation.error.value_greater_than_1"), protectionComponent, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
        }

        // The same visibility-gated upper bound is applied to the reflection factor.
        if (protectionComponentAttributeDependency.isVisible(ElementAttributes.FACTEUR_REFLECTION_SOLAIRE) && facteurReflexionSolaire != null
                && facteurReflexionSolaire > 1) {
            errors.extendedRejectValue(ElementAttributes.FACTEUR_REFLECTION_SOLAIRE, "validation.error.value_greater_than_1",
                    Messages.getError("validation.error.value_greater_than_1"), protectionComponent, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
        }

    }

}
