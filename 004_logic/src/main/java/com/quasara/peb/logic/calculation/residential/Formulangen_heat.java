/*
 * Builds the expression tree for the heat-generation efficiency ngen_heat of a heat production
 * system, and checks the system's setup before doing so. The per-month entry point first looks in
 * a result cache keyed by this class, the container, the system and the month. On a miss it
 * validates the system, picks the electrical heat pump, gas heat pump or other-generator formula,
 * multiplies by the control factor, may cap the result at 1, traces it and stores it in the cache.
 * Sector, installation and humidification entry points find the system through SystemClassifier;
 * the overloads without a month return the lowest monthly value over months 1 to 12. Versioned
 * entry points for ET_HeatProductionSystem go through FormulaVersionHelper to getTreeV1 or
 * getTreeV4.
 */
package com.quasara.peb.logic.calculation.residential;

import static com.quasara.peb.logic.calculation.FormulaTracer.isDebugEnabled;
import static com.quasara.peb.logic.calculation.FormulaTracer.trace;
import static com.quasara.peb.logic.calculation.SystemClassifier.getObjectToValidate;
import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_PREFERENCE_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.DISTRIBUTION_VRF;
import static com.quasara.peb.model.attr.ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ONLY_PER;
import static com.quasara.peb.model.services.ServiceOptions.SOURCE_CALCULATION;
import static com.quasara.peb.model.services.systems.PreferentialSystemServices.isNonPreferential;
import static com.quasara.peb.model.versionning.CalculationsVersion.V1;
import static com.quasara.peb.model.versionning.CalculationsVersion.V4;
import static com.quasara.peb.model.versionning.VersionDependantValues.getInstance;
import static java.lang.Boolean.TRUE;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.Formula_f_control;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.AbstractEcoDesignService;
import com.quasara.peb.model.services.GeneratorEcoDesignService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.validation.energeticmodel.GeneratorN30Validator;
import com.quasara.peb.model.validation.energeticmodel.HeatProductionSystemValidator;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule Ngen,heat : efficacité de production pour le chauffage
 *
 */
public class Formulangen_heat {

	private final static Logger log = LogManager.getLogger(Formulangen_heat.class);

	/**
	 * Passed as this formula's identity to the result cache, the tracer and FormulaVersionHelper.
	 */
	private static final Class FORMULA_CLASS = Formulangen_heat.class;


	/**
	 * calcule la formule suivant la configuration du systeme en param
	 *
	 * @param heatProductionSystem
	 * @param month
	 * @return
	 */
	public static ASTNode getTree(HeatProductionSystem heatProductionSystem, int month) {
		// The system's parent installation serves as the container, so the result is cached under
		// that pair for this month.
		return getTree(heatProductionSystem.getParentInstallation(), heatProductionSystem, month);
	}

