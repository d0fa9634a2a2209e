/*
 * Checks a heat production system and records each rule it breaks in the given IErrors, plus a
 * static check that throws instead of recording. validate first runs the generic element and
 * system validators, then checks the preferred generator among the siblings in the parent
 * installation. It then runs the temperature, certification and eco-design attribute rules, and
 * the power and storage range checks. The power and storage checks go through private helpers that
 * return a message or null. No state is kept between calls; every value is read from the system,
 * its parent installation or the shared project singletons.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

public class HeatProductionSystemValidator extends
        AbstractValidator<HeatProductionSystem> {
    /**
     * Message keys shared by the storage and power range helpers; the bound is passed as the
     * message argument.
     */
    private static final String VALIDATION_ERROR_VALUE_SHOULD_BE_LESS_THAN_OR_EQUAL_TO = "validation.error.value.should.be.less.than.or.equal.to";
    private static final String VALIDATION_ERROR_VALUE_SHOULD_BE_STRICTLY_GREATER_THAN = "validation.error.value.should.be.strictly.greater.than";
    private static final String VALIDATION_ERROR_VALUE_BETWEEN = "validation.error.value.between";

    /**
     * Rules are applied one after another and do not stop at the first failure, so one call can
     * record several errors on different attributes.
     */
    @Override
    public void validate(HeatProductionSystem heatProductionSystem,
                         IErrors errors) {

        // Generic element rules and the common system rules run first, so the checks below only
        // add heat-production-specific errors.
        ExtendedValidationUtils.validateElement(heatProductionSystem, errors);
        ValidationFactory.getSystemValidator().validate(heatProductionSystem, errors);

        // The parent installation is typed by cast; when it is null, the preferred-generator
        // checks are skipped, and so are all later checks that need an InstallationHeating.
        @SuppressWarnings("unchecked")
        ISystemContainer<HeatProductionSystem> systemContainer = heatProductionSystem
                .getParentInstallation();
        if (systemContainer != null) {
            // One pass over the siblings counts preferential systems and notes whether any heat
            // pump or cogenerator exists. When several are preferential, prefGenType keeps the
            // last one seen. A system that is both a heat pump and a cogenerator counts only as a
            // heat pump, because of the else-if.
            int prefSystems = 0;
            HeatProductionSystem prefGenType  = null;
            boolean cogenPresent = false;
            boolean heatPumpPresent = false;
            for (HeatProductionSystem system : systemContainer.getSystems()) {
                if (PreferentialSystemServices.isPreferential(
                        systemContainer, system, false)) {
                    prefSystems++;
                    prefGenType = system;
                }
                if (system.isElectricalHeatPump() || system.isGazHeatPump())
                    heatPumpPresent = true;
                else if (system.isCogenerator())
                    cogenPresent = true;
            }
            // prefSystems != 0 guarantees prefGenType was assigned in the loop above, which is
            // what makes the later prefGenType dereferences possible.
            if (!VersionDependantValues.getInstance().isPER2017() &&  prefSystems != 0 ) {
          // PER2017 pas de vérification de préférentiel


                if (heatProductionSystem.isCogenerator()) {
                    // A cogenerator being validated requires the preferred generator to be a
                    // cogenerator too, whatever the other systems are.
                    if (!prefGenType.isCogenerator()) {
                        errors.extendedRejectValue(
                                ElementAttributes.GENERATOR_PREFERENCE_TYPE,
                                "cogen",
                                Messages.getError("validation.error.heatSystem.systemPreferentiel.cogen"),
                                heatProductionSystem);
                    }
                } else if (heatProductionSystem.isElectricalHeatPump() && !cogenPresent && heatPumpPresent
                        && !prefGenType.isElectricalHeatPump()) {
                    errors.extendedRejectValue(
                            ElementAttributes.GENERATOR_PREFERENCE_TYPE,
                            "heatPump",
                            Messages.getError("validation.error.heatSystem.systemPreferentiel.heatPump"),
                            heatProductionSystem);
                } else {
                    // Otherwise, find the sibling with the lowest primary energy factor divided by
                    // generation efficiency, using the last calculation results. For example, fp
                    // 2.5 and efficiency 0.9 give 2.78, while fp 1.0 and efficiency 0.95 give
                    // 1.05, so the second system wins.
                    HeatProductionSystem lowestfpEfficiencySystem = null;
                    Double resultlowestfpEfficiencySystem = null;
                    for (HeatProductionSystem system : systemContainer.getSystems()) {
                        // The result structure is read from the project on each iteration; when no
                        // calculation has run it is null and no system is selected.
                        CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();

                        if (calculationResultStructure != null) {
                            Double fp = calculationResultStructure.getResultDouble(Calculation.FP_PROD, system);
                            Double ngen_heat = calculationResultStructure.getResultDouble(Calculation.HEAT_REND_PROD, system);
                            if (fp != null && ngen_heat != null) {
                                // Systems with a zero or negative efficiency are skipped so the
                                // ratio stays finite.
                                if (ngen_heat > 0) {
                                    double currentSystemResult = fp / ngen_heat;
                                    // The strict comparison keeps the first system found when two
                                    // ratios are equal.
                                    if (resultlowestfpEfficiencySystem == null
                                            || resultlowestfpEfficiencySystem > currentSystemResult) {
                                        resultlowestfpEfficiencySystem = currentSystemResult;
                                        lowestfpEfficiencySystem = system;
                                    }
                                }
                            }
                        }
                    }


                    // The efficiency rule applies only when no cogenerator or heat pump is
                    // present. The error is attached only while validating the lowest-ratio system
                    // itself, and only when that system is not the preferred one.
                    if (lowestfpEfficiencySystem != null && prefGenType != null &&
                            !cogenPresent && ! heatPumpPresent){
                            if (lowestfpEfficiencySystem.equals(heatProductionSystem))
                                if (!lowestfpEfficiencySystem.equals(prefGenType))
                                    errors.extendedRejectValue(
                                            ElementAttributes.GENERATOR_PREFERENCE_TYPE,
                                            "rendementPref",
                                            Messages.getError("validation.error.heatsystem.systemPreferentiel.fpRendementPlusBas",
                                                    lowestfpEfficiencySystem),
                                            lowestfpEfficiencySystem);

                    }


                }
            }
        }
        // Certification messages use the referenced element's name when the reference is a
        // synchronised project, and the system's own name otherwise.
        String name = heatProductionSystem.getName();
        if (heatProductionSystem.getReference() != null
                && heatProductionSystem.getReference().isSynchronisedProject()) {
            name = heatProductionSystem.getReference().getName();
        }
        // Fetched once here and used later only by the heat pump resistance rule.
        EcoDesignService ecoDesignService = heatProductionSystem
                .getEcoDesignService();

        // The theta-30 range is checked only when a generator type is set and the default
        // efficiency is either not offered or not chosen.
        if (heatProductionSystem
                .getAttributeValue(ElementAttributes.GENERATOR_TYPE) != null
                && (!SystemServices
                .isDefaultRendementVisible(heatProductionSystem) || !heatProductionSystem
                .getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY))) {
            if (heatProductionSystem
                    .getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION) {
                if (heatProductionSystem
                        .getAttributeValue(ElementAttributes.GENERATOR_THETA_30,
                                double.class) != null) {

                    double temperatureTheta30 = heatProductionSystem
                            .getAttributeValue(
                                    ElementAttributes.GENERATOR_THETA_30,
                                    double.class);

                    // Bounds are inclusive: 20 and 90 pass, while 19.5 or 90.1 are rejected.
                    if (temperatureTheta30 < 20 || 90 < temperatureTheta30) {
                        errors.extendedRejectValue(
                                ElementAttributes.GENERATOR_THETA_30,
                                "value_must_be_between",
                                Messages.getError(
                                        "validation.error.value.in.between.to.temperature",
                                        20, 90), heatProductionSystem);
                    }

                }
            }
        }

        // The dependency object answers visibility questions for this system and is reused by all
        // later checks and by the range helpers.
        AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency
                .attributeDependencyFactory(heatProductionSystem);
        // For RB systems where theta-30 can be edited, the value must be exactly 30. A value of 35
        // records a certification error carrying the name and 35.
        if (heatProductionSystem
                .isRB()
                && heatProductionSystemAttributeDependency
                .isVisibleAndEditable(ElementAttributes.GENERATOR_THETA_30)) {
            if (heatProductionSystem.getAttributeValue(
                    ElementAttributes.GENERATOR_THETA_30, double.class) != null) {
                double temperatureTheta30 = heatProductionSystem
                        .getAttributeValue(
                                ElementAttributes.GENERATOR_THETA_30,
                                double.class);
                if (temperatureTheta30 != 30) {
                    errors.extendedRejectValue(
                            ElementAttributes.GENERATOR_THETA_30,
                            Messages.getError("validation.error.code.theta30"),
                            Messages.getError(
                                    "validation.error.certification.theta30",
                                    name, temperatureTheta30),
                            heatProductionSystem);
                }
            }
        }

            // The cogenerator consistency check runs only before the 2017 systems rules, and only
            // for non-shared heating installations outside PEN 2017.
            if (!VersionDependantValues.getInstance().isSystems2017()) {
        if (systemContainer instanceof InstallationHeating) {
            InstallationHeating installationHeating = (InstallationHeating) systemContainer;
            if (!installationHeating.isShared()) {
                // Cogénérateur
                if (heatProductionSystem.isCogenerator() && !VersionDependantValues.getInstance().isPEN2017()) {
                    IElementAttributes xmDeviceId = heatProductionSystem.getAttributeValue(ElementAttributes.XM_DEVICE_ID,
                            ElementAttributes.class);
                    if (xmDeviceId != null) {
                        // All project cogenerators sharing the same device id are gathered, and
                        // the system being validated is removed so it is not compared with itself.
                        List<HeatProductionSystem> allSameCogens = AbstractElementUtil.getAllSameCogenerators(
                                EnergyStructureModel.getInstance().getProject(), xmDeviceId, HeatProductionSystem.class);
                        allSameCogens.remove(heatProductionSystem);
                        for (HeatProductionSystem tmpCogen : allSameCogens) {
                            // Only attributes applicable to both cogenerators are compared,
                            // through retainAll on the applicable list.
                            List<IElementAttributes> visibleAttr = SystemServices
                                    .getApplicableCogenAttributes(heatProductionSystem);
                            visibleAttr.retainAll(SystemServices.getApplicableCogenAttributes(tmpCogen));
                            if (!AbstractElementUtil.hasEqualAttributes(visibleAttr, heatProductionSystem, tmpCogen)) {
                                errors.extendedRejectValue(ElementAttributes.XM_DEVICE_ID,
                                        "cogen",
                                        Messages.getError("validation.error.heatSystem.cogen.notEqualAttributes"),
                                                heatProductionSystem);
                                        // One mismatch is enough, so the loop stops after the
                                        // first error to avoid duplicate messages.
                                        break;
                            }
                        }
                    }
                }
            }
        }

	}
		// Chaudière
		if (systemContainer instanceof InstallationHeating && heatProductionSystem.isNewBuilding()
				&& heatProductionSystem.isResidentialStrict()
				&& heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE) != null) {
			// Strict-residential new buildings with a condensing boiler need both an integrated
			// ventilator and electronic control. A null flag counts the same as false.
			if (heatProductionSystem
					.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION) {
				if (heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR,
						Boolean.class) == null || !heatProductionSystem.getAttributeValue(
								ElementAttributes.GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR, Boolean.class)) {
					errors.extendedRejectValue(ElementAttributes.GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR,
							Messages.getError("validation.error.ventilator.integrated"),
							Messages.getError("validation.error.certification.ventilator.integrated", name),
							heatProductionSystem, ErrorType.CERTIFICATE);
				}
					// This check is nested inside the condensing boiler case, so other boiler
					// types never get the electronic error.
					if (heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_CHAUDIERE_IS_ELECTRONIC,
							Boolean.class) == null || !heatProductionSystem
							.getAttributeValue(ElementAttributes.GENERATOR_CHAUDIERE_IS_ELECTRONIC, Boolean.class)) {
						errors.extendedRejectValue(ElementAttributes.GENERATOR_CHAUDIERE_IS_ELECTRONIC,
								Messages.getError("validation.error.no.electronic"),
								Messages.getError("validation.error.certification.no.electronic", name),
								heatProductionSystem, ErrorType.CERTIFICATE);
					}
				}
				// PAC
				if (heatProductionSystem.isElectricalHeatPump()){
					// The resistance rule applies only when heating is outside the eco-design
					// regulation and the system is not VL; a null flag is treated as no
					// resistance.
					if (!ecoDesignService.isHeatingUnderEcoDesignRegulation() && !heatProductionSystem.isVL()){
						if (heatProductionSystem.getAttributeValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE,
							Boolean.class) == null || !heatProductionSystem.getAttributeValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, Boolean.class)) {
								errors.extendedRejectValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE,
									Messages.getError("validation.error.no.resistance"),
									Messages.getError("validation.error.certification.no.resistance", name), heatProductionSystem, ErrorType.CERTIFICATE);
						}
					}

					// The tested COP may be at most 5: 5.0 passes, 5.1 records a certification
					// error.
					if (heatProductionSystem.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_COP_TEST, Double.class)
							!= null) {
						double cop = heatProductionSystem
								.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_COP_TEST, Double.class);
						if (cop > 5) {
							errors.extendedRejectValue(ElementAttributes.PUMPING_SYSTEM_COP_TEST,
									Messages.getError("validation.error.code.COP"),
									Messages.getError("validation.error.certification.COP", name, cop),
									heatProductionSystem, ErrorType.CERTIFICATE);
						}
					}
					// The supply temperature is checked only for water emission with known design
					// supply conditions; null values on the way skip the rule rather than failing.
					if (heatProductionSystem.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class) != null
							&& heatProductionSystem.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class) == ElementAttributes.WATER
							&& heatProductionSystem.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN,
									Boolean.class) != null
							&& heatProductionSystem.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN,
									Boolean.class)) {
						Double temp = heatProductionSystem.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY,
								Double.class);
						// Supply temperatures below 25 are rejected; exactly 25 passes.
						if (temp != null && temp < 25) {
							errors.extendedRejectValue(ElementAttributes.THETA_DESIGN_SUPPLY,
									Messages.getError("validation.error.code.temp.water"),
									Messages.getError("validation.error.certification.temp.water", name,temp),
									heatProductionSystem, ErrorType.CERTIFICATE);
						}
					}
				}
				// Apport
				if (heatProductionSystem
						.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE
						|| heatProductionSystem
						.getAttributeValue(ElementAttributes.GENERATOR_TYPE) == ElementAttributes.GENERATOR_SPECIAL){
					// External heat supply and special generator types each record two certificate
					// errors, one with the heating message keys and one with the domestic hot
					// water keys, both labelled with the generator type.
					errors.extendedRejectValue(ElementAttributes.GENERATOR_TYPE,
							Messages.getError("validation.error.code.generator.type"),
							Messages.getError("validation.error.certification.generator.type",
									heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class).getAttribLabel()),
							heatProductionSystem, ErrorType.CERTIFICATE);

					errors.extendedRejectValue(ElementAttributes.GENERATOR_TYPE,
							Messages.getError("validation.error.code.generator.type.ecs"),
							Messages.getError("validation.error.certification.generator.type.ecs",
									heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class).getAttribLabel()),
							heatProductionSystem, ErrorType.CERTIFICATE);
				}
		}

		// At most one power message is recorded, because the helper returns the first mismatch it
		// finds.
		String powerValidationMessage = getPowerValidationMessage(heatProductionSystem,
				heatProductionSystemAttributeDependency);
		if (powerValidationMessage != null) {
			errors.extendedRejectValue(ElementAttributes.GENERATOR_POWER, "range_does_not_match",
					powerValidationMessage, heatProductionSystem, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
		}

		String storageValidationMessage = getStorageValidationMessage(heatProductionSystem,
                heatProductionSystemAttributeDependency);
        if (storageValidationMessage != null) {
            errors.extendedRejectValue(ElementAttributes.STORAGE_CAPACITY_HEATING, "range_does_not_match",
                    storageValidationMessage, heatProductionSystem, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
        }

		// Declaring both the B1 type and a power above 10 kW is reported as an eco-design
		// infraction. The check needs both fields visible and both values set.
		if(heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.B1_TYPE) &&
                heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.POWER_BIGGER_THAN_10KW)){
            Boolean b1type = heatProductionSystem.getAttributeValue(ElementAttributesExtend.B1_TYPE, Boolean.class);
            Boolean bigger10kw = heatProductionSystem.getAttributeValue(ElementAttributesExtend.POWER_BIGGER_THAN_10KW, Boolean.class);
			if(b1type != null && bigger10kw != null){
				if(b1type && bigger10kw){
					errors.extendedRejectValue(ElementAttributesExtend.POWER_BIGGER_THAN_10KW, "infraction_ecodesign",
							Messages.getError("error.infraction.ecodesign"), heatProductionSystem, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
				}
			}
		}

		// The same infraction rule as above, for the 30 kW flag.
		if(heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.B1_TYPE) &&
				heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.POWER_BIGGER_THAN_30KW)){
			Boolean b1type = heatProductionSystem.getAttributeValue(ElementAttributesExtend.B1_TYPE, Boolean.class);
			Boolean bigger30kw = heatProductionSystem.getAttributeValue(ElementAttributesExtend.POWER_BIGGER_THAN_30KW, Boolean.class);
			if(b1type != null && bigger30kw != null){
				if(b1type && bigger30kw){
					errors.extendedRejectValue(ElementAttributesExtend.POWER_BIGGER_THAN_30KW, "infraction_ecodesign",
							Messages.getError("error.infraction.ecodesign"), heatProductionSystem, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
				}
			}
		}

        // Skipped for RB systems and in the RW recast initial stage. Elsewhere, claiming a known
        // energy class while the efficiency is unknown is rejected.
        if(!heatProductionSystem.isRB() && !VersionDependantValues.getInstance().isRWRecastInitialStage() &&
        		heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN) &&
                heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.ENERGETIC_CLASS_KNOWN)){
            Boolean efficiencyKnown = heatProductionSystem.getAttributeValue(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN, Boolean.class);
            Boolean classKwon = heatProductionSystem.getAttributeValue(ElementAttributesExtend.ENERGETIC_CLASS_KNOWN, Boolean.class);
            if(efficiencyKnown != null && classKwon != null){
                if(!efficiencyKnown && classKwon){
                    errors.extendedRejectValue(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN, "efficiency_class",
                            Messages.getError("error.efficiency.and.class"), heatProductionSystem, ErrorType.DEFAULT);
                }
            }
		}

	}

    /**
     * Returns a message when the chosen storage capacity range disagrees with the entered
     * capacity, or null when they agree, a field is hidden or a value is missing.
     */
    private String getStorageValidationMessage(HeatProductionSystem heatProductionSystem,
            AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency) {
        if (heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.STORAGE_CAPACITY_RANGE) &&
			heatProductionSystemAttributeDependency.isVisible(ElementAttributes.STORAGE_CAPACITY_HEATING)) {
			ElementAttributesExtend storageRange = heatProductionSystem.getAttributeValue(ElementAttributesExtend.STORAGE_CAPACITY_RANGE,
					ElementAttributesExtend.class);
			Double storageCapacity = heatProductionSystem.getAttributeValue(ElementAttributes.STORAGE_CAPACITY_HEATING,
					Double.class);
			if (storageRange != null && storageCapacity != null) {
				// The ranges meet without overlap: up to 500, over 500 up to 2000, and over 2000.
				// For example, 500 with BETWEEN_500_AND_2000 fails, while 500 with BELOW_500
				// passes.
				switch (storageRange) {
					case BELOW_500:
						if (storageCapacity > 500) {
                            return Messages.getError(VALIDATION_ERROR_VALUE_SHOULD_BE_LESS_THAN_OR_EQUAL_TO, 500);
                        }
						break;
					case BETWEEN_500_AND_2000:
						if (storageCapacity <= 500 || storageCapacity > 2000) {
                            return Messages.getError(VALIDATION_ERROR_VALUE_BETWEEN, 500, 2000);
						}
						break;
					case ABOVE_2000:
						if (storageCapacity <= 2000) {
                            return Messages.getError(VALIDATION_ERROR_VALUE_SHOULD_BE_STRICTLY_GREATER_THAN, 2000);
                        }
						break;
					default:
						break;
				}
			}
		}
        return null;
    }

    /**
     * Checks the power range choice first, then each power threshold flag from 10 up to 400 in
     * order, and returns the first mismatch message found, or null.
     */
    private String getPowerValidationMessage(HeatProductionSystem heatProductionSystem,
            AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency) {
        if (heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.POWER_RANGE) &&
				heatProductionSystemAttributeDependency.isVisible(ElementAttributes.GENERATOR_POWER)) {
			ElementAttributesExtend powerRange = heatProductionSystem.getAttributeValue(ElementAttributesExtend.POWER_RANGE,
					ElementAttributesExtend.class);
			Double generatorPower = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
			if (powerRange != null && generatorPower != null) {
				// The power ranges meet without overlap: up to 70, over 70 up to 400, and over
				// 400. For example, 70 kW with BETWEEN_70_AND_400 returns the between message.
				switch (powerRange) {
					case BELOW_70:
						if (generatorPower > 70) {
                            return Messages.getError(VALIDATION_ERROR_VALUE_SHOULD_BE_LESS_THAN_OR_EQUAL_TO, 70);
                        }
						break;
					case BETWEEN_70_AND_400:
						if (generatorPower <= 70 || generatorPower > 400) {
                            return Messages.getError(VALIDATION_ERROR_VALUE_BETWEEN, 70, 400);
						}
						break;
					case ABOVE_400:
						if (generatorPower <= 400) {
                            return Messages.getError(VALIDATION_ERROR_VALUE_SHOULD_BE_STRICTLY_GREATER_THAN, 400);
                        }
						break;
					default:
						break;
				}
			}
		}
        // Each threshold below builds an enum constant by name, so every value passed must have a
        // matching POWER_BIGGER_THAN_nKW constant.
        String message = getNumberPowerValidationMessage(10, heatProductionSystem,
                heatProductionSystemAttributeDependency);
        if (message != null) {
            return message;
        }
        message = getNumberPowerValidationMessage(12, heatProductionSystem,
                heatProductionSystemAttributeDependency);
        if (message != null) {
            return message;
        }
        message = getNumberPowerValidationMessage(30, heatProductionSystem,
                heatProductionSystemAttributeDependency);
        if (message != null) {
            return message;
        }
        message = getNumberPowerValidationMessage(50, heatProductionSystem,
                heatProductionSystemAttributeDependency);
        if (message != null) {
            return message;
        }
        message = getNumberPowerValidationMessage(400, heatProductionSystem,
                heatProductionSystemAttributeDependency);
        return message;
    }

    /**
     * Compares one "power bigger than n kW" flag with the entered power: a true flag needs power
     * above n, and a false flag needs power at most n.
     */
    private String getNumberPowerValidationMessage(int power, HeatProductionSystem heatProductionSystem,
            AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency) {
        // Enum.valueOf throws IllegalArgumentException if no constant matches the built name, for
        // example for a threshold with no declared flag.
        ElementAttributesExtend elementAttributesExtend = ElementAttributesExtend
				.valueOf("POWER_BIGGER_THAN_" + power + "KW");
		if(heatProductionSystemAttributeDependency.isVisible(elementAttributesExtend) &&
				heatProductionSystemAttributeDependency.isVisible(ElementAttributes.GENERATOR_POWER)){
			Boolean isBigger = heatProductionSystem.getAttributeValue(elementAttributesExtend,
                    Boolean.class);
			Double generatorPower = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
			if(isBigger != null && generatorPower != null){
				// For example, the 30 kW flag set to true with 30 kW entered gives "strictly
				// greater than 30", and the flag set to false with 30.5 kW gives "less than or
				// equal to 30".
				if(isBigger && generatorPower <= power) {
                    return Messages.getError(VALIDATION_ERROR_VALUE_SHOULD_BE_STRICTLY_GREATER_THAN, power);
                } else if(!isBigger && generatorPower > power) {
                    return Messages.getError(VALIDATION_ERROR_VALUE_SHOULD_BE_LESS_THAN_OR_EQUAL_TO, power);
                }
			}
		}
        return null;
	}

	/**
	 * Throws instead of recording when the generator's calculation service requires an encoded
	 * electrical resistance and no system in the installation has one.
	 */
	public static void validateEncodedResistance(ISystemContainer<HeatProductionSystem> parentInstallation,
			HeatProductionSystem generator) {
		if (generator.getService(ServiceOptions.SOURCE_CALCULATION).isElectricalResistanceShouldBeEncoded()
				&& !ServicesFacade.getInstance().getSystemServices().hasOneResistance(parentInstallation.getSystems())) {
			// The field named in the error depends on the container type; container types not
			// listed here get no exception even when the resistance is missing.
			if (parentInstallation instanceof InstallationHeating) {
				throw new ValidationException(new ValidationError(parentInstallation, "heatProductionSystems",
						"heat.pump.with.resistance.error.message"));
			} else if (parentInstallation instanceof HumidificationSystem) {
				throw new ValidationException(new ValidationError(parentInstallation, "heatProductionSystems",
						"heat.pump.with.resistance.error.message"));
			} else if (parentInstallation instanceof CombilusInstallation) {
				throw new ValidationException(new ValidationError(parentInstallation, "combilusInstallation",
						"heat.pump.with.resistance.error.message"));
			} else if (parentInstallation instanceof InstallationECS) {
				throw new ValidationException(new ValidationError(parentInstallation, "installationECS",
						"heat.pump.with.resistance.error.message"));
			}
		}
	}
}
