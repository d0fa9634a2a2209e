/*
 * Validates a SolarPanel. A panel whose SolarEnergySystem is residential, with the swimming-pool
 * attribute visible and true, is skipped entirely when isTextPERPEN2018() holds. Otherwise
 * validate runs the generic element checks and then validateSolarPanelEPB. That method adds
 * annotation-driven checks and requires PANEL_PLACE for isVL panels inside a PhotovoltaicSystem.
 * isPanelPlaceValid is a separate public query that validate does not call.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

/**
 * <p>
 * Description: Validator for {@link SolarPanel} objects.
 * </p>
 */
public class SolarPanelValidator extends AbstractValidator<SolarPanel> {

    /**
     * One annotation-driven validator is shared by every call to validateSolarPanelEPB.
     */
    private AnnotationBasedValidator<SolarPanel> solarPanelAnnotationBasedValidator = new AnnotationBasedValidator<SolarPanel>();

    @Override
    public void validate(final SolarPanel solarPanel, final IErrors errors) {
        // A panel held by no SolarEnergySystem skips the swimming-pool exit and is always
        // validated.
        SolarEnergySystem solarEnergySystem = solarPanel.getOneContextHolder(SolarEnergySystem.class);

        if (solarEnergySystem != null) {
            // Unlike SolarEnergySystemValidator, this exit also requires the swimming-pool
            // attribute to be visible. A hidden flag that is true therefore still leads to full
            // validation of the panel.
            AttributeDependency<SolarEnergySystem> solarEnergySystemAttributeDependency = AttributeDependency.attributeDependencyFactory(solarEnergySystem);
            // panels of residential systems connected to a swimming pool are not validated
            if (VersionDependantValues.getInstance().isTextPERPEN2018() && solarEnergySystem.isResidential()
                    && solarEnergySystemAttributeDependency.isVisible(ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL)
                    && solarEnergySystem.getAttributeValue(ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL, Boolean.class) != null
                    && solarEnergySystem.getAttributeValue(ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL, Boolean.class)) {
                return;
            }
        }
        ExtendedValidationUtils.validateElement(solarPanel, errors);

        validateSolarPanelEPB(solarPanel, errors, false);
    }

    /**
     * Validate solarPanel according to the EPB diff.
     * 
     * @param solarPanel
     *            : solarPanel to validate
     * @param errors
     * @param isEpbaValidation
     */
    public void validateSolarPanelEPB(final SolarPanel solarPanel, final IErrors errors, final boolean isEpbaValidation) {
        // Annotation checks run for every panel passed in; the generic element checks are left to
        // the caller, as validate runs them before calling here.
        solarPanelAnnotationBasedValidator.validate(solarPanel, errors);

        if (solarPanel.isVL()) {
            // PANEL_PLACE is required only for isVL panels held by a PhotovoltaicSystem; other
            // isVL panels may leave it empty.
            PhotovoltaicSystem photovoltaicSystem = solarPanel.getOneContextHolder(PhotovoltaicSystem.class);
            if (photovoltaicSystem != null) {
                validateSolarPanelAttribute(solarPanel, errors, ElementAttributes.PANEL_PLACE, ElementAttributes.class,
                        "validation.error.solar.panel.vl.panelplace.empty");
            }
        }
    }

    /**
     * @param solarPanel
     * @return true if panelPlace is valid
     */
    public boolean isPanelPlaceValid(SolarPanel solarPanel) {
        // The result defaults to valid. It is tested only for isVL panels on strictly new
        // buildings when isRegulationVLBefore2013() holds, and for them PROPERTY_DEPENDENT is the
        // only rejected place.
        boolean ret = true;
        if (solarPanel.isVL() && solarPanel.isNewBuildingStrict() && VersionDependantValues.getInstance().isRegulationVLBefore2013()) {
            ret = solarPanel.getAttribute(ElementAttributes.PANEL_PLACE, ElementAttributes.class) != ElementAttributes.PROPERTY_DEPENDENT;
        }
        return ret;
    }

    /**
     * Records the message for errorMessageKey against the given attribute when its value is null;
     * here only PANEL_PLACE uses it.
     */
    private void validateSolarPanelAttribute(SolarPanel solarPanel, final IErrors errors, final ElementAttributes elementAttributes, final Class<?> attrType,
            final String errorMessageKey) {
        if (solarPanel.getAttributeValue(elementAttributes, attrType) == null) {
            errors.extendedRejectValue(elementAttributes, "missing", Messages.getError(errorMessageKey), solarPanel);
        }
    }
}
