/*
 * Decides, for one generator, where its design supply temperature comes from and which heat-pump
 * and electrical-resistance fields apply. The theta methods share a dispatch on the parent
 * installation. When the heat pump needs the theta factor, the source is the generator itself.
 * Otherwise it is the emission system of a heating installation or the humidification system.
 * isThetaDesign_DefaultValueUsed makes getThetaDesignSupply choose between a reference-value
 * lookup and the stored attribute. The eco-design service is taken from the generator once, in the
 * constructor, and is shared by all eco-design checks.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class GeneratorService<T extends IGenerator> extends AbstractService {

	protected final T generator;
	
	protected GeneratorEcoDesignService ecoDesignService;
	
	public GeneratorService(final T generator, final ServiceOptions... serviceOptions) {
		this.generator = generator;
		// Options must be added before the next line, so the eco-design service is built with the
		// options passed to this constructor.
		this.addServiceOptions(serviceOptions);
		this.ecoDesignService = generator.getEcoDesignService(getServiceOptions());
	}

	public double getThetaDesignSupply(final ISystemContainer<HeatProductionSystem> parentInstallation) {
		if (isThetaDesign_DefaultValueUsed(parentInstallation)) {
			// The default-value path resolves its object with a different rule than the
			// stored-value path: a combilus holder wins first, and the generator itself is never
			// used.
			return ReferenceValueService.getReferenceValue(getThetaDesignSupplyObjectUsedForDefaultValues(parentInstallation), ElementAttributes.THETA_DESIGN_SUPPLY);
		} else {
			return getThetaDesignSupplyObject(parentInstallation).getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY, Double.class, serviceOptions);
		}
	}
	
	protected ISystem getThetaDesignSupplyObject(final ISystemContainer<HeatProductionSystem> parentInstallation) {
		// Checked first, so a heat pump needing the theta factor reads the value from the
		// generator whatever the parent installation is.
		if (isFacteurThetaVisible()) {
			return generator;
		} else if (parentInstallation instanceof InstallationHeating) {
			return ((InstallationHeating) parentInstallation).getEmissionSystem();
		} else if (parentInstallation instanceof HumidificationSystem) {
			return (HumidificationSystem) parentInstallation;
		}
		// Reached when the theta factor is not needed and the parent is neither a heating
		// installation nor a humidification system.
		throw new IllegalArgumentException("This method must only be called when the theta design supply is needed");
	}
	
	public boolean isThetaDesign_DefaultValueUsed(final ISystemContainer<HeatProductionSystem> parentInstallation) {
		// With the theta factor visible, an unknown supply condition forces default values;
		// otherwise the parent-specific default flag decides.
		if (isFacteurThetaVisible() && !generator.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN, Boolean.class, serviceOptions)) {
			return true;
		} else if (parentInstallation instanceof InstallationHeating) {
			final EmissionSystem emissionSystem = ((InstallationHeating) parentInstallation).getEmissionSystem();
			// A heating installation whose emission system does not ask for the default value
			// falls through to false.
			if (emissionSystem.getAttributeValue(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE, Boolean.class, serviceOptions)) {
				return true;
			}
		} else if (parentInstallation instanceof HumidificationSystem &&
				parentInstallation.getAttributeValue(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE, Boolean.class, serviceOptions)) {
			return true;
		}
		return false;
	}
	
	/**
	 * @param parentInstallation the parent installation of the generator
	 * @return An instance of {@link AbstractSystem} used when the temperature is needed to get default values.
	 * It can be the emission system, humidification system or the generator depending on the installation (parentInstallation)
	  */
	protected AbstractSystem getThetaDesignSupplyObjectUsedForDefaultValues(final ISystemContainer<HeatProductionSystem> parentInstallation) {
		//For combilus installation
		if (generator.getOneContextHolder(CombilusInstallation.class) != null) {
			// A generator held by a combilus installation takes that installation, before the
			// parent type is even looked at.
			return generator.getOneContextHolder(CombilusInstallation.class);
		} else if (parentInstallation instanceof HumidificationSystem) {
			return (HumidificationSystem) parentInstallation;
		} else if (parentInstallation instanceof InstallationHeating) {
			return ((InstallationHeating) parentInstallation).getEmissionSystem();
		//For ECS installation
		} else {
			return generator.getOneContextHolder(InstallationHeating.class).getEmissionSystem();
		}
	}
	
	/**
	 * @return Whether or not the field named FacteurDeltaTheta is visible
	 */
	public boolean isFacteurDeltaThetaVisible() {
		// Only electrical or gas-absorption heat pumps can show the factor; for them it depends on
		// the emission heat mode being WATER.
		if ((generator.isElectricalHeatPump() || generator.isGazAbsorptionHeatPump()) == false) {
			return false;
		} else {
			return generator.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class) == ElementAttributes.WATER;
		}
	}

	/**
	 * @return Whether or not the field named FacteurTheta is visible
	 */
	public boolean isFacteurThetaVisible() {
		// A new HeatPumpService is built on every call, so nothing is cached between checks.
		return new HeatPumpService(generator).isFacteurThetaDesignSupplyNeeded();
	}
	
	public void setDeltaThetaConditionsKnownForEcodesign() {
		// The flag is only ever set to TRUE here and is never reset when the condition stops
		// holding.
		if (isFacteurDeltaThetaVisible() && ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
			generator.setAttributeValue(ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN, Boolean.TRUE);
		}
	}
	
	public boolean heatpumpThetaFactorsVisible() {
		// Returns true unconditionally, whatever the generator.
		return true;
	}
	
	public boolean isEfficiencyIntegredWithElectricalHeatPumpAndResistanceIsAsked() {
		// All four must hold: electrical heat pump, combined with a resistance, hot water under
		// eco-design, and either not VL or a VL regulation of 2017 or later.
		if (generator.isElectricalHeatPump() &&
				generator.getAttributeBooleanValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE) && 
				ecoDesignService.isECSUnderEcoDesignRegulation() &&
				(!generator.isVL() || VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2017())) {
			
			// Because && binds tighter than ||, this is true when the efficiency is known, or when
			// both the load profile and the energetic class are known.
			if (generator.getAttributeBooleanValue(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN) ||
					generator.getAttributeBooleanValue(ElementAttributesExtend.LOAD_PROFILE_KNOWN) &&
					generator.getAttributeBooleanValue(ElementAttributesExtend.ENERGETIC_CLASS_KNOWN)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isElectricalResistanceShouldBeEncoded() {
		// Any one of these disables the field: heating under eco-design outside a combilus
		// installation, a non-electrical generator, or no combined resistance.
		if ((ecoDesignService.isHeatingUnderEcoDesignRegulation() && generator.getOneContextHolder(CombilusInstallation.class) == null) || 
				!generator.isElectricalHeatPump() ||
				!generator.getAttributeBooleanValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE)) {

			//there is an electrical resistance that is deposed to be added in the heating in the case of eco-design
			return false;
		} else {
			//if the efficiency integrated of resistor is shown
			if (isEfficiencyIntegredWithElectricalHeatPumpAndResistanceIsAsked()) {
				// True only when the integrated-resistance answer exists and is false; an
				// unanswered (null) attribute gives false.
				return generator.getAttributeValue(ElementAttributesExtend.EFFICIENCY_INTEGRED_RESITANCE, Boolean.class, serviceOptions) != null &&
						!generator.getAttributeValue(ElementAttributesExtend.EFFICIENCY_INTEGRED_RESITANCE, Boolean.class, serviceOptions);
			}
			// When the integrated-efficiency question is not asked, the resistance is always
			// encoded.
			return true;
		}
	}

}
