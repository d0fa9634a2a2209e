package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFp_dc;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaP_gen_cool;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.FuelTypeClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.GenericCalculationValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulaco2 {

	private static final Logger log = LogManager.getLogger(Formulaco2.class);

	private static final Class<Formulaco2> FORMULA_CLASS = Formulaco2.class;

	/**
	 * Une des formules de co2 (associée à un système).
	 * 
	 * @param system
	 *            - Système.
	 * 
	 * @return L'ASTNode associé à la formule de co2.
	 */
	public static ASTNode getTree(AbstractSystem<?> system) {
		ASTNode result;

		Double val;
		// The cache key is the system instance.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, system)) != null) {
			return new ASTNumber(val);
		}

		// An external cold system takes its factor from FormulaFp_dc and never looks at its fuel
		// type.
		if ((system instanceof ColdProductionSystem) && ((ColdProductionSystem) system).isExternalColdSystem()) {
			result = FormulaFp_dc.getTree((ColdProductionSystem) system);
		} else {
			ElementAttributes fuelType = FuelTypeClassifier.getFuelType(system, ServiceOptions.SOURCE_CALCULATION);
			// the CO2 coefficient of these fuels is given by the user
			if (
				(fuelType == ElementAttributes.FUEL_OTHER && (!SystemServices.isFuelOtherRBCAndNotExternalHeatSupply(system))) ||
				(fuelType == ElementAttributes.FUEL_BIOMASS || fuelType == ElementAttributes.FUEL_BIO_LIQUID || fuelType == ElementAttributes.FUEL_BIO_GAS) && (!(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019())) ||
				(fuelType == ElementAttributes.FUEL_VEGETABLE_OIL)) {
				// This branch is reached for FUEL_OTHER unless
				// isFuelOtherRBCAndNotExternalHeatSupply holds. It is reached for biomass and bio
				// fuels only before the 2019 Brussels regulation, because && binds tighter than
				// ||. It is always reached for vegetable oil.
				if (system instanceof ColdProductionSystem
						&& !ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible((ColdProductionSystem) system)) {
					// means that cold system has no checkbox about specific
					// fuel: the preferential heat production system is used
					HeatProductionSystem prefSystem = PreferentialSystemServices
							.getPreferentialHeatProductionSystem(((ColdProductionSystem) system).getInstallationHeating());
					// Without a preferential heat system there is no coefficient to read, so the
					// calculation is rejected.
					if (prefSystem == null) {
						throw new ValidationException(new GenericCalculationValidationError((ColdProductionSystem) system, FORMULA_CLASS));
					}
					// An external-heat-supply mixed production system supplies the coefficient
					// instead of the system itself. fl_h is still taken from the cold system, not
					// from prefSystem.
					if ((prefSystem.getMixedProductionSystem() != null) && prefSystem.getMixedProductionSystem().getProducerService().isExternalHeatSupplySystems2017()) {
						result = new ASTMul(
								prefSystem.getMixedProductionSystem().getAttribute(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2).doubleValue(), Formulafl_h.getTree(system));
					} else {
						result = new ASTMul(prefSystem.getAttribute(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2).doubleValue(), Formulafl_h.getTree(system));
					}
				} else if (system instanceof HeatProductionSystem
						&& (((HeatProductionSystem) system).getMixedProductionSystem() != null
								&& ((HeatProductionSystem) system).getMixedProductionSystem().getProducerService().isExternalHeatSupplySystems2017())) {
					// The same precedence applies to a heat system: the mixed system's coefficient
					// overrides the system's own attribute.
					result = new ASTMul(((HeatProductionSystem) system).getMixedProductionSystem().getAttribute(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2).doubleValue(),
							Formulafl_h.getTree(system));
				} else {
					result = new ASTMul(system.getAttribute(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2).doubleValue(), Formulafl_h.getTree(system));
				}
			} else if ((fuelType == ElementAttributes.FUEL_OTHER && (SystemServices.isFuelOtherRBCAndNotExternalHeatSupply(system)))) {
				// This uses the table value for the system's region. In the Brussels table
				// FUEL_OTHER throws unless the April 2024 regulation applies.
				result = new ASTMul(getCO2Emission(fuelType, system.getRegion()), Formulafl_h.getTree(system));
			} else {
				// This delegates to the fuel/region overload, which has its own cache keyed by
				// fuel and region.
				result = getTree(fuelType, system.getRegion());
			}
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "CO2", result, system);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, system);
		return result;
	}

	/**
	 * Une des formules de co2 (associée à un type de combustible et une région).
	 * 
	 * @param fuelType
	 *            - Type de combustible.
	 * @param region
	 *            - Région dont dépend ce combustible.
	 *            
	 * @return L'ASTNode associé à la formule de co2.
	 * 
	 * @throws IllegalArgumentException
	 *             - Si la région en paramètre ne correspond à aucune région
	 *             connue.
	 * 
	 */
	public static ASTNode getTree(ElementAttributes fuelType, ElementAttributes region) throws IllegalArgumentException {

		Double val;
		// The cache key is (fuelType, region), so every system with the same pair shares this
		// result.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, fuelType, region)) != null) {
			return new ASTNumber(val);
		}

		// This throws IllegalArgumentException for an unknown region or for a fuel whose
		// coefficient must come from the user.
		ASTNode co2 = getCO2Emission(fuelType, region);
		ASTNode flh = Formulafl_h.getTree(fuelType);

		ASTNode result = new ASTMul(co2, flh);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "CO2", result);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, fuelType, region);
		return result;
	}

	/**
	 * Une des formules de co2 (associée à un type de combustible et une région).
	 * 
	 * @param fuelType
	 *            - Type de combustible.
	 * @param region
	 *            - Région dont dépend ce combustible.
	 * 
	 * @return L'ASTNode associée à la formule de co2
	 * 
	 * @throws IllegalArgumentException
	 *             - Si la région en paramètre ne correspond à aucune région
	 *             connue.
	 */
	private static ASTNode getCO2Emission(ElementAttributes fuelType, ElementAttributes region) {
		ASTNode co2EmissionRW;
		// A null region fails in the switch itself with a NullPointerException. Other unlisted
		// regions reach the default and throw.
		switch (region) {
		case WALLONIE:
			co2EmissionRW = getCO2EmissionRW(fuelType);
			break;
		case BRUXELLES:
			co2EmissionRW = getCO2EmissionRBC(fuelType);
			break;
		case VLAANDEREN:
			co2EmissionRW = getCO2EmissionVL(fuelType);
			break;
		default:
			throw new IllegalArgumentException("Unknown Region : " + region);
		}
		
		return co2EmissionRW;
	}

	/**
	 * Une des formules de co2 pour la wallonie (associée à un type de combustible).
	 * 
	 * @param fuelType
	 *            - Type de combustible.
	 * 
	 * @return L'ASTNode associée à la formule de co2
	 */
	private static ASTNode getCO2EmissionRW(ElementAttributes fuelType) {
		// RW
		ASTNode co2 = new ASTNumber(0.00);
		// Unlisted fuels keep 0.0 and only log an error. FUEL_OTHER and the bio fuels throw,
		// because their coefficient must come from the system attribute.
		switch (fuelType) {
		case FUEL_NATURAL_GAS:
			co2 = new ASTNumber(0.056);
			break;
		case FUEL_ELECTRICITY:
		case FUEL_ELECTRICITY_FROM_COGENERATOR:
		case FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE:
			co2 = new ASTNumber(0.179);
			break;
		case FUEL_MAZOUT:
			co2 = new ASTNumber(0.073);
			break;
		case FUEL_PROPANE_BUTANE_LPG:
		case FUEL_BUTANE:
		case FUEL_PROPANE:
		case FUEL_LPG:
			// Liquid petroleum gas
			co2 = new ASTNumber(0.062);
			break;
		case FUEL_WOOD:
		case FUEL_PELLETS:
		case FUEL_BIOMASS:
		case FUEL_FATAL_HEAT:
		case FUEL_HEAT_FROM_INCINERATOR:
			co2 = new ASTNumber(0.000);
			break;
		case FUEL_COAL:
			co2 = new ASTNumber(0.093);
			break;
		case FUEL_OTHER:
		case FUEL_BIO_GAS:
		case FUEL_BIO_LIQUID:
			throw new IllegalArgumentException("When fuel = FUEL_OTHER, the coef emission CO2 must be given by user");
		default:
			log.error("Missing co2 coefficient for fuel {} (will use 0.0)", fuelType);
			break;
		}
		return co2;
	}
	
	/**
	 * Une des formules de co2 pour la région de Bruxelles (associée à un type de combustible).
	 * 
	 * @param fuelType
	 *            - Type de combustible.
	 * 
	 * @return L'ASTNode associée à la formule de co2
	 */
	private static ASTNode getCO2EmissionRBC(ElementAttributes fuelType) {
		// Before the July 2017 Brussels regulation, Brussels uses the Walloon table.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
			// RBC
			ASTNode co2 = new ASTNumber(0.00);
			switch (fuelType) {
			case FUEL_NATURAL_GAS:
				co2 = new ASTNumber(0.056);
				break;
			case FUEL_ELECTRICITY:
			case FUEL_ELECTRICITY_FROM_COGENERATOR:
			case FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE:
				co2 = new ASTNumber(0.11);
				break;
			case FUEL_MAZOUT:
				co2 = new ASTNumber(0.074);
				break;
			case FUEL_BUTANE:
			case FUEL_PROPANE_BUTANE_LPG:
			case FUEL_PROPANE:
			case FUEL_LPG:
				// Liquid petroleum gas
				co2 = new ASTNumber(0.063);
				break;
			case FUEL_WOOD:
			case FUEL_PELLETS:
				co2 = new ASTNumber(0.112);
				break;
			case FUEL_BIOMASS:
				co2 = new ASTNumber(0.100);
				break;
			case FUEL_COAL:
				co2 = new ASTNumber(0.095);
				break;
			case FUEL_OTHER:
				// From April 2024, FUEL_OTHER gets a fixed 0.1. Otherwise it throws, so control
				// never falls through into the bio cases.
				if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024()) {
					co2 = new ASTNumber(0.1);
					break;
				} else
					throw new IllegalArgumentException("When fuel = FUEL_OTHER before 04/2024, the coef emission CO2 must be given by user");
			case FUEL_BIO_LIQUID:
			case FUEL_BIO_GAS:
				// Bio liquid and bio gas get a fixed 0.1 from the 2019 regulation. Earlier they
				// throw.
				if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
					co2 = new ASTNumber(0.1);
					break;
				} else
					throw new IllegalArgumentException("When fuel = FUEL_BIO_LIQUID, the coef emission CO2 must be given by user");
			default:
				log.error("Missing co2 coefficient for fuel {} (will use 0.0)", fuelType);
				break;
			}
			return co2;
		}
		return getCO2EmissionRW(fuelType);
		}

	/**
	 * Une des formules de co2 Vlaanderen (associée à un type de combustible).
	 * 
	 * @param fuelType
	 *            - Type de combustible.
	 * 
	 * @return L'ASTNode associée à la formule de co2
	 */
	private static ASTNode getCO2EmissionVL(ElementAttributes fuelType) {
		// This matches the Walloon table except that biomass, fatal heat and incinerator heat are
		// not listed, so they reach the default: 0.0 with an error log.
		ASTNode co2 = new ASTNumber(0.00);
		switch (fuelType) {
		case FUEL_NATURAL_GAS:
			co2 = new ASTNumber(0.056);
			break;
		case FUEL_ELECTRICITY:
		case FUEL_ELECTRICITY_FROM_COGENERATOR:
		case FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE:
			co2 = new ASTNumber(0.179);
			break;
		case FUEL_MAZOUT:
			co2 = new ASTNumber(0.073);
			break;
		case FUEL_BUTANE:
		case FUEL_PROPANE_BUTANE_LPG:
		case FUEL_PROPANE:
		case FUEL_LPG:
			// Liquid petroleum gas
			co2 = new ASTNumber(0.062);
			break;
		case FUEL_WOOD:
		case FUEL_PELLETS:
			co2 = new ASTNumber(0.000);
			break;
		case FUEL_COAL:
			co2 = new ASTNumber(0.093);
			break;
		case FUEL_OTHER:
		case FUEL_BIO_LIQUID:
		case FUEL_BIO_GAS:
			throw new IllegalArgumentException("When fuel = FUEL_OTHER, the coef emission CO2 must be given by user");
		default:
			log.error("Missing co2 coefficient for fuel {} (will use 0.0)", fuelType);
			break;
		}
		return co2;
	}

	/**
	 * Average CO2 coefficient of the non preferential systems of an installation.
	 * 
	 * @param abstractInstallation
	 *            installation holding the systems
	 * @return an ASTNode referencing the CO2 coefficient
	 */
	public static ASTNode getNpref(ISystemContainer<?> abstractInstallation) {
		// Only the non-preferential systems of the installation enter the average.
		List<AbstractSystem<?>> nonPreferentialSystems = PreferentialSystemServices.getNonPreferentialSystems(abstractInstallation);
		return getFco2Average(nonPreferentialSystems);
	}

	/**
	 * Power weighted average of the CO2 coefficients of the given systems.
	 * 
	 * @param abstractSystems
	 *            list of systems
	 * @return ASTNode Of formula
	 */
	public static ASTNode getFco2Average(List<AbstractSystem<?>> abstractSystems) {

		// The result is Σ(fco2_i·P_i)/ΣP_i. For example, 0.056 at 20 and 0.179 at 10 give
		// (1.12+1.79)/30 = 0.097.
		List<ASTNode> numerator = new ArrayList<>();
		double powerSummation = 0.0f;

		for (AbstractSystem<?> abstractSystem : abstractSystems) {
			Double power;
			if (abstractSystem instanceof ColdProductionSystem) {
				power = FormulaP_gen_cool.getTree((ColdProductionSystem) abstractSystem).eval();
			} else {
				// GENERATOR_POWER must be set. A null value fails when it is unboxed into
				// powerSummation.
				power = abstractSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
			}
			numerator.add(new ASTMul(getTree(abstractSystem), power));
			powerSummation += power;
		}
		// An empty list, or a total power of 0, yields 0 instead of a division by zero.
		return powerSummation == 0 ? new ASTNumber(0.0d) : new ASTDiv(new ASTSummation(numerator), powerSummation);
	}
}
