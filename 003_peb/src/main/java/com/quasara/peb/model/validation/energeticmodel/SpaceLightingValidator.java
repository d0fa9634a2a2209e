package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Validateur de l'objet SpaceLighting
 *
 */
public class SpaceLightingValidator extends AbstractValidator<SpaceLighting> {

    /**
     * Realise la validation spécifique d'un objet SpaceLighting
     *
     * @param spaceLighting Objet SpaceLighting
     * @param errors        Gestionnaire d'erreurs
     */
    @Override
    public void validate(final SpaceLighting spaceLighting, final IErrors errors) {

        // Validation de l'element
        ExtendedValidationUtils.validateElement(spaceLighting, errors);

        // Installations d'éclairage contenant l'espace
        InstallationsLighting instLight = spaceLighting.getOneContextHolder(InstallationsLighting.class);

        // Lighting that is not held by an InstallationsLighting gets only the generic element
        // validation; none of the area checks below apply.
        if (null != instLight) {

            // The area checks only apply in the long structure view mode.
            if (spaceLighting.getStructureViewMode().isLong()) {

                // Puissance installée de l'éclairage détaillée
                final Boolean realCalc = SystemServices.isDetailedLightInstalledPower(instLight);

                final Boolean lightFullDetails = SpaceServices.isFullDetailledSpaceLight(spaceLighting);

                // realCalc may be null, and null counts as false. Both the detailed installed
                // power and the fully detailed space lighting are required.
                if ((realCalc != null && realCalc) && lightFullDetails) {

                    // Obtention de la surface totale de l'espace
                    final Double surfTotale = spaceLighting.getSpace().getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class);

                    // Si la surface totale est renseignée
                    if (surfTotale != null) {

                        // Valeur de la surface modulée en art
                        Double surfArt = spaceLighting.getAttributeValue(ElementAttributes.MODULATION_ART_AREA, Double.class);

                        // Valeur de la surface modulée en nat
                        final Double surfNat = spaceLighting.getAttributeValue(ElementAttributes.MODULATION_NAT_AREA, Double.class);

                        // The bounds are exclusive. An area must be strictly above 0 and strictly
                        // below 1000000, so 0 and 1000000 are both rejected.
                        double minAcc = 0;
                        double maxAcc = 1000000;
                        boolean isAllReductionModulation;

                        // Si modulation de luminosité sur l'ensemble de l'espace et surface renseignée
                        isAllReductionModulation = spaceLighting.getAttributeValue(ElementAttributes.MODULATION_ART_TYPE,
                                ElementAttributes.class) == ElementAttributes.MODULATION_TYPE_ALL_REDUCTION;
                        // The range check runs only for the all-reduction modulation type. With
                        // any other type, or with no art area, the value is not range-checked.
                        if (isAllReductionModulation && surfArt != null) {
                            if (surfArt <= minAcc || surfArt >= maxAcc) {
                                // On rejet la valeur
                                errors.extendedRejectValue(ElementAttributes.MODULATION_ART_AREA, "value_must_be_between",
                                        Messages.getError("validation.error.value.in.between.to", minAcc, maxAcc), spaceLighting);
                            }
                        }

                        // Si modulation de luminosité sur l'ensemble de l'espace et surface renseignée
                        isAllReductionModulation = spaceLighting.getAttributeValue(ElementAttributes.MODULATION_NAT_TYPE,
                                ElementAttributes.class) == ElementAttributes.MODULATION_TYPE_ALL_REDUCTION;
                        // The nat check depends only on the nat modulation type, not on the art
                        // one. isAllReductionModulation is reassigned for this second test.
                        if (isAllReductionModulation && surfNat != null) {
                            if (surfNat <= minAcc || surfNat >= maxAcc) {
                                // On rejet la valeur
                                errors.extendedRejectValue(ElementAttributes.MODULATION_NAT_AREA, "value_must_be_between",
                                        Messages.getError("validation.error.value.in.between.to", minAcc, maxAcc), spaceLighting);
                            }
                        }

                        // Le montant des surfaces modulées dépasse la surface totale
                        if (surfArt != null && surfNat != null && surfArt + surfNat > surfTotale) {
                            // On rejet la valeur
                            errors.extendedRejectValue(ElementAttributes.MODULATION_ART_AREA, "tooBig",
                                    Messages.getError("validation.error.lighting.surface.tooBig"), spaceLighting);

                            // Both areas are rejected together because the fault lies in their
                            // sum. For example, a total of 100 with art 60 and nat 50 gives 110 >
                            // 100, so both fields are flagged. A field can also carry a range
                            // error from above.
                            errors.extendedRejectValue(ElementAttributes.MODULATION_NAT_AREA, "tooBig",
                                    Messages.getError("validation.error.lighting.surface.tooBig"), spaceLighting);
                        } else {

                            // On valide la surface art
                            if (surfArt != null && surfArt > surfTotale) {
                                // On rejet la valeur
                                errors.extendedRejectValue(ElementAttributes.MODULATION_ART_AREA, "tooBig",
                                        Messages.getError("validation.error.lighting.surface.tooBig"), spaceLighting);
                            } else if (surfNat != null && surfNat > surfTotale) {
                                // On rejet la valeur
                                errors.extendedRejectValue(ElementAttributes.MODULATION_NAT_AREA, "tooBig",
                                        Messages.getError("validation.error.lighting.surface.tooBig"), spaceLighting);
                            }
                        }
                    }
                }
            }

        }
    }

}
