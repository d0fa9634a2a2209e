/*
 * Builds the expression tree for the heating generation efficiency of a heat production system
 * that is not a heat pump. getTree subtracts the result of getCorrectionTerm from the base
 * efficiency made by getCalculatedNgenHeat. The base efficiency comes from a chain of branches: a
 * default reference value, a cogenerator formula, condensing and non-condensing boilers, local
 * stoves, local electric heaters, and then a switch on generator type. Two checks, on the local
 * eta_s value and on the external heat network efficiency, throw ValidationException when a value
 * is out of range.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.ref.LocalHeatingRefData;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.energeticmodel.MixedProductionSystemValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Heating generation efficiency - except heat pump specific case */
public class Formulangen_heat_not_heat_pump {
	
	private static final Logger log = LogManager.getLogger(Formulangen_heat_not_heat_pump.class);

	/**
	 * Passed to FormulaTracer so that traced results are tagged with this formula.
	 */
	private static final Class<Formulangen_heat_not_heat_pump> FORMULA_CLASS = Formulangen_heat_not_heat_pump.class;

	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> installationParent,
			HeatProductionSystem heatProductionSystem) {
		// The correction is subtracted even when the base value comes from the cogenerator branch.
		// For example, a base of 0.90 with both corrections (0.05 + 0.02) gives 0.90 − 0.07 =
		// 0.83.
		ASTNode result = getCalculatedNgenHeat(installationParent, heatProductionSystem);
		result = new ASTSub(result, getCorrectionTerm(heatProductionSystem));
		return result;
	}

	private static ASTNode getCalculatedNgenHeat(ISystemContainer<HeatProductionSystem> installationParent,
			HeatProductionSystem heatingSystem) {
		ASTNode result = null;
		// Test du type d'appareils
		if (hasDefaultEfficiencyValue(heatingSystem)) {
			// Only boilers and warm-air generators flagged for default efficiency reach this
			// branch. It skips both the eta_s check and every type-specific formula below.
			result = new ASTNumber(heatingSystem.getDefaultRendementRefData().getValue(heatingSystem));
		} else {
			// Runs before the cogenerator test, so an out-of-range eta_s rejects cogenerators too.
			validateLocalEtaSAttribute(heatingSystem);

			// Cogenerators
			if (heatingSystem.isCogenerator()) {
				// Returns at once, so the debug trace at the end of this method is not written for
				// cogenerators.
				return FormulaEpsilon_cogen_th.getTree(heatingSystem);
			}

			EcoDesignService ecoDesignService = heatingSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);
			final ElementAttributes genType = heatingSystem.getAttribute(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);

			if (genType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION) { // Condensation
				// boiler
				ASTNode fl_h = Formulafl_h.getTree((AbstractSystem) heatingSystem);
				ASTNode n30 = new ASTNumber(heatingSystem.getAttribute(ElementAttributes.GENERATOR_N30));

				ASTNode theta_ave_boiler = FormulaTheta_ave_boiler.getTree(installationParent, heatingSystem);

				// Under eco-design the formula is n30 + fl_h·0.003·(30 − θ_ave), with a fixed 30.
				// For example, n30 = 0.95, fl_h = 1 and θ_ave = 40 give 0.95 + 0.003·(−10) = 0.92.
				// Otherwise fl_h multiplies the whole sum, and θ30 is read from the system's own
				// attribute.
				if (ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
					ASTNode theta30 = new ASTNumber(30.);
					result = new ASTSum(n30,
							new ASTMultiplication(fl_h, new ASTNumber(0.003), new ASTSub(theta30, theta_ave_boiler)));
				} else {
					ASTNode theta30 = new ASTNumber(heatingSystem.getAttribute(ElementAttributes.GENERATOR_THETA_30));
					result = new ASTMul(fl_h, new ASTSum(n30,
							new ASTMul(new ASTNumber(0.003), new ASTSub(theta30, theta_ave_boiler))));
				}
			} else if (genType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION) {

				// Non-condensing boiler
				ASTNode fl_h = Formulafl_h.getTree((AbstractSystem) heatingSystem);
				ASTNode n30 = new ASTNumber(heatingSystem.getAttribute(ElementAttributes.GENERATOR_N30));

				// Under eco-design the declared n30 is used as is, without the fl_h factor.
				if (ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
					result = n30;
				} else {
					result = new ASTMul(fl_h, n30);
				}
			} else if (heatingSystem.isLocalStove()) {

				// From MC2019 onward the stove formula depends on the eco-design status. Earlier
				// versions use fl_h of the fuel type times the reference efficiency for the stove
				// type.
				if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
					if (ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
						Double EtaS = LocalHeatingRefData.getDefaultEtaS(heatingSystem);

						// The reference eta_s is replaced by the user's LOCAL_ETA_S when no
						// reference exists or when the user marks eta_s as known.
						if (EtaS == null || heatingSystem.getAttribute(ElementAttributesExtend.LOCAL_ETA_S_KNOWN, Boolean.class)) {
							EtaS = heatingSystem.getAttribute(ElementAttributesExtend.LOCAL_ETA_S);
						}
						result = new ASTMul(Formulafl_h.getTree(LocalHeatingRefData.getFuelType(genType)), EtaS);
					} else {
						if (genType == ElementAttributes.GENERATOR_TYPE_POELE_AU_CHARBON
								|| genType == ElementAttributes.GENERATOR_TYPE_POELE_AU_BOIS) {
							// For coal and wood stoves, a default efficiency is fixed at 0.3 with
							// an open hearth and 0.6 without one. Otherwise fl_h multiplies the
							// entered production efficiency.
							if (heatingSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class)) {
								if (heatingSystem.getAttribute(ElementAttributesExtend.WITH_OPEN_FOYER, Boolean.class)) {
									result = new ASTNumber(0.3);
								} else {
									result = new ASTNumber(0.6);
								}
							} else {
								ASTNode fl_h = Formulafl_h.getTree(LocalHeatingRefData.getFuelType(genType));
								result = new ASTMul(fl_h, (double) heatingSystem.getAttribute(ElementAttributes.RENDEMENT_PRODUCTION, Double.class));
							}
						} else if (genType == ElementAttributes.GENERATOR_TYPE_POELE_AU_PELLET) {
							// Pellet stoves above 50 use the reference efficiency. Those at 50 or
							// less use 0.65 by default, or fl_h times the entered efficiency.
							if (heatingSystem.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class) > 50.0) {
								ASTNode fl_h = Formulafl_h.getTree(LocalHeatingRefData.getFuelType(genType));
								result = new ASTMul(fl_h, new ASTNumber(LocalHeatingRefData.getRend(genType)));
							} else {
								Boolean isDefaultEfficiency = heatingSystem
										.getAttribute(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class);
								if (isDefaultEfficiency) {
									result = new ASTNumber(0.65);
								} else {
									ASTNode fl_h = Formulafl_h.getTree(LocalHeatingRefData.getFuelType(genType));
									result = new ASTMul(fl_h, (double) heatingSystem.getAttribute(ElementAttributes.RENDEMENT_PRODUCTION, Double.class));
								}
							}
						} else if (genType == ElementAttributes.GENERATOR_TYPE_POELE_AU_MAZOUT
								|| genType == ElementAttributes.GENERATOR_TYPE_POELE_AU_GAZ
								|| genType == ElementAttributes.GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG) {
							ASTNode fl_h = Formulafl_h.getTree(LocalHeatingRefData.getFuelType(genType));
							result = new ASTMul(fl_h, new ASTNumber(LocalHeatingRefData.getRend(genType)));
						} else if (genType == ElementAttributes.GENERATOR_TYPE_POELE_AUTRE_COMBUSTIBLE) {
							// Unlike the other stove types, fl_h here comes from the system itself
							// rather than from a fuel type derived from the generator type.
							ASTNode fl_h = Formulafl_h.getTree((AbstractSystem) heatingSystem);
							result = new ASTMul(fl_h, new ASTNumber(LocalHeatingRefData.getRend(genType)));
						}
					}
				} else {
					ASTNode fl_h = Formulafl_h.getTree(LocalHeatingRefData.getFuelType(genType));
					result = new ASTMul(fl_h, new ASTNumber(LocalHeatingRefData.getRend(genType)));
				}
			} else if (heatingSystem.isLocalElectric()) {
				if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
					if (ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
						Double EtaS = LocalHeatingRefData.getDefaultEtaS(heatingSystem);

						if (EtaS == null || heatingSystem.getAttribute(ElementAttributesExtend.LOCAL_ETA_S_KNOWN, Boolean.class)) {
							EtaS = heatingSystem.getAttribute(ElementAttributesExtend.LOCAL_ETA_S);
						}
			     		// The result is 2.5 × fl_h(electricity) × eta_s. For example, eta_s = 0.38
			     		// and fl_h = 1 give 0.95.
			     		ASTNode fact = new ASTNumber(2.5);

			     		ASTNode fl_h = Formulafl_h.getTree(ElementAttributes.FUEL_ELECTRICITY);

			     		result = new ASTMultiplication(fact, fl_h, new ASTNumber(EtaS));
					} else {
						// Local electric heaters outside eco-design, and all of them before
						// MC2019, have an efficiency of 1.
						result = new ASTNumber(1.0);
					}
				} else {
					result = new ASTNumber(1.0);
				}

			} else {

				// Covers every generator type not handled above; a type with no case falls back to
				// the entered production efficiency.
				switch (genType) { // heating type
				case GENERATOR_TYPE_AIR_CHAUD: {
					ASTNode fl_h = Formulafl_h.getTree((AbstractSystem) heatingSystem);
					ASTNode n30 = new ASTNumber(heatingSystem.getAttribute(ElementAttributes.GENERATOR_N30));
					result = new ASTMul(fl_h, n30);
					break;
				}
				case GENERATOR_SPECIAL:
					InstallationHeating contextParentHeating = heatingSystem.getOneContextHolder(InstallationHeating.class);
					CombilusInstallation contextParentCombilusInstallation = heatingSystem.getOneContextHolder(CombilusInstallation.class);
					// The heating-specific efficiency applies when the system is held by a
					// combilus installation, or by a heating installation connected to combilus.
					// Otherwise the general production efficiency is used.
					if (contextParentCombilusInstallation != null || (contextParentHeating != null && contextParentHeating.isConnectedToCombilus())) {
						result = new ASTNumber(heatingSystem.getAttribute(ElementAttributesExtend.RENDEMENT_PRODUCTION_HEATING_SPECIAL));
						break;
					}
					result = new ASTNumber(heatingSystem.getAttribute(ElementAttributes.RENDEMENT_PRODUCTION));
					break;
				case GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE: // n_gen,h is always 1
					result = new ASTNumber(1.0);
					break;
				case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE: // Attribute provided in input
					((MixedProductionSystemValidator)ValidationFactory.getCommonValidator(MixedProductionSystem.class)).validateHeatNetworkId(heatingSystem.getMixedProductionSystem());
					result = getAndValidateNequivDh(heatingSystem);
					break;
				default:
					result = new ASTNumber(heatingSystem.getAttribute(ElementAttributes.RENDEMENT_PRODUCTION));
				}
			}
		}
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "notHeatPump", result, heatingSystem);
		}
		return result;
	}
	
	/**
	 * Throws only when all four conditions hold: a dependency exists, LOCAL_ETA_S is visible, it
	 * has a value, and that value lies outside (0, 1]. For example, 0 or 1.2 is rejected, while
	 * 1.0 or an unset value passes.
	 */
	static void validateLocalEtaSAttribute(HeatProductionSystem heatingSystem) {
		AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency
				.attributeDependencyFactory(heatingSystem);
		Double localEtaSAttribute = heatingSystem.getAttributeValue(ElementAttributesExtend.LOCAL_ETA_S);
		if (heatProductionSystemAttributeDependency != null
				&& heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.LOCAL_ETA_S)
				&& localEtaSAttribute != null && (localEtaSAttribute <= 0 || localEtaSAttribute > 1)) {
			throw new ValidationException(new ValidationError(heatingSystem, ElementAttributesExtend.LOCAL_ETA_S,
					"validation.error.heatProductionSystem.localEtaS.invalidValue"));
		}
	}

	/**
	 * True only when the default efficiency field is visible, the generator is a condensing
	 * boiler, a non-condensing boiler or warm air, and DEFAULT_EFFICIENCY is set.
	 */
	private static boolean hasDefaultEfficiencyValue(HeatProductionSystem heatProductionSystem) {

		if (SystemServices.isDefaultRendementVisible(heatProductionSystem)) {
			boolean isDefaultEfficiency = false;
			switch ( heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) ) {
				case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
				case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
				case GENERATOR_TYPE_AIR_CHAUD:
					// Reads DEFAULT_EFFICIENCY as a Boolean that is unboxed into a primitive.
					isDefaultEfficiency = heatProductionSystem.getAttribute(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class);
					break;
				default:
					isDefaultEfficiency = false;
					break;
			}
			return isDefaultEfficiency;
		}
		return false;
	}

	/**
	 * Starts at 0, adds 0.05 for a boiler kept permanently at temperature and 0.02 for an outdoor
	 * generator, so the result is 0, 0.02, 0.05 or 0.07. Each flag counts only when SystemServices
	 * says its question is needed.
	 */
	private static ASTNode getCorrectionTerm(HeatProductionSystem heatProductionSystem) {
		ASTNode correctionTerm = new ASTNumber(0.0);
		if (SystemServices.isPermanentTemperatureQuestionIsNeeded(heatProductionSystem)
				&& (boolean) heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE, Boolean.class)) {
			correctionTerm = new ASTSum(correctionTerm, new ASTNumber(0.05));
		}
		if (SystemServices.isOutsideQuestionIsNeeded(heatProductionSystem)) {
			AbstractSystem system = (AbstractSystem) heatProductionSystem;
			if (VersionDependantValues.getInstance().isSystems2017()) {
				// With systems 2017, the outdoor flag is read from the mixed production system
				// unless that system is an external heat supply, in which case the production
				// system itself is used.
				if (!heatProductionSystem.getMixedProductionSystem().getProducerService().isExternalHeatSupplySystems2017()) {
					system = (AbstractSystem) heatProductionSystem.getMixedProductionSystem();
				}
			}
			if ((boolean)((ISystem) system).getAttribute(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, Boolean.class)) {
				correctionTerm = new ASTSum(correctionTerm, new ASTNumber(0.02));
			}
		}
		return correctionTerm;
	}

	/**
	 * With systems 2017 and a mixed production system present, the value is read from the mixed
	 * system. For external heat supply it must equal exactly 0.97 or 1.0, and the error message
	 * carries 97% and 100%. In every other case the production system's own GENERATOR_NEQUIV_DH is
	 * used without a check.
	 */
	public static ASTNode getAndValidateNequivDh(HeatProductionSystem heatProductionSystem) {
		ASTNode result;
		if (VersionDependantValues.getInstance().isSystems2017() && heatProductionSystem.getMixedProductionSystem() != null) {
			result = new ASTNumber(heatProductionSystem.getMixedProductionSystem().getAttribute(ElementAttributes.GENERATOR_NEQUIV_DH));
			// Uses exact double equality, so a value such as 0.9700001 is rejected.
			if (heatProductionSystem.getMixedProductionSystem().getProducerService().isExternalHeatSupplySystems2017()
					&& result.eval() != 0.97
					&& result.eval() != 1.0) {
				throw new ValidationException(
						new ValidationError(heatProductionSystem.getMixedProductionSystem(), ElementAttributes.GENERATOR_NEQUIV_DH, "validation.error.external.heating.efficiency", "97%", "100%"));
			}
		} else {
			result = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_NEQUIV_DH));
		}
		return result;
	}

}
