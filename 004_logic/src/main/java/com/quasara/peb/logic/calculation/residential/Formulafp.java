/*
 * Computes the primary energy conversion factor fp as a number node for a water element, an
 * energetic sector, a production system, or a fuel type in a region. The element and sector
 * overloads pick an installation, and its getFp asks SystemClassifier for the preferential or
 * non-preferential generator. The system overload then picks one source for fp: a fixed
 * external-heating value, the external cold formula, a user-given FUEL_OTHER fp, or a lookup in
 * the Walloon, Brussels or Flemish table. Each public getTree first asks FormulaResultHolder for a
 * value cached under this class and its arguments, and stores its own result afterwards.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFp_dc;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.FuelTypeClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

/**
 * Primary energy conversion factor
 * Facteur de conversion en energie primaire.
 *
 */
public class Formulafp {

	/**
	 * Key under which every result of this formula is cached and traced.
	 */
	private static final Class<Formulafp> FORMULA_CLASS = Formulafp.class;

	/**
	 * Fp Full calculation formula
	 * @param waterElement
	 * @return
	 */
	public static ASTNode getTree(WaterElement waterElement, boolean preferential, int month) {

		Double val;
		// A cache hit comes back as a plain number leaf, not as the tree that was first built.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, waterElement, preferential, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode res;
		// The water element must carry an ECS installation, since it is used below with no null
		// check.
		InstallationECS installationECS = waterElement.getInstallationECS();
		/*
		 * When the whole year heating question is visible but not answered positively and the
		 * Q_heat_net_seci_m of the month is not greater than 0, the primary factor is replaced
		 * by the electric one.
		 */
		if(SystemServices.isWholeYearHeatingQuestionVisible(installationECS)
				&& !installationECS.getAttribute(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class)
				&& FormulaQheat_net_seci_m.getTree(installationECS.getCombilus(), month).eval()<= 0)
		{
			// The electricity fp of the installation's region, for example 2.5 in Wallonia.
			res = getTree(ElementAttributes.FUEL_ELECTRICITY, installationECS.getRegion());
		}
		// Normal case for all the other WaterElements
		else
		{
			// Throws IllegalArgumentException when the ECS installation has no generator of the
			// requested kind.
			res = getFp(installationECS, preferential, month);
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Fp(preferential=" + preferential + ")", res, waterElement);
		}

		// Cached under the water element, the preferential flag and the month, the same key that
		// the lookup at the top uses.
		FormulaResultHolder.setResult(FORMULA_CLASS, res, waterElement, preferential, month);

		return res;
	}

	/**
	 * Fp Full calculation formula
	 * @param energeticSector
	 * @return
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, boolean preferential, int month) {
		// Without an explicit flag, the sector is treated as heating, not cooling.
		return getTree(energeticSector, preferential, false, month);
	}

	/**
	 * Fp Full calculation formula
	 * @param energeticSector
	 * @return
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, boolean preferential, boolean cooling, int month) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, preferential, cooling, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode res;
		// Cooling falls back to the region's electricity fp in two cases: the sector has no
		// cooling system, or its cooling installation has no cold production system.
		if (cooling) {
			if (energeticSector.getSystems(InstallationCooling.class).isEmpty()) {
				res = getTree(ElementAttributes.FUEL_ELECTRICITY, energeticSector.getRegion());
			}
			else {
				InstallationCooling installationCooling = energeticSector
					.getInstallation(InstallationCooling.class);
				if (!installationCooling.getColdProductionSystems().isEmpty()) {
					res = getFp(installationCooling, preferential, month);
				}
				else {
					res = getTree(ElementAttributes.FUEL_ELECTRICITY, energeticSector.getRegion());
				}
			}
		}
		else {
			InstallationHeating installationHeating = energeticSector
				.getInstallation(InstallationHeating.class);
			// A sector without a heating installation is reported as a validation error keyed
			// "installationHeating_missing", not as a generic exception.
			if (installationHeating == null) {
				throw new ValidationException(new ValidationError("installationHeating_missing"));
			}
			res = getFp(installationHeating, preferential, month);
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Fp(preferential=" + preferential + ", cooling=" + cooling + ")", res,
				energeticSector);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, preferential, month);

		return res;
	}

	/**
	 * Fp Full calculation formula for installation heating
	 * @param installationHeating
	 * @return
	 */
	private static ASTNode getFp(InstallationHeating installationHeating, boolean preferential, int month) {
		// A null system means the installation has no generator of the requested kind. The
		// exception tells callers to check this before calling.
		HeatProductionSystem system = SystemClassifier.getHeatProductionSystem(installationHeating, preferential, month);
		if (system != null) {
			return getTree(system, month);
		}
		else {
			throw new IllegalArgumentException(preferential ? "No preferential generator, don't call Formulafp!"
					: "No non-preferential generator, don't call Formulafp!");
		}
	}

