package com.quasara.peb.logic.calculation;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaN_test;
import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.logic.calculation.residential.Formulangen_combik_m;
import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.residential.Formulangen_water;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaNgen_cool;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Chooses which generator of an installation feeds the calculation and checks that each heat
 * installation has exactly one preferential generator. Lookups return null when nothing qualifies.
 */
public class SystemClassifier {

	private static final Logger log = LogManager.getLogger(SystemClassifier.class);

	/**
	 * 	Return best non preferential system from a given System, using the following equation :
	 * 	f_p / n_gen
	 *
	 * @param abstractSystem    An installationHeating, installationEcs, humidificationSystem, combilusInstallation or installationCooling to retrieve the system from
	 *
	 * @return Either an HeatProductionSystem or ColdProductionSystem - The most valuable non preferential system found.
	 */
	public static AbstractSystem<?> getMostValuableNonPreferentialSystem(AbstractSystem<?> abstractSystem, int month) {
		AbstractSystem<?> abstractSystemResult;

		if (abstractSystem instanceof InstallationHeating) {
			abstractSystemResult = getMostValuableNonPreferentialHeatProductionSystem((InstallationHeating) abstractSystem, month);
		}
		else if (abstractSystem instanceof InstallationECS) {
			abstractSystemResult = getMostValuableNonPreferentialHeatProductionSystem((InstallationECS) abstractSystem, month);
		} else if (abstractSystem instanceof HumidificationSystem) {
			abstractSystemResult = getMostValuableNonPreferentialHeatProductionSystem((HumidificationSystem) abstractSystem, month);
		} else if (abstractSystem instanceof CombilusInstallation) {
			abstractSystemResult = getMostValuableNonPreferentialHeatProductionSystem((CombilusInstallation) abstractSystem, month);
		}
		else if (abstractSystem instanceof InstallationCooling) {
			abstractSystemResult = getMostValuableNonPreferentialColdProductionSystem((InstallationCooling) abstractSystem, month);
		}
		else {
			// A null argument fails every instanceof test and then throws NullPointerException at
			// getClass, not IllegalArgumentException.
			throw new IllegalArgumentException("Cannot get preferential system - unsupported class : " + abstractSystem.getClass());
		}
		return abstractSystemResult;
	}

	/**
	 * Retrieve the cold production system.
	 *
	 * @param isCuttingUniqueGeneratorPermitted Whether the cutting generators in account is permitted.
	 *
	 * @return The cold production system.
	 */
	public static ColdProductionSystem getColdProductionSystem(InstallationCooling installationCooling, int month, boolean isCuttingUniqueGeneratorPermitted){
		// When the flag is true the preferential generator is returned. When false, the
		// non-preferential one with the lowest fp / ngen_cool is returned, which can be null.
		// Unlike the heat overloads, month comes before the flag here.
		ColdProductionSystem coldProductionSystem;
		//si on coupe pas les générateurs uniques on récupère le générateur préférentiel
		if(isCuttingUniqueGeneratorPermitted){
			coldProductionSystem = PreferentialSystemServices.getPreferentialColdProductionSystem(installationCooling);
		}else{ //sinon on rentre dans le cas CAS générateurs non préférentiels uniquement où n est le générateur non préférentiel ayant la plus faible valeur de fp/ngen
			coldProductionSystem = getMostValuableNonPreferentialColdProductionSystem(installationCooling,month);
		}
		return coldProductionSystem;
	}


