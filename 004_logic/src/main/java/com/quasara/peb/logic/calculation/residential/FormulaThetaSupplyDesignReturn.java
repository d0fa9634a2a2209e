/*
 * Supplies design return temperatures as constant nodes. For a heating installation (via its
 * emission system) or a humidification system, getTree uses the entered value only when the
 * default flag is explicitly FALSE, after checks that may throw ValidationException. Otherwise it
 * looks up the reference value. A Combilus installation is rejected, and any other container
 * yields a node wrapping null. getThetaReturnDesign makes the same default-or-entered choice for a
 * generator's own return temperature, with no check.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.services.EmissionSystemService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Design return temperatures by installation chain
 *
 */
public class FormulaThetaSupplyDesignReturn {
	
	protected static Logger log = LogManager.getLogger(FormulaThetaSupplyDesignReturn.class);
	
	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> installationParent) {
		
		Double theta_return_design = null;

		if (installationParent instanceof InstallationHeating) {
			
			InstallationHeating installation = (InstallationHeating)(Object)installationParent;
			EmissionSystem emissionSystem = installation.getEmissionSystem();
			
			// A null flag counts as default, because only an explicit FALSE selects the entered
			// temperature.
			if( Boolean.FALSE.equals((Boolean)emissionSystem.getAttribute(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE, Boolean.class)) ) {
				
				theta_return_design = (Double)(emissionSystem.getAttribute(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN, Double.class));

				// Check consistency between installation and emission system
				if (VersionDependantValues.getInstance().isSystems2017()) {
					// In systems2017 mode, the project system's destination and fluid type are
					// checked before the supply-versus-return comparison.
					ProjectSystem projectSystem = ((InstallationHeating)(Object) installationParent).getProjectSystem();
					projectSystem.validateDestinationAndFluidType();
				}

				EmissionSystemService emissionSystemService = new EmissionSystemService(emissionSystem,ServiceOptions.SOURCE_CALCULATION);
				// The error is attached to the installation, not to the emission system that holds
				// the temperatures.
				if (emissionSystemService.isThetaDesignSupplyInferior()) {
					throw new ValidationException(new ValidationError(installationParent, null, "validation.error.emissionSystem.inferior"));
				}
			} else {
				// Retrieve theta design return from reference value
				emissionSystem.getAttribute(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, IElementAttributes.class);
				// The reference lookup is made on the emission system, not on the installation.
				theta_return_design = ReferenceValueService.getReferenceValue(emissionSystem, ElementAttributes.THETA_DESIGN_SUPPLY_RETURN);
			}
			
		} else if (installationParent instanceof HumidificationSystem) {
			
			HumidificationSystem humidificationSystem = (HumidificationSystem) installationParent;

			if( Boolean.FALSE.equals(humidificationSystem.getAttribute(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE, Boolean.class)) ) {

				theta_return_design = (Double)humidificationSystem.getAttribute(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN, Double.class);

				// Humidification uses a static check given the entered return temperature, rather
				// than the emission-system service used above.
				if (HumidificationSystem.isThetaDesignSupplyInferior(humidificationSystem, theta_return_design)) {
					throw new ValidationException(new ValidationError(installationParent, null, "validation.error.emissionSystem.inferior"));
				}
			} else {
				theta_return_design = ReferenceValueService.getReferenceValue(humidificationSystem, ElementAttributes.THETA_DESIGN_SUPPLY_RETURN);
			}

		} else if (installationParent instanceof CombilusInstallation) {
			// Combilus installations end the calculation here instead of yielding a temperature.
			throw new IllegalArgumentException("Combilus not supported here !");
		}
		
		// A container of any other type reaches this line with theta_return_design still null.
		return new ASTNumber(theta_return_design);
	}
	
	/**
	 * Design return temperature for generator and "chaudière à air pulsé".
	 * 
	 * <p><b>Warning:</b> No emission system is checked here.
	 * 
	 * @param system the heat production system
	 * @return the design return temperature
	 */
	public static ASTNode getThetaReturnDesign(ET_HeatProductionSystem system) {
		ASTNode thetaReturnDesign;
		// Here the polarity is reversed from getTree: only an explicit TRUE selects the reference
		// value, and a null flag falls through to the entered GENERATOR_THETA_RETURN_DESIGN.
		if (Boolean.TRUE.equals(system.getAttribute(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN_DEFAULT, Boolean.class))) {
			system.getAttribute(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, ElementAttributes.class);
			thetaReturnDesign = new ASTNumber(ReferenceValueService.getReferenceValue(system, ElementAttributes.GENERATOR_THETA_RETURN_DESIGN));
		} else {
			thetaReturnDesign = new ASTNumber((Number)system.getAttribute(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN, Double.class));
		}
		return thetaReturnDesign;
	}
}