	/**
	 * Fp Full calculation formula for installation ECS
	 * @param installationECS
	 * @return
	 */
	private static ASTNode getFp(InstallationECS installationECS, boolean preferential, int month) {
		HeatProductionSystem system = SystemClassifier.getHeatProductionSystem(installationECS, preferential, month);
		if (system != null) {
			return getTree(system, month);
		}
		else {
			throw new IllegalArgumentException(preferential ? "No preferential generator, don't call Formulafp!"
					: "No non-preferential generator, don't call Formulafp!");
		}
	}

	/**
	 * Fp Full calculation formula for installation Cooling
	 * @param installationCooling
	 * @return
	 */
	private static ASTNode getFp(InstallationCooling installationCooling, boolean preferential, int month) {
		// SystemClassifier takes the month before the preferential flag here, unlike the two heat
		// overloads.
		ColdProductionSystem system = SystemClassifier.getColdProductionSystem(installationCooling, month, preferential);
		if (system != null) {
			return getTree(system, month);
		}
		else {
			throw new IllegalArgumentException(preferential ? "No preferential generator, don't call Formulafp!"
					: "No non-preferential generator, don't call Formulafp!");
		}
	}


	/**
	 * Fp Full calculation formula
	 * @param system
	 * @return
	 */
	public static ASTNode getTree(AbstractSystem<?> system) {
		// Without a month, month 1 is used, so the cache key is (system, 1).
		return getTree(system, 1);
	}

