/*
 * Runs the shared element checks on a cooling installation, then applies one compatibility rule
 * for calculation versions before V2. Local cooling is rejected as "notCompatible" when the first
 * heating installation of the same energetic sector has a heating type set that is neither local
 * nor none.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.List;

public class InstallationCoolingValidator extends AbstractValidator<InstallationCooling> {
	@Override
	public void validate(InstallationCooling ic, IErrors errors) {
		ExtendedValidationUtils.validateElement(ic, errors);
		
		Boolean simultaneousGeneration = ic.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);

        // Si avant la version V2
        // ET généré localement
        // Si chauffage non pas local
        // ERREUR

		if (VersionDependantValues.getInstance().getCurrentVersion().before(CalculationsVersion.V2)) {
	        // COOLING_TYPE is compared to the enum constant by identity; any other cooling type,
	        // or an unset one, skips the rule.
	        if (ic.getAttributeValue(ElementAttributes.COOLING_TYPE)==ElementAttributes.COOLING_TYPE_LOCAL) {
	        	EnergeticSector sector = ic.getOneContextHolder(EnergeticSector.class);
				List<InstallationHeating> installations = sector.getSystems(InstallationHeating.class);
				if (!installations.isEmpty()) {
        			// Only the first heating installation of the sector is examined. Example: if
        			// the first is local and a second is central, no error is raised.
        			InstallationHeating h = installations.iterator().next();
        			IElementAttributes heatType = h.getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class);
        			// A heating installation whose heating type is unset is not judged, so no
        			// error is raised for it.
        			if (heatType != null) {
        				if (!h.isHeatingTypeLocalOrNone()) {
        					errors.extendedRejectValue(ElementAttributes.COOLING_TYPE, "notCompatible", Messages.getError("validation.error.cooling.local"), ic);
        				}
        			}
	        	}
	        }
		}

	}
}
