/*
 * Adapts SolarPanelValidator to the AbstractValidator interface: each panel goes to
 * validateSolarPanelEPB with the third argument fixed to false, and that method decides which
 * errors are recorded.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.validation.energeticmodel.SolarPanelValidator;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;

public class VL_EPB_SolarPanelValidator extends AbstractValidator<SolarPanel> {

    protected SolarPanelValidator solarPanelValidator = new SolarPanelValidator();

    @Override
    public void validate(SolarPanel solarPanel, IErrors errors) {
        solarPanelValidator.validateSolarPanelEPB(solarPanel, errors, false);
    }
}