	/**
	 * calcule la formule suivant la configuration du systeme en param
	 *
	 * @param iSystemContainer
	 * @param heatProductionSystem
	 * @param month
	 * @return
	 */
	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> iSystemContainer, HeatProductionSystem heatProductionSystem, int month) {


		Double result = null;
		// On a cache hit the caller gets a constant node holding the stored number, not the full
		// tree, and the validation, tracing and N30 check below are skipped for that call.
		if ((result = FormulaResultHolder.getResult(FORMULA_CLASS, iSystemContainer, heatProductionSystem, month)) != null) {
			return new ASTNumber(result);
		}

		ASTNode astResult = null;

		// With a null system, astResult stays null and is still passed to the control-factor and
		// cap steps; limitResult returns it as is for a null system.
		if (heatProductionSystem != null) {

			// Validation comes before any formula is built, so a bad setup throws
			// ValidationException instead of giving a value, and nothing is cached for it.
			validateHeatProductionSystem(iSystemContainer, heatProductionSystem);

			// Only the electrical heat pump branch uses the month, so for gas heat pumps and other
			// generators every month yields the same tree.
			if (heatProductionSystem.isElectricalHeatPump(SOURCE_CALCULATION)) {
				astResult = Formulangen_heat_electrical_heat_pump.getTree(iSystemContainer, heatProductionSystem, month);
			} else if (heatProductionSystem.isGazHeatPump(SOURCE_CALCULATION)) {
				astResult = Formulangen_heat_gaz_heat_pump.getTree(iSystemContainer, heatProductionSystem);
			} else {
				astResult = Formulangen_heat_not_heat_pump.getTree(iSystemContainer, heatProductionSystem);
			}
		}

		// The control factor is applied before the cap, so the cap acts on the product: 0.95 ×
		// 1.08 = 1.026 becomes 1.
		astResult = multiplyResultByFControl(heatProductionSystem, astResult);
		astResult = limitResult(astResult, heatProductionSystem);

		if (isDebugEnabled()) {
			trace(FORMULA_CLASS, "ngen_heat", astResult, heatProductionSystem);
		}

		// Stored under the same key read at the top, so the next call with this container, system
		// and month returns this value directly.
		FormulaResultHolder.setResult(FORMULA_CLASS, astResult, iSystemContainer, heatProductionSystem, month);

		// The N30 validation runs only on cache misses, and only after the result has been stored.
		GeneratorN30Validator.getInstance(HeatProductionSystem.class).validate(heatProductionSystem, null);

		return astResult;
	}

	/**
	 * Caps at 1 only when the monitoring control factor v2 flag is on and the generator is a
	 * combustion, central stove, electrical resistance, cogenerator or hot-air type. Heat pumps
	 * and other types keep values above 1.
	 */
	private static ASTNode limitResult(ASTNode result, HeatProductionSystem heatProductionSystem) {

		if (heatProductionSystem == null || !SystemServices.isMonitoringControlFactorV2()) {
			return result;
		}

		if (!(heatProductionSystem.isCombustion(SOURCE_CALCULATION) || heatProductionSystem.isCentralStove(SOURCE_CALCULATION) ||
			  heatProductionSystem.isElectricalResistanceHeating() || heatProductionSystem.isCogenerator(SOURCE_CALCULATION) ||
			  heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_TYPE_AIR_CHAUD))
		{
			return result;
		}
		// The tree is evaluated to decide. An exact 1 keeps the original tree because the test is
		// strict, while 1.04 is replaced by a plain constant 1, which drops the tree's structure
		// from later traces.
		return result.eval() > 1d ? new ASTNumber(1d) : result;
	}

	private static ASTNode multiplyResultByFControl(HeatProductionSystem heatProductionSystem, ASTNode astResult) {
		// The cast requires the system to be an AbstractReplicableElement; otherwise it throws
		// ClassCastException.
		ASTNode astControl = Formula_f_control.getTree((AbstractReplicableElement) heatProductionSystem);
		return new ASTMul(astControl, astResult);
	}

	/**
	 * getTree par rapport a la version de calcul
	 *
	 * @param et_G
	 * @return
	 */
	public static ASTNode getTree(ET_HeatProductionSystem et_G) {
		// Delegates to FormulaVersionHelper with this class; the methods below carry
		// @CalculationVersion for V1 and V4.
		return FormulaVersionHelper.invoke(FORMULA_CLASS, et_G);
	}

	/**
	 * getTree pour la version de calcul 1
	 *
	 * @param et_G
	 * @return
	 */
	@CalculationVersion(version = V1)
	public static ASTNode getTreeV1(ET_HeatProductionSystem et_G) {
		ASTNode astResult = null;

		// The V1 path has no cache, no validation, no control factor and no cap. Regulated heating
		// takes the eco-design efficiency with a null container; everything else uses FormulaFPS.
		if (et_G.getEcoDesignService(SOURCE_CALCULATION).isHeatingUnderEcoDesignRegulation()) {
			astResult = Formulangen_heat_electrical_heat_pump.getEcoDesign_Ngen_heat(null, et_G);
		} else {
			astResult = FormulaFPS.getTree(et_G);
		}

		if (isDebugEnabled()) {
			trace(FORMULA_CLASS, "ngen_heat", astResult, et_G);
		}
		return astResult;
	}

	/**
	 * getTree pour la version 4 du calcul
	 *
	 * @param et_G
	 * @return
	 */
	@CalculationVersion(version = V4)
	public static ASTNode getTreeV4(ET_HeatProductionSystem et_G) {

		ASTNode astResult = null;


		// V4 checks in this order: a default efficiency uses the heat pump default, then
		// eco-design regulated heating uses the branches below, and all other cases use
		// FormulaFPS.
		if (!et_G.getService(SOURCE_CALCULATION).isDefaultRendement()) {

			// The cast fails with ClassCastException if the eco-design service is not a
			// GeneratorEcoDesignService.
			GeneratorEcoDesignService<ET_HeatProductionSystem> ecoService = (GeneratorEcoDesignService<ET_HeatProductionSystem>) et_G.getEcoDesignService(SOURCE_CALCULATION);

			if (ecoService.isHeatingUnderEcoDesignRegulation()) {

				// Inside this block the exception code HEATING_NO_EXCEPTION_2281_WITHOUT_COMBI
				// wins first with a fixed 3.3. Next, undetermined test data gets a fixed
				// efficiency. When only the applicability flag is set, the code falls through to
				// the eco-design formula, the same as the outer else.
				if (ecoService.isApplicableFor2281Regulation() || ecoService.isTestDataUndetermined()) {
					if (ecoService.getHeatEcoDesignException() == AbstractEcoDesignService.EcoDesignExceptions.HEATING_NO_EXCEPTION_2281_WITHOUT_COMBI) {
						astResult = new ASTNumber(3.3);
					} else if (ecoService.isTestDataUndetermined()) {
						astResult = Formulangen_heat_electrical_heat_pump.getFixRendementForTestDataUndetermined(et_G);
					} else {
						astResult = Formulangen_heat_electrical_heat_pump.getEcoDesign_Ngen_heat(null, et_G);
					}
				} else {
					astResult = Formulangen_heat_electrical_heat_pump.getEcoDesign_Ngen_heat(null, et_G);
				}

			} else {
				astResult = FormulaFPS.getTree(et_G);
			}
		} else {
			astResult = Formulangen_heat_electrical_heat_pump.getPacDefaultEffiency(et_G);
		}

		if (isDebugEnabled()) {
			trace(FORMULA_CLASS, "ngen_heat", astResult, et_G);
		}

		return astResult;
	}

	/**
	 * Formule calcul de ngen_heat
	 *
	 * @param energeticSector
	 * @param hasPreferentialSystem
	 * @param month
	 * @return null si le secteur n'a pas d'installation de chauffage
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, boolean hasPreferentialSystem, int month) {

		// Returns null when the sector has no heating installation, so callers must handle null;
		// the month-less overload below calls eval() on this result.
		InstallationHeating installationHeating = energeticSector.getInstallation(InstallationHeating.class);

		if (installationHeating == null) {
			return null;
		}

		return getTree(installationHeating, hasPreferentialSystem, month);
	}

	public static ASTNode getTree(HumidificationSystem humidificationSystem, boolean preferential, int month) {

		// When no system matches the preferential flag and month, the result is the constant 0
		// rather than null. The raw cast lets the humidification system serve as the container.
		HeatProductionSystem heatSys = SystemClassifier.getHeatProductionSystem(humidificationSystem, preferential, month);
		if (heatSys != null) {
			return getTree((ISystemContainer) humidificationSystem, heatSys, month);
		}
		return new ASTNumber(0d);
	}

	public static ASTNode getTree(InstallationHeating installationHeating, boolean preferential, int month) {

		// Same selection as for humidification. An installation with no matching system yields 0,
		// which the month-less minimum would then report.
		HeatProductionSystem heatSys = SystemClassifier.getHeatProductionSystem(installationHeating, preferential, month);
		if (heatSys != null) {
			return getTree((ISystemContainer) installationHeating, heatSys, month);
		}
		return new ASTNumber(0d);
	}



	/**
	 * Renvoie la valeur minimale de ngen_heat sur les 12 mois
	 */
	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> iSystemContainer,	HeatProductionSystem heatProductionSystem) {

		// Takes the lowest value over months 1 to 12 and replaces it only when a later month is
		// strictly smaller, so ties keep the earlier month. With January 0.90, March 0.85 and July
		// 0.85, March's node is returned. Each month goes through the cached per-month path and
		// may throw on validation.
		ASTNode astNodeResult = getTree(iSystemContainer, heatProductionSystem, 1);

		for(int i=2; i<13;++i){
			ASTNode astNodeTemp = getTree(iSystemContainer, heatProductionSystem,i);
			if(astNodeResult.eval()> astNodeTemp.eval()){
				astNodeResult= astNodeTemp;
			}
		}

		return astNodeResult;
	}

	/**
	 * Renvoie la valeur minimale de ngen_heat sur les 12 mois
	 */
	public static ASTNode getTree(HeatProductionSystem heatProductionSystem) {

		// Same monthly minimum, using the system's parent installation as the container.
		ASTNode astNodeResult = getTree(heatProductionSystem, 1);

		for(int i=2; i<13;++i){
			ASTNode astNodeTemp = getTree(heatProductionSystem,i);
			if(astNodeResult.eval()> astNodeTemp.eval()){
				astNodeResult= astNodeTemp;
			}
		}

		return astNodeResult;
	}

	/**
	 * Renvoie la valeur minimale de ngen_heat sur les 12 mois
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, boolean hasPreferentialSystem) {

		// Same monthly minimum at sector level; each month picks its own system through
		// SystemClassifier, so the minimum can come from different systems.
		ASTNode astNodeResult = getTree(energeticSector,hasPreferentialSystem,1);

		for(int i=2; i<13;++i){
			ASTNode astNodeTemp = getTree(energeticSector ,hasPreferentialSystem,i);
			if(astNodeResult.eval() > astNodeTemp.eval()){
				astNodeResult= astNodeTemp;
			}
		}

		return astNodeResult;
	}

	/**
	 * Throw validation errors for the HeatProductionSystem
	 *
	 * @param iSystemContainer
	 * @param heatProductionSystem
	 */
	private static void validateHeatProductionSystem(ISystemContainer<HeatProductionSystem> iSystemContainer, HeatProductionSystem heatProductionSystem) {

		// If the energy is produced by a MixedProductionSystem then throw the errors propagated from them
		if (heatProductionSystem.isFromMixedProductionSystem()) {
			// The mixed production system is looked up as a context holder first, then through the
			// replicator's reference. The cast goes through Object because the two types are not
			// related at compile time.
			MixedProductionSystem mixedProductionSystem = heatProductionSystem.getOneContextHolder(MixedProductionSystem.class);       //Get the MixedProductionSystem if being used as ContextHolder
			if (mixedProductionSystem == null) {                                                                                                               //if no ContextHolder, get it through the Replicator
				mixedProductionSystem = (MixedProductionSystem) (Object) heatProductionSystem.getReplicator().getReference();
			}
			// Throws on the first enabled function of the mixed system that is not connected.
			getMixProductionConnectionException(mixedProductionSystem);
		}

		// From PEN2017 on, a cogenerator that is not the preferential system is rejected when the
		// container holds more than one system. A single-system container passes this check.
		if (heatProductionSystem.isCogenerator() && getInstance().isPEN2017() && isNonPreferential(iSystemContainer, heatProductionSystem, true) && iSystemContainer.getSystems().size()>1) {
			throw new ValidationException(new ValidationError(getObjectToValidate(iSystemContainer, heatProductionSystem), GENERATOR_PREFERENCE_TYPE,	"validation.error.heatSystem.systemPreferentiel.cogen"));
		}

		// Delegates the check of the encoded resistance, which may throw its own
		// ValidationException.
		HeatProductionSystemValidator.validateEncodedResistance(iSystemContainer,heatProductionSystem);

		// The VRF connection check applies only from MC2019 onward, and only when the system
		// belongs to a mixed production system.
		if (getInstance().isEqualOrAfterMC2019()){
			MixedProductionSystem mixedProductionSystem = heatProductionSystem.getMixedProductionSystem();
			if (mixedProductionSystem != null){
				ProjectConnectionsService projectConnectionsService = mixedProductionSystem.getProjectConnectionsService();
				// Errors from all heating distributors are gathered and thrown together, so every
				// affected project system is reported at once.
				List<ValidationError> validationErrors = new ArrayList<>();
				for (Distributor distributor : projectConnectionsService.getAllConnectedElementsOut(Distributor.class)) {
					if ((Object) distributor instanceof HeatingDistributor){
						ProjectSystem projectSystem = distributor.getProjectSystem();
						AttributeDependency<Distributor> attributeDependencyDistributor = AttributeDependency.attributeDependencyFactory(distributor);
						// Flags a project system when the distributor shows the VRF attribute and
						// the project system is marked as VRF distribution, but the project system
						// is not a VRF system and its destination is not ONLY_PER.
						if (attributeDependencyDistributor != null && attributeDependencyDistributor.isVisible(DISTRIBUTION_VRF) && projectSystem.getAttributeBooleanValue(DISTRIBUTION_VRF) && !projectSystem.isVRFSystem() && projectSystem.getAttribute(HEATING_PROJECT_SYSTEM_DESTINATION, ElementAttributesExtend.class) != ONLY_PER) {
							validationErrors.add(new ValidationError(projectSystem, DISTRIBUTION_VRF, "validation.error.distributionIsVRFButNotConnected"));
						}
					}
				}
				if (!validationErrors.isEmpty()){
					throw new ValidationException(validationErrors);
				}
			}
		}

	}

	/**
	 * Check the state of the MixedProductionSystem and throw corresponding exceptions if it is not well connected
	 *
	 * @param mixedProductionSystem
	 */
	public static void getMixProductionConnectionException(MixedProductionSystem mixedProductionSystem) {
		// A null mixed system is ignored. The functions are checked in the order heating, ECS,
		// humidification, cooling, and the first failure throws, so later functions go unreported.
		if (mixedProductionSystem != null) {
			throwValidationExceptionIfEnabledTabIsNotConnected(mixedProductionSystem, MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING);
			throwValidationExceptionIfEnabledTabIsNotConnected(mixedProductionSystem, MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS);
			throwValidationExceptionIfEnabledTabIsNotConnected(mixedProductionSystem, MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION);
			throwValidationExceptionIfEnabledTabIsNotConnected(mixedProductionSystem, MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING);
		}
	}

	/**
	 * Check if the tab with a specific function is enabled but is not connected. Throw an exception if so.
	 *
	 * @param mixedProductionSystems
	 * @param elementAttributesExtend
	 */
	private static void throwValidationExceptionIfEnabledTabIsNotConnected(MixedProductionSystem mixedProductionSystems, ElementAttributesExtend elementAttributesExtend) {
		// Read as a Boolean object: TRUE.equals treats a missing (null) attribute as not enabled,
		// so only an explicit true with no connection throws.
		Boolean isActivated = mixedProductionSystems.getAttribute(elementAttributesExtend, Boolean.class);
		if (TRUE.equals(isActivated) && !mixedProductionSystems.isUsedFor(elementAttributesExtend)) {
			throw new ValidationException(new ValidationError(mixedProductionSystems, elementAttributesExtend, "mixproduction.connection.error.message"));
		}
	}

}