	public static ASTNode getTree(AbstractSystem<?> system, int month) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, system, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode result = null;
		// Under PER2016, external heating with the default efficiency flag set always gets 2.0.
		// This branch is tested first, so the flag overrides the stored default fp used in the
		// next branch.
		if (VersionDependantValues.getInstance().isPER2016() && system instanceof HeatProductionSystem
				&& ((HeatProductionSystem) system).isExternalHeating(ServiceOptions.SOURCE_CALCULATION)
				&& (boolean) system.getAttribute(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class)) {
			result = new ASTNumber(2.0);
		}
		else if (VersionDependantValues.getInstance().isPER2016()
				&& system instanceof HeatProductionSystem
				&& ((HeatProductionSystem) system).isExternalHeating(ServiceOptions.SOURCE_CALCULATION)
				&& system.isRW()) {
			// For Walloon external heating, the default fp comes from the mixed production system
			// when its producer follows the 2017 external heat supply rules, and from the system
			// itself otherwise.
			MixedProductionSystem mixedProductionSystem = ((HeatProductionSystem) system).getMixedProductionSystem();
			if (mixedProductionSystem != null &&
					mixedProductionSystem.getProducerService(ServiceOptions.SOURCE_CALCULATION).isExternalHeatSupplySystems2017()) {
				result = new ASTNumber(
						(Number)mixedProductionSystem.getAttribute(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP, Double.class));
			}
			else {
				result = new ASTNumber(
						(Number)system.getAttribute(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP, Double.class));
			}
		}
		else if(system instanceof ColdProductionSystem &&
				((ColdProductionSystem)system).isExternalColdSystem())
		{
			// External cold production systems take their fp from FormulaFp_dc, not from the fuel
			// tables.
			result = FormulaFp_dc.getTree((ColdProductionSystem) system);
		}
		else {

			// The fuel type is resolved with the calculation source, the same source used by the
			// other service calls in this method.
			ElementAttributes fuelType = FuelTypeClassifier.getFuelType(system, ServiceOptions.SOURCE_CALCULATION);
			// FUEL_OTHER takes the user-given fp, except in the case SystemServices flags as
			// Brussels other-fuel without external heat supply. That case goes on to the regional
			// table, where getFpRBC returns 1.0 from April 2024 and throws before that.
			if (fuelType == ElementAttributes.FUEL_OTHER && !SystemServices.isFuelOtherRBCAndNotExternalHeatSupply(system)) {

				// a cold production system without its own fuel type question takes the fp of the preferential heat generator
				if (system instanceof ColdProductionSystem && !ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible((ColdProductionSystem)system)) {
					// The cold system inherits from the preferential heat generator of its heating
					// installation, so that generator's FUEL_OTHER_FP or external supply drives
					// the cooling fp.
					HeatProductionSystem prefSystem = PreferentialSystemServices.getPreferentialHeatProductionSystem(((ColdProductionSystem)system).getInstallationHeating());
					if(prefSystem.getMixedProductionSystem() != null
							&& prefSystem.getMixedProductionSystem().getProducerService().isExternalHeatSupplySystems2017()){
						// With external heat supply under the 2017 rules, fp is computed per month
						// by the producer service instead of read from an attribute.
						result = getFpExternalHeating2019(prefSystem.getMixedProductionSystem(), month);
					} else {
						result = new ASTNumber(prefSystem.getAttribute(ElementAttributes.FUEL_OTHER_FP));
					}
				}
				else if (system instanceof HeatProductionSystem) {
					MixedProductionSystem mixedProductionSystem = ((HeatProductionSystem)system).getMixedProductionSystem();
					if(mixedProductionSystem != null
							&& mixedProductionSystem.getProducerService(ServiceOptions.SOURCE_CALCULATION).isExternalHeatSupplySystems2017()){
						result = getFpExternalHeating2019(mixedProductionSystem, month);
					} else {
						result = new ASTNumber(system.getAttribute(ElementAttributes.FUEL_OTHER_FP));
					}
				}
				else {
					// Any other system kind with FUEL_OTHER reads its own FUEL_OTHER_FP attribute
					// directly.
					result = new ASTNumber(system.getAttribute(ElementAttributes.FUEL_OTHER_FP));
				}

			}
			else {
				// fp from the fuel type and the region
				result = getTree(fuelType, system.getRegion());
			}
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Fp", result, system);
		}

		// Cached under the system and the month, so one system may hold a different fp for each
		// month.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, system, month);