	public static ColdProductionSystem getMostValuableNonPreferentialColdProductionSystem(InstallationCooling installationCooling,int month) {
		ASTNode smallestRatio = null;
		ColdProductionSystem toReturn = null;
		for (ColdProductionSystem coldProductionSystem : installationCooling.getColdProductionSystems())
		{
			boolean isNonPreferential =
				PreferentialSystemServices.isNonPreferential(installationCooling, coldProductionSystem);
			// A non-preferential generator is a candidate only when this flag is true: the
			// calculation version is V1 or earlier, the generator is external or
			// external-applicable, or its type is not
			// COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING. From later versions, a non-external
			// open geo-cooling machine is never chosen here.
			boolean isIncludedInCalculation = VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)
			|| coldProductionSystem.isExternalColdSystem()
			|| coldProductionSystem.isExternalColdSystemApplicable()
			||  coldProductionSystem.getAttribute(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class) != ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING;
			if (isNonPreferential && isIncludedInCalculation )
			{
				ASTNode fp = Formulafp.getTree(coldProductionSystem,month);
				ASTNode ngen_cool = FormulaNgen_cool.getTree(coldProductionSystem,month);
				ASTNode tmpRatio = new ASTDiv(fp, ngen_cool);
				// Lowest fp / ngen wins. fp 2.5 with ngen 0.9 gives 2.78, and fp 2.0 with ngen 3.0
				// gives 0.67, so the second is kept. Strict > keeps the first generator on a tie.
				// Null is returned if no generator qualifies. The kept ratio is re-evaluated on
				// every pass.
				if (smallestRatio == null || smallestRatio.eval() > tmpRatio.eval())
				{
					smallestRatio = tmpRatio;
					toReturn = coldProductionSystem;
				}
			}
		}
		return toReturn;
	}

	/**
	 * Retrieve the heating heat production system.
	 *
	 * @param isCuttingUniqueGeneratorPermitted                Whether the cutting generators in account is permitted.
	 *
	 * @return The heating heat production  system.
	 */
	public static HeatProductionSystem getHeatProductionSystem(InstallationHeating installationHeating, boolean isCuttingUniqueGeneratorPermitted, int month){
		// Same choice as for cooling, using ngen_heat.
		HeatProductionSystem heatProductionSystem;
		//si on coupe pas les générateurs uniques on récupère le générateur préférentiel
		if(isCuttingUniqueGeneratorPermitted){
			heatProductionSystem = PreferentialSystemServices.getPreferentialHeatProductionSystem(installationHeating);
		}else{ //sinon on rentre dans le cas CAS générateurs non préférentiels uniquement où n est le générateur non préférentiel ayant la plus faible valeur de fp/ngen
			heatProductionSystem = getMostValuableNonPreferentialHeatProductionSystem(installationHeating, month);
		}
		return heatProductionSystem;
	}

	/**
	 * Method to exclude external heat generator from systems list.
	 *
	 * @param generators list of heat production systems
	 * @return return list without any external heat generator from the same list
	 */
	public static List<HeatProductionSystem> retrieveNonExternalHeatProductionGenerators(List<HeatProductionSystem> generators){
		// Stream.toList returns an unmodifiable list, and an empty input yields an empty list.
		return generators.stream()
				.filter(generator -> !generator.isExternalHeat2017())
				.toList();
	}

	/**
	 * Returns the preferential generator when it is not external. Otherwise it ranks every
	 * non-external generator, preferential or not, and returns null if there are none.
	 */
	public static HeatProductionSystem getPreferentialHeatProductionSystemForHeatingEfficiency(InstallationHeating installationHeating){
		List<HeatProductionSystem> allNonExternalHeatProductionGenerators = retrieveNonExternalHeatProductionGenerators(installationHeating.getHeatProductionSystems());
		HeatProductionSystem prefSystem = PreferentialSystemServices.getPreferentialHeatProductionSystem(installationHeating);
		if(allNonExternalHeatProductionGenerators.contains(prefSystem)){
			return prefSystem;
		}
		//prefSystem is an external generator so we use the calculation engine
		var system = allNonExternalHeatProductionGenerators.stream()
				.max(CompareGeneratorRatioThenPowerThenOrder(installationHeating, allNonExternalHeatProductionGenerators));
		return system.orElse(null);
	}

	/**
	 * Method to compare calculation equation ::
	 * (eta_gen_heat / fp)
	 * and retro compatible choice based on power and order
	 * if eta_gen_heat / fp are equals
	 *
	 * @param installationHeating  the heating installation container for the generators
	 * @return a GetGenerator object comparator
	 */
	private static Comparator<HeatProductionSystem> CompareGeneratorRatioThenPowerThenOrder(InstallationHeating installationHeating, List<HeatProductionSystem> generators) {
		// The best generator is the one with the highest eta / fp, the inverse of the lowest fp /
		// ngen rule used for non-preferential choice. It is evaluated without a month, unlike the
		// per-month methods. Ratios, and powers when ratios tie, must be non-null, since comparing
		// a null boxed Double throws NullPointerException.
		return Comparator.comparing((HeatProductionSystem generator) ->getEfficiencyOverPrimaryEnergyFactorRatio(generator, installationHeating).eval())
				.thenComparing(generator -> generator.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class))
				.thenComparingInt(generators::indexOf);
	}
	/**
	 * @param generator to get equation from
	 *
	 * @return Ratio eta_gen_heat / fp of the given generator
	 */
	private static ASTNode getEfficiencyOverPrimaryEnergyFactorRatio(HeatProductionSystem generator, InstallationHeating installationHeating) {
		return new ASTDiv(Formulangen_heat.getTree(installationHeating, generator),
				Formulafp.getTree(generator));
	}

	/**
	 * Same lowest fp / ngen rule as for cooling but without the version and geo-cooling filter.
	 * Candidates come from isNonPreferential with its flag set to true, as in
	 * getPreferentialHeatProductionSystems.
	 */
	public static HeatProductionSystem getMostValuableNonPreferentialHeatProductionSystem(InstallationHeating installationHeating,int month) {
		ASTNode smallestRatio = null;
		HeatProductionSystem toReturn = null;
		for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems())
		{
			if (PreferentialSystemServices.isNonPreferential(installationHeating, heatProductionSystem, true))
			{
				ASTNode fp = Formulafp.getTree(heatProductionSystem,month);

				ASTNode ngen_heat = Formulangen_heat.getTree(installationHeating, heatProductionSystem,month);

				ASTNode tmpRatio = new ASTDiv(fp, ngen_heat);
				if (smallestRatio == null || smallestRatio.eval() > tmpRatio.eval())
				{
					smallestRatio = tmpRatio;
					toReturn = heatProductionSystem;
				}
			}
		}
		return toReturn;
	}

	/**
	 * Retrieve the humidification heat production system.
	 *
	 * @param isCuttingUniqueGeneratorPermitted                Whether the cutting generators in account is permitted.
	 *
	 * @return The humidification heat production system.
	 */
	public static HeatProductionSystem getHeatProductionSystem(HumidificationSystem humidificationSystem, boolean isCuttingUniqueGeneratorPermitted, int month){
		HeatProductionSystem heatProductionSystem;
		//si on coupe pas les générateurs uniques on récupère le générateur préférentiel
		if(isCuttingUniqueGeneratorPermitted){
			heatProductionSystem = PreferentialSystemServices.getPreferentialHeatProductionSystem(humidificationSystem);
		}else{ //sinon on rentre dans le cas CAS générateurs non préférentiels uniquement où n est le générateur non préférentiel ayant la plus faible valeur de fp/ngen
			heatProductionSystem = getMostValuableNonPreferentialHeatProductionSystem(humidificationSystem, month);
		}
		return heatProductionSystem;
	}

	public static HeatProductionSystem getMostValuableNonPreferentialHeatProductionSystem(HumidificationSystem humidificationSystem,int month) {
		ASTNode smallestRatio = null;
		HeatProductionSystem toReturn = null;
		for (HeatProductionSystem heatProductionSystem : humidificationSystem.getHeatProductionSystems())
		{
			if (PreferentialSystemServices.isNonPreferential(humidificationSystem, heatProductionSystem, true))
			{
				ASTNode fp = Formulafp.getTree(heatProductionSystem, month);
				ASTNode ngen_heat = Formulangen_heat.getTree(humidificationSystem, heatProductionSystem, month);
				ASTNode tmpRatio = new ASTDiv(fp, ngen_heat);
				if (smallestRatio == null || smallestRatio.eval() > tmpRatio.eval())
				{
					smallestRatio = tmpRatio;
					toReturn = heatProductionSystem;
				}
			}
		}
		return toReturn;
	}

	/**
	 * Retrieve the ECS heat production system.
	 *
	 * @param isCuttingUniqueGeneratorPermitted                Whether the cutting generators in account is permitted.
	 *
	 * @return The ECS heat production system.
	 */
	public static HeatProductionSystem getHeatProductionSystem(InstallationECS installationECS, boolean isCuttingUniqueGeneratorPermitted, int month){
		// Same choice, with the ECS efficiency ngen_water as divisor.
		HeatProductionSystem heatProductionSystem;
		//si on coupe pas les générateurs uniques on récupère le générateur préférentiel
		if(isCuttingUniqueGeneratorPermitted){
			heatProductionSystem = PreferentialSystemServices.getPreferentialHeatProductionSystem(installationECS);
		}else{ //sinon on rentre dans le cas CAS générateurs non préférentiels uniquement où n est le générateur non préférentiel ayant la plus faible valeur de fp/ngen
			heatProductionSystem = getMostValuableNonPreferentialHeatProductionSystem(installationECS, month);
		}
		return heatProductionSystem;
	}

	public static HeatProductionSystem getMostValuableNonPreferentialHeatProductionSystem(InstallationECS installationECS, int month)
	{
		ASTNode smallestRatio = null;
		HeatProductionSystem toReturn = null;
		for (HeatProductionSystem heatProductionSystem : installationECS.getHeatProductionSystems())
		{
			if (PreferentialSystemServices.isNonPreferential(installationECS, heatProductionSystem, true))
			{
				ASTNode fp = Formulafp.getTree(heatProductionSystem, month);
				ASTNode ngen_water = Formulangen_water.getTree(installationECS, heatProductionSystem, month);
				ASTNode tmpRatio = new ASTDiv(fp, ngen_water);
				if (smallestRatio == null || smallestRatio.eval() > tmpRatio.eval())
				{
					smallestRatio = tmpRatio;
					toReturn = heatProductionSystem;
				}
			}
		}
		return toReturn;
	}

	/**
	 * Retrieve the combilus heat production system: the preferential one, or the best non preferential one
	 * using the following equation :
	 * f_p / n_gen
	 *
	 * @param combilusInstallation    The combilus installation to retrieve the system from
	 * @param isCuttingUniqueGeneratorPermitted
	 * @return The heat production system found.
	 */
	public static HeatProductionSystem getHeatProductionSystem(CombilusInstallation combilusInstallation, boolean isCuttingUniqueGeneratorPermitted, int month) {
		// Same choice, with the combilus efficiency ngen_combik_m as divisor.
		HeatProductionSystem heatProductionSystem;
		//si on coupe pas les générateurs uniques on récupère le générateur préférentiel
		if(isCuttingUniqueGeneratorPermitted){
			heatProductionSystem = PreferentialSystemServices.getPreferentialHeatProductionSystem(combilusInstallation);
		}else{ //sinon on rentre dans le cas CAS générateurs non préférentiels uniquement où n est le générateur non préférentiel ayant la plus faible valeur de fp/ngen
			heatProductionSystem = getMostValuableNonPreferentialHeatProductionSystem(combilusInstallation, month);
		}
		return heatProductionSystem;
	}

	public static HeatProductionSystem getMostValuableNonPreferentialHeatProductionSystem(CombilusInstallation combilusInstallation, int month) {
		ASTNode smallestRatio = null;
		HeatProductionSystem toReturn = null;
		for (HeatProductionSystem heatingSystem : combilusInstallation.getHeatProductionSystems())
		{
			if (PreferentialSystemServices.isNonPreferential( combilusInstallation, heatingSystem, true))
			{
				ASTNode fp_tmp = Formulafp.getTree(heatingSystem,month);
				// The combilus efficiency is built from the generator's heat and ECS references
				// from the combilus, not from the installation.
				ASTNode ngen_combik_m_npref_tmp = Formulangen_combik_m.getTree(combilusInstallation, heatingSystem.getHeatReferenceFromCombilus(), heatingSystem.getEcsReferenceFromCombilus(), month);

				ASTNode tmpRatio = new ASTDiv(fp_tmp, ngen_combik_m_npref_tmp);
				if (smallestRatio == null || smallestRatio.eval() > tmpRatio.eval())
				{
					smallestRatio = tmpRatio;
					toReturn = heatingSystem;
				}
			}
		}
		return toReturn;
	}


	/**
	 * Check whether a double flow ventilation system of the zone has a heat exchanger
	 * whose test efficiency is at least the given percentage.
	 */
	public static boolean hasOneHeatExchangerBiggerThan(VentilationZone ventilationZone, Double percentage) {
		for (VentilationSystem ventilationSystem : ventilationZone.getVentilationSystems()) {
			ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
			if (!SystemServices.isDouble(ventilationType)) {
				continue;
			}

			AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);
			// Visibility is checked first so a hidden recovery flag is ignored. A visible flag
			// must be non-null, since the Boolean cast is unboxed.
			if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)
					&& ventilationSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, Boolean.class)
			) {
				for (FlowLocation flowLocation : ventilationSystem.getVisibleFlowLocations(f -> true)) {
					// All three flags must be non-null and true. Only a preheated location with
					// both mechanical supply and extraction has its exchanger tested.
					if (flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class)
							&& flowLocation.getAttribute(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class)
							&& flowLocation.getAttribute(ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, Boolean.class)) {
						HeatExchanger heatExchanger = flowLocation.getHeatExchanger();
						if (heatExchanger != null) {
							Double nTest = FormulaN_test.getTree(flowLocation, ventilationZone).eval();
							// The threshold is inclusive, and a null test efficiency is skipped.
							// percentage must be non-null, as it is unboxed in the comparison.
							if (nTest != null && nTest >= percentage) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Return every found for this container that are preferential.
	 * When searching these, we permit preferential systems to be the full system.
	 *
	 * @param systemContainer    Either an installationHeating or installationEcs to retrieve the system from
	 * @return List of HeatProductionSystem - The preferential systems found.
	 */
	public static List<HeatProductionSystem> getPreferentialHeatProductionSystems(ISystemContainer<HeatProductionSystem> systemContainer) {
		// Keeps the container's system order. Validation treats zero or more than one entry as an
		// error.
		List<HeatProductionSystem> preferentialHeatProductionSystems = new ArrayList<>();

		for (HeatProductionSystem heatProductionSystem : systemContainer.getSystems()) {
			if (PreferentialSystemServices.isPreferential(systemContainer, heatProductionSystem, true)) {
				preferentialHeatProductionSystems.add(heatProductionSystem);
			}
		}
		return preferentialHeatProductionSystems;
	}

	/**
	 * Get the MixedProductionSystem of this ProjectSystem matching given condition
	 * @param projectSystem
	 * @param preferential if the mixedProductionSystem is a Preferential generator OR a Non-preferential one
	 * @return
	 */
	public static MixedProductionSystem getMixedProductionSystemSystem(ProjectSystem projectSystem, boolean preferential) {
		// The project system must have a primary distributor, and its connections service is cast
		// to ProjectConnectionsService.
		ProjectConnectionsService projectConnectionsService = projectSystem.getPrimaryDistributor().getProjectConnectionsService();
		List<MixedProductionSystem> mixedProductionSystemList = projectConnectionsService.getDirectConnectedElementsIn(MixedProductionSystem.class);
		if (!mixedProductionSystemList.isEmpty()) {
			// A single mixed production system is returned whatever the preferential flag or the
			// preference type of its connection.
			if (mixedProductionSystemList.size() == 1) {
				return mixedProductionSystemList.getFirst();
			}
			for (MixedProductionSystem mixedProductionSystem : mixedProductionSystemList) {
				// Otherwise the first one in list order whose connection carries the requested
				// preference type is returned. Null comes back if none does or the list is empty.
				if (preferential && projectConnectionsService.getConnectionWith(mixedProductionSystem).getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE) == ElementAttributes.GENERATOR_PREFERENTIAL) {
					return mixedProductionSystem;
				}
				if (!preferential && projectConnectionsService.getConnectionWith(mixedProductionSystem).getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE) == ElementAttributes.GENERATOR_NON_PREFERENTIAL) {
					return mixedProductionSystem;
				}
			}
		}
		return null;
	}

	/**
	 * Check if a ColdProductionSystem has FreeChilling.
	 * @param coldProductionSystem
	 * @return
	 */
	public static boolean hasFreeChilling(ColdProductionSystem coldProductionSystem) {
		// External cold systems never report free chilling, even with geo-cooling.
		if (coldProductionSystem.isExternalColdSystem()) {
			return false;
		}

		boolean isGeoCooling;
		ElementAttributes genSubType;
		// With the 2017 systems and a linked mixed production system, geo-cooling comes from its
		// producer service. Otherwise it comes from COLD_GENERATOR_TYPE.
		if (coldProductionSystem.getMixedProductionSystem() != null && VersionDependantValues.getInstance().isSystems2017()) {
			isGeoCooling = coldProductionSystem.getMixedProductionSystem().getProducerService(ServiceOptions.SOURCE_CALCULATION).isGeoCooling();
		} else {
			ElementAttributes attribute = coldProductionSystem.getAttribute(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
			isGeoCooling = attribute == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING;
		}
		if (isGeoCooling) {
			return true;
		}
		// Only the absorption and water/air-to-water heat pump sub-types consult FREE_CHILLING,
		// and a missing value counts as false. Every other sub-type, or none, gives false.
		if ((genSubType = coldProductionSystem.getSubGeneratorType(ServiceOptions.SOURCE_CALCULATION)) != null) {

			switch (genSubType) {
				case ABSORPOTION_TYPE_AIR:
				case ABSORPOTION_TYPE_WATER:
				case COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER:
				case COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER:
					return coldProductionSystem.getAttribute(ElementAttributes.FREE_CHILLING, Boolean.class) != null && (boolean)coldProductionSystem.getAttribute(ElementAttributes.FREE_CHILLING, Boolean.class);
			}

		}
		return false;
	}

	/**
	 * Check for validation error on this system container.
	 * It must have exactly one preferential HeatProductionSystem.
	 * @return List of ValidationError if any, otherwise an empty list
	 */
	private static List<ValidationError> getGeneratorPreferenceError(ISystemContainer<HeatProductionSystem> parentInstallation) {
		List<HeatProductionSystem> preferentialSystems = SystemClassifier.getPreferentialHeatProductionSystems(parentInstallation);
		List<ValidationError> validationErrors = new ArrayList<>();

			// An installation with no generators throws at once instead of adding to the list. The
			// sector-level validation therefore stops there and drops any errors already gathered
			// for other containers.
			if (preferentialSystems.isEmpty()) {
				List<HeatProductionSystem> systems = parentInstallation.getSystems();
				if (systems.isEmpty()) {
					String errorCode = getErrorCode(parentInstallation);
					throw new ValidationException(new ValidationError(parentInstallation, "missing", errorCode));
				} else {
					// With generators but none preferential, a single error goes on the first
					// generator's validation target.
					validationErrors.add(new ValidationError(SystemClassifier.getObjectToValidate(parentInstallation, systems.getFirst()), ElementAttributes.GENERATOR_PREFERENCE_TYPE,
							"validation.error.heatSystem.systemPreferentiel.empty"));
				}
			} else if (preferentialSystems.size() > 1) {
				// With several preferential generators, each one gets its own error.
				for (HeatProductionSystem preferentialSystem : preferentialSystems) {
					validationErrors.add(new ValidationError(SystemClassifier.getObjectToValidate(parentInstallation, preferentialSystem), ElementAttributes.GENERATOR_PREFERENCE_TYPE,
							"validation.error.heatSystem.systemPreferentiel.biggerThan"));
				}
			}
			return validationErrors;
	}

	private static String getErrorCode(ISystemContainer<HeatProductionSystem> parentInstallation) {
		// Any container type without a case keeps this initial code.
		String errorCode="";
		switch (parentInstallation) {
			case InstallationECS installationECS ->
					errorCode = "validation.error.ecs.heatProductionSystem.empty";
			case InstallationHeating installationHeating ->
					errorCode = "validation.error.heating.heatProductionSystem.empty";
			case HumidificationSystem humidificationSystem ->
					errorCode = "validation.error.humidification.heatProductionSystem.empty";
			default -> {
			}
		}
		return errorCode;
	}

	/**
	 * Check for validation error on this system container.
	 * It must have exactly one preferential HeatProductionSystem.
	 */
	public static void validateGeneratorPreference(ISystemContainer<HeatProductionSystem> parentInstallation) {
		List<ValidationError> generatorPreferenceError = getGeneratorPreferenceError(parentInstallation);
			if(!generatorPreferenceError.isEmpty()){
				throw new ValidationException(generatorPreferenceError);
			}
	}

	/**
	 * Check for validation error on the InstallationHeating and the HumidificationSystems of this sector.
	 * Each must have exactly one preferential HeatProductionSystem.
	 */
	public static void validateGeneratorPreference(EnergeticSector energeticSector) {
		// Heating errors come first, then those of each humidification system, and all are thrown
		// together.
		List<ValidationError> errors = new ArrayList<>(getGeneratorPreferenceError(energeticSector.getInstallationHeating()));
		if(!energeticSector.getSystems(HumidificationsSystem.class).isEmpty())
			for(HumidificationSystem humidificationSystem : energeticSector.getHumidificationSystem())
				errors.addAll(getGeneratorPreferenceError(humidificationSystem));

		if(!errors.isEmpty()){
			throw new ValidationException(errors);
		}
	}

	/**
	 * There is different types of consumers for heatProductionSystem (2012, 2017), and their mainly consumers of Installations where they found systems
	 * In 2017,there are connected to Projectsystem through MixedProductionSystem (When we have multiple heatProductionSystems and related attributes, we need to connect MixedproductionSystem then HeatproductionSystem
	 * In 2012, they direct pointing to a consumer.
	 * @param parentInstallation Containg HeatProductionSystem thus ISystemcontainer
	 * @param heatProductionSystem The heatProductionSystem will be scanned if its tied to a DistributorsSystem
	 * @return an AbstractElement linking the production system to the consumer
	 */
	public static AbstractElement getObjectToValidate(ISystemContainer<HeatProductionSystem> parentInstallation, HeatProductionSystem heatProductionSystem) {
		AbstractElement objectToValidate;
		if(VersionDependantValues.getInstance().isSystems2017() && parentInstallation != null){
			// Without a project system, the error is attached to the container itself.
			if(((IConsumer) parentInstallation).getProjectSystem() != null) {
				Distributor primaryDistributor = ((IConsumer) parentInstallation).getProjectSystem().getPrimaryDistributor();
				// The combilus path dereferences producer, so there the generator must have a
				// mixed production system.
				MixedProductionSystem producer = heatProductionSystem.getMixedProductionSystem();
				// Boost dans le cas combilus on peut avoir la possibilité de regarder sur primary distributor et secondaryDistributor
				if(primaryDistributor instanceof CombilusDistributor){
					List<Distributor> allDistributorsFromProjectSystem = new ArrayList<>();
					allDistributorsFromProjectSystem.add(primaryDistributor);
					allDistributorsFromProjectSystem.addAll(primaryDistributor.getProjectSystem().getSecondaryDistributors());
					ProjectConnectionsService pCSFromMPS = producer.getProjectConnectionsService();
					return allDistributorsFromProjectSystem.stream()
							.map(pCSFromMPS::getConnectionWith)
							.filter(Objects::nonNull)
							.findFirst()
							.orElse(null);
				}
				objectToValidate = ((IConsumer) parentInstallation).getProjectConnectionsService().getFirstConnection(producer);
			}
			else {
				objectToValidate = (AbstractElement) parentInstallation;
			}
		}else
			objectToValidate = heatProductionSystem;
		return objectToValidate;
	}
}
