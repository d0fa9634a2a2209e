/*
 * Returns the emitter's mean design temperature as 0.5 × (design supply + design return) after two
 * checks. Under systems2017 rules it first makes the heating installation's project system
 * validate destination and fluid type. Then the emission-system service can reject the design
 * supply as inferior by raising a validation error.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.services.EmissionSystemService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

/**
 * Température moyenne de design de l'émetteur : (départ + retour) / 2
 * cf FormulaThetaSupplyDesignReturn
 */
public class FormulaThetac_seci_theta_eb {

	public static ASTNode getTree(EmissionSystem emissionSystem) {
		
		emissionSystem.getAttribute(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE, Boolean.class);

		// Assumes the emitter has an InstallationHeating context holder when systems2017 rules
		// apply.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			InstallationHeating installationHeating = emissionSystem.getOneContextHolder(InstallationHeating.class);
			ProjectSystem projectSystem = installationHeating.getProjectSystem();
			projectSystem.validateDestinationAndFluidType();
		}

		EmissionSystemService emissionSystemService = new EmissionSystemService(emissionSystem, ServiceOptions.SOURCE_CALCULATION);

		// This check runs before the attributes are read, so a rejected emitter never yields a
		// value.
		if ( emissionSystemService.isThetaDesignSupplyInferior() ) {
			throw new ValidationException(new ValidationError(emissionSystem, null,"validation.error.emissionSystem.inferior"));
		}
		// Example: supply 70 and return 50 give 0.5 × 120 = 60 °C.
		return new ASTMul(0.5, new ASTSum(emissionSystem.getAttribute(ElementAttributes.THETA_DESIGN_SUPPLY).doubleValue(), emissionSystem.getAttribute(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN).doubleValue()));
	}
	
}