		return result;
	}

	/**
	 * Fp Full calculation formula
	 * @param fuelType
	 * @param region
	 * @return
	 */
	public static ASTNode getTree(ElementAttributes fuelType, ElementAttributes region) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, fuelType, region)) != null) {
			return new ASTNumber(val);
		}

		ASTNode result;

		// A null fuel type gives positive infinity without looking at the region. This is the same
		// value the tables give for an unlisted fuel.
		if (fuelType == null) {
			result = new ASTNumber(Double.POSITIVE_INFINITY);
		}
		else {
			// A null region fails in this switch with NullPointerException, before the default
			// case is reached.
			switch (region) {
			case WALLONIE:
				result = new ASTNumber(getFpRW(fuelType));
				break;
			case BRUXELLES:
				result = new ASTNumber(getFpRBC(fuelType));
				break;
			case VLAANDEREN:
				result = new ASTNumber(getFpVL(fuelType));
				break;
			default:
				// Any region other than the three handled here is rejected.
				throw new IllegalArgumentException("Unknown Region : " + region);
			}
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Fp", result);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, fuelType, region);

		return result;
	}

	/**
	 * Fp for the Walloon region
	 * @param fuelType
	 * @return
	 */
	private static Double getFpRW(ElementAttributes fuelType) {
		final Double result;

		// In Wallonia, every listed combustible fuel, fossil or bio, counts 1.0 and every
		// electricity variant counts 2.5. Unlisted fuels fall to infinity.
		switch (fuelType) {
		case FUEL_BIOMASS:
		case FUEL_MAZOUT:
		case FUEL_BUTANE:
		case FUEL_PROPANE:
		case FUEL_LPG:
		case FUEL_PROPANE_BUTANE_LPG:
		case FUEL_NATURAL_GAS:
		case FUEL_BIO_LIQUID:
		case FUEL_BIO_GAS:
		case FUEL_COAL:
		case FUEL_WOOD:
		case FUEL_PELLETS:
		case FUEL_VEGETABLE_OIL:
			result = 1.0;
			break;
		case FUEL_ELECTRICITY:
		case FUEL_ELECTRICITY_FROM_COGENERATOR:
		case FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE:
			result = 2.5;
			break;
		// FUEL_OTHER should have been resolved earlier from the user's value, so reaching this
		// case is an error.
		case FUEL_OTHER:
			// when FUEL_OTHER, the fp must be given by user
			throw new IllegalArgumentException("When fuel = FUEL_OTHER, the fp must be given by user");
		default:
			result = Double.POSITIVE_INFINITY;
		}

		return result;
	}

	/**
	 * Fp for the Brussels region
	 * @param fuelType
	 * @return
	 */
	private static Double getFpRBC(ElementAttributes fuelType) {
		final Double result;

		switch (fuelType) {
			case FUEL_MAZOUT:
			case FUEL_BUTANE:
			case FUEL_PROPANE:
			case FUEL_LPG:
			case FUEL_PROPANE_BUTANE_LPG:
			case FUEL_NATURAL_GAS:
			case FUEL_BIO_LIQUID:
			case FUEL_BIO_GAS:
			case FUEL_COAL:
				result = 1.0;
				break;
			case FUEL_WOOD:
			case FUEL_PELLETS:
				// Wood, pellets, biomass and vegetable oil depend on the Brussels regulation
				// version: 1.0 from 2016, 0.32 before.
				result = VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2016() ? 1.0 : 0.32;
				break;
			case FUEL_BIOMASS:
				result = VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2016() ? 1.0 : 0.32;
				break;
			case FUEL_VEGETABLE_OIL:
				result = VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2016() ? 1.0 : 0.32;
				break;
			case FUEL_ELECTRICITY:
			case FUEL_ELECTRICITY_FROM_COGENERATOR:
			case FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE:
				result = 2.5;
				break;
			case FUEL_OTHER:
				// From the April 2024 Brussels rules, FUEL_OTHER gets a fixed 1.0. Before those
				// rules it must come from the user, so this lookup throws.
				if(VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024()){
					result = 1.0;
				} else {
					// when FUEL_OTHER, the fp must be given by user
					throw new IllegalArgumentException("When fuel = FUEL_OTHER, the fp must be given by user");
				}
				break;
			default:
				result = Double.POSITIVE_INFINITY;
		}


		return result;
	}


	/**
	 * Fp for the Flemish region
	 * @param fuelType
	 * @return
	 */
	private static Double getFpVL(ElementAttributes fuelType) {
		final Double result;

		switch (fuelType) {
		case FUEL_MAZOUT:
		case FUEL_BUTANE:
		case FUEL_PROPANE:
		case FUEL_LPG:
		case FUEL_PROPANE_BUTANE_LPG:
		case FUEL_NATURAL_GAS:
		case FUEL_BIO_LIQUID:
		case FUEL_BIO_GAS:
		case FUEL_COAL:
		case FUEL_WOOD:
		case FUEL_PELLETS:
			result = 1.0;
			break;
		case FUEL_BIOMASS:
		case FUEL_VEGETABLE_OIL:
			result = 1.0;
			break;
		case FUEL_ELECTRICITY:
		case FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE:
			result = 2.5;
			break;
		// Flanders gives electricity from cogeneration 1.8, while the other two regions give it
		// the general electricity value of 2.5.
		case FUEL_ELECTRICITY_FROM_COGENERATOR:
			result = 1.8;
			break;
		case FUEL_OTHER:
			// when FUEL_OTHER, the fp must be given by user
			throw new IllegalArgumentException("When fuel = FUEL_OTHER, the fp must be given by user");
		default:
			result = Double.POSITIVE_INFINITY;
		}

		return result;
	}

	/**
	 * Fp of the external heat supply, given by the producer service of the mixed production system
	 */
	private static ASTNode getFpExternalHeating2019(MixedProductionSystem mixedProductionSystem, int month) {
		// The producer service, resolved with the calculation source, computes the monthly value
		// for this mixed production system.
		return new ASTNumber(mixedProductionSystem.getProducerService(ServiceOptions.SOURCE_CALCULATION).getFpExternalHeating2019(mixedProductionSystem, month));
	}
}
