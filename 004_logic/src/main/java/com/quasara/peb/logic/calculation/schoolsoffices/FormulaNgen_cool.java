/*
 * Builds the expression tree for the monthly cooling generation efficiency of a cold production
 * system. A helper picks the versioned getTree variant, and the result is then multiplied by
 * f_control. V1 chooses a value by generator type. V2 first validates the mixed production system
 * and its VRF setup, then builds either a compression tree (EERnom over part-load and temperature
 * factors, with VRF corrections) or an absorption tree (EERnom weighted by the preferred and
 * non-preferred heat generator efficiencies). The one-argument getTree keeps the lowest of the
 * twelve monthly trees and caches it in FormulaResultHolder; failed checks throw
 * ValidationException, and unmatched types fall back to 5.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.ref.AbsorptionRendementRefData;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.TabId;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.energeticmodel.MixedProductionSystemValidator;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>
 * Formula which computes cooling system performance coefficient
 * </p>
 * 
 */

public class FormulaNgen_cool {
	private static final Logger log = LogManager.getLogger(FormulaNgen_cool.class);

	/**
	 * Used as the cache key in FormulaResultHolder by the one-argument getTree, so the cached
	 * value is shared across calls for the same system.
	 */
	private static Class FORMULA_CLASS = FormulaNgen_cool.class;

	/**
	 * 
	 * @category GetMonthFormulaTree
	 * @param coolingSystem
	 *            cold production system
	 * @param month
	 *            month for which formula is calculated
	 * @return the formula tree multiplied by f_control
	 * 
	 * 
	 */
	public static ASTNode getTree(ColdProductionSystem coolingSystem, int month) {
		// The helper invokes the getTreeV* method whose CalculationVersion matches the active
		// version, passing the system and month; f_control is applied after that, whatever the
		// version.
		return multiplyResultByFControl(coolingSystem, FormulaVersionHelper.invoke(FormulaNgen_cool.class, coolingSystem, month));
	}

	/**
	 * The cast assumes the cooling system is an AbstractReplicableElement; any other
	 * implementation fails here with ClassCastException.
	 */
	public static ASTNode multiplyResultByFControl(ColdProductionSystem coolingSystem, ASTNode result) {
		/**
		 * Description
		 * 
		 * formula: <b>*=f_control</b>
		 */
		return new ASTMul(Formula_f_control.getTree((AbstractReplicableElement) coolingSystem), result);

	}

	/**
	 * 
	 * <b>Description</b><br>
	 * Cooling generation efficiency depending on the generator type; other generator types than the listed ones
	 * return 5
	 * 
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(ColdProductionSystem coolingSystem, int month) {
		// A missing system yields the same 5.0 as the fallback below, without reading any
		// attribute.
		if (coolingSystem == null) {
			return new ASTNumber(5.0);
		}
		// get generator type
		ElementAttributes genType = coolingSystem.getAttribute(
				ElementAttributes.GENERATOR_TYPE,
				ElementAttributes.class);

		switch (genType) {
		case GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_FOURNITURE_CHALEUR_EXTERNE:
			return getNgen_cool_absorption(coolingSystem, month, genType);

		case GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_COGENERATION:
			if (!coolingSystem.isConnectedToCogenerator()) {

			}
			// Both absorption types share one helper, which branches on genType itself to pick
			// cogeneration heat or Nequiv.
			return getNgen_cool_absorption(coolingSystem, month, genType);
		case GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION:
			// compression cooling machine: EER test value of the system
			return new ASTNumber(coolingSystem.getAttribute(ElementAttributes.PUMPING_SYSTEM_EER_TEST));
		case GENERATOR_TYPE_UTILISATION_DIRECT_FROID:
			// direct use of cold
			return new ASTNumber(12.0);
		case GENERATOR_TYPE_UTILISATION_INDIRECT_FROID:
			// indirect use of cold
			return new ASTNumber(5.0);
		}
		// Generator types not matched by the switch also end here with 5.0.
		return new ASTNumber(5.0);
	}

	/**
	 * 
	 * Absorption cooling efficiency: absorption yield multiplied by the heating generation efficiency (cogeneration)
	 * or by Nequiv of the generator
	 * 
	 */
	private static ASTNode getNgen_cool_absorption(ColdProductionSystem coolingSystem, int month, ElementAttributes genType) {

		// The base absorption yield comes from reference data keyed by the generator type.
		ASTNode n_absorption = new ASTNumber(AbsorptionRendementRefData.getRendement(genType)); // RendementMachineAbsorption
		if (genType == ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_COGENERATION) {
			// Heat efficiencies and the preferred share are taken from the energetic sector that
			// holds this cooling system, for the month requested.
			EnergeticSector es = coolingSystem.getOneContextHolder(EnergeticSector.class);
			ASTNode ngen_heat_pref = Formulangen_heat.getTree(es, true, month);
			ASTNode fheat_m_pref = FormulaFheat_pref.getTree(es, month, false);

			// only the preferred heat generator is used
			if (fheat_m_pref.eval().doubleValue() == 1) {
				// The share is compared after evaluation; at exactly 1 the non-preferred
				// efficiency is never built, so the tree is just n_absorption times
				// ngen_heat_pref.
				return new ASTMul(n_absorption, ngen_heat_pref);
			}

			else {
				ASTNode ngen_heat_npref = Formulangen_heat.getTree(es, false, month);
				// Harmonic weighting of the two heat generators: with share 0.6, preferred 0.9 and
				// non-preferred 0.8, the sum is 0.6/0.9 + 0.4/0.8 = 1.1667, whose inverse 0.857
				// multiplies n_absorption.
				return new ASTMul(n_absorption, new ASTPow(new ASTSum(new ASTDiv(fheat_m_pref, ngen_heat_pref), new ASTDiv(new ASTSub(1.0, fheat_m_pref),
						ngen_heat_npref)),
						-1.0));
			}
		}
		// For absorption on external heat, the yield is scaled by the system's GENERATOR_NEQUIV_DH
		// value, read once as a plain number.
		return new ASTMul(n_absorption, coolingSystem.getAttribute(ElementAttributes.GENERATOR_NEQUIV_DH).doubleValue());
	}

	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(ColdProductionSystem coolingSystem, int month) {

		if (coolingSystem == null) {
			// TODO Understand what should be the default
			return new ASTNumber(5.0);
		}

		// May be null; outside the 2017 systems model it is then replaced by the replicator's
		// reference below.
		MixedProductionSystem mixedProductionSystem = coolingSystem.getOneContextHolder(MixedProductionSystem.class);
		
		// Validation of the heat network id
		MixedProductionSystemValidator validator = (MixedProductionSystemValidator) ValidationFactory
				.getCommonValidator(MixedProductionSystem.class);

		// Runs before the null checks and the external-cold shortcut, so its outcome applies to
		// every non-null cooling system.
		validator.validateHeatNetworkId(mixedProductionSystem);
		
		
		// Connection checks run when a mixed system is found, or, outside the 2017 systems model,
		// when the cooling system has a replicator to take it from.
		if (mixedProductionSystem  != null || (!VersionDependantValues.getInstance().isSystems2017() && coolingSystem.hasReplicator())) {
			if (mixedProductionSystem == null) {
				mixedProductionSystem = coolingSystem.getReplicator().getReference();
			}

			// Called only for its checks; nothing it returns is used here.
			Formulangen_heat.getMixProductionConnectionException(mixedProductionSystem);
		}
		
		// From MC2019 on, this dereferences mixedProductionSystem, so it is only called when non-null.
		if (mixedProductionSystem != null) {
			validateCoolingSystem(mixedProductionSystem);
		}

		/**
		 * <p><b>Description</b></p>
		 *   Check if system is an external cold system <br>
		 *   if yes then n_gen_cool_m = 1
		 */

		if (coolingSystem.isExternalColdSystem(new EditorContext[] {}))
			return new ASTNumber(1.0);

		// V2 reads COLD_GENERATOR_TYPE, whereas V1 switches on GENERATOR_TYPE.
		ElementAttributes genType = coolingSystem.getAttribute(
				ElementAttributes.COLD_GENERATOR_TYPE,
				ElementAttributes.class);
		switch (genType) {
		case COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION:
			// EERnom / (fPL * fTheta_m), corrected for VRF systems

			ASTNode EERnom = FormulaEERnom.getTree(coolingSystem);
			ASTNode fPL = FormulafPL.getTree(coolingSystem);
			ASTNode fTheta_m = FormulafTheta_m.getTree(coolingSystem, month);
			// For example EERnom 3.0 with fPL 1.2 and fTheta_m 1.25 gives 3.0 / 1.5 = 2.0.
			ASTNode ngenCool = new ASTDiv(EERnom, new ASTMul(fPL,fTheta_m));
			

			if (coolingSystem.isVRFSystem()) {
				// A VRF system must be connected to a heat pump; otherwise the calculation stops
				// with validation errors.
				if (!coolingSystem.isConnectedToPAC()) {
					if (VersionDependantValues.getInstance().isPEN2017()) {
						// Under PEN2017 the same message is attached to the cooling system, the
						// sector's heating installation and the replicator reference, so each
						// element shows it; the key depends on whether the reference heating is an
						// electrical heat pump.
						List<ValidationError> errors = new ArrayList<>();
						if (coolingSystem.getReplicator().getReference().getHeating()
								.isElectricalHeatPump(new ServiceOptions[] {})) {
							errors.add(new ValidationError(coolingSystem, null,
									"validation.error.ColdProductionSystem.vrf.missing.pac",
									new Object[] { coolingSystem.getReplicator()
											.getReference(), coolingSystem.getOneContextHolder(EnergeticSector.class).getInstallationHeating() }));
							errors.add(new ValidationError(coolingSystem.getOneContextHolder(EnergeticSector.class).getInstallationHeating(), null,
									"validation.error.ColdProductionSystem.vrf.missing.pac",
									new Object[] { coolingSystem.getReplicator()
											.getReference(), coolingSystem.getOneContextHolder(EnergeticSector.class).getInstallationHeating() }));
							errors.add(new ValidationError(coolingSystem.getReplicator()
									.getReference(), null, "validation.error.ColdProductionSystem.vrf.missing.pac",
									new Object[] { coolingSystem.getReplicator()
											.getReference(), coolingSystem.getOneContextHolder(EnergeticSector.class).getInstallationHeating() }));
						} else {
							errors.add(new ValidationError(coolingSystem, null,
									"validation.error.ColdProductionSystem.vrf.not.pac",
									new Object[] { coolingSystem.getReplicator()
											.getReference() }));
							errors.add(new ValidationError(coolingSystem.getOneContextHolder(EnergeticSector.class).getInstallationHeating(), null,
									"validation.error.ColdProductionSystem.vrf.not.pac",
									new Object[] { coolingSystem.getReplicator()
											.getReference() }));
							errors.add(new ValidationError(coolingSystem.getReplicator()
									.getReference(), null, "validation.error.ColdProductionSystem.vrf.not.pac",
									new Object[] { coolingSystem.getReplicator()
											.getReference() }));
						}
						throw new ValidationException(errors);
					} else {
						// Outside PEN2017 a single generic error on the cooling system is raised
						// instead.
						throw new ValidationException(new ValidationError(coolingSystem, null,
								"validation.error.connectedToPAC", new Object[] {}));
					}
				}
				
				if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
					// From MC2019 on, the mixed system behind a VRF cooler must serve exactly one
					// functional zone; errors are placed on its local consumers tab and on the
					// cooling system.
					if (
							mixedProductionSystem != null
							&& ! mixedProductionSystem.isUsedInExactlyOne(FunctionalZone.class)
						) {
						List<ValidationError> errors = new ArrayList<>();
						
						errors.add(new ValidationError(mixedProductionSystem,new TabId("localConsumers"), "Vrf.used.in.multiple.fz", new Object[]{}));
						errors.add(new ValidationError(coolingSystem,"connectableClassesIn", "Vrf.used.in.multiple.fz", new Object[]{}));
						
						throw new ValidationException(errors);
					}
					
					// From MC2019 on: ngenCool / f_rec_m_vrf * f_length_vrf_cool of the first VRF
					// project system, e.g. 2.0 / 0.8 * 0.95 = 2.375.
					ngenCool = new ASTMul(
							new ASTDiv(ngenCool, Formulaf_rec_m_vrf.getTree((AbstractReplicableElement) coolingSystem, month)),
							Formulaf_length_vrf_cool.getTree(coolingSystem.getFirstVRFProjectSystem())
							);
				} else {
					// Before MC2019 only the monthly VRF recovery factor is applied.
					ngenCool = new ASTDiv(ngenCool, Formulaf_rec_m_vrf.getTree((AbstractReplicableElement) coolingSystem, month));							
				}
			}
			
			return ngenCool;
		case COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION:
			// EERnom * (fheat_m_pref / ngen_heat_pref + (1 - fheat_m_pref) / ngen_heat_npref)^-1
			ASTNode EERnomAbsorpsion = FormulaEERnom.getTree(coolingSystem);
			ASTNode fheat_m_pref;
			ASTNode ngen_heat_pref;
			ASTNode ngen_heat_npref;
			
			// not always heating sources defined
			if (coolingSystem.getAttribute(ElementAttributes.HEATING_TYPE_FOR_ABSORPTION,
					ElementAttributes.class) == ElementAttributes.HEATING_TYPE_INDIRECT) {

				// Indirect heating takes the preferred share and both heat generator efficiencies
				// from the system's heating installation for this month.
				fheat_m_pref = FormulaFheat_pref.getTree((ISystemContainer) coolingSystem.getInstallationHeating(), month, false);
				ngen_heat_pref = Formulangen_heat.getTree(coolingSystem.getInstallationHeating(), true, month);
				ngen_heat_npref = Formulangen_heat.getTree(coolingSystem.getInstallationHeating(), false, month);
			} else {
				
				// Direct heating uses neutral values; the share of 1 takes the branch below, so
				// the zero non-preferred efficiency is never divided by and the result equals
				// EERnom.
				fheat_m_pref = new ASTNumber(1.0);
				ngen_heat_pref = new ASTNumber(1.0);
				ngen_heat_npref = new ASTNumber(0.0);
			}

			// only the preferred heat generator is used
			if (fheat_m_pref.eval().doubleValue() == 1.0) {
				// With a share of 1 this is EERnom * ngen_heat_pref, e.g. 0.7 * 0.9 = 0.63.
				return new ASTMul(EERnomAbsorpsion, new ASTPow(new ASTDiv(fheat_m_pref, ngen_heat_pref), -1.0));
			} else {
				// Same weighting as the absorption helper: share 0.6, efficiencies 0.9 and 0.8
				// give EERnom * 0.857.
				return new ASTMul(EERnomAbsorpsion, new ASTPow(new ASTSum(new ASTDiv(fheat_m_pref, ngen_heat_pref), new ASTDiv(new ASTSub(1.0, fheat_m_pref),
						ngen_heat_npref)),
						-1.0));
			}

		}
		// Cold generator types other than compression and absorption fall back to 5.0.
		return new ASTNumber(5.0);
	}

	/**
	 * Gathers errors over every distributor connected downstream of the mixed system and throws
	 * them together once; before MC2019 it does nothing.
	 */
	private static void validateCoolingSystem(MixedProductionSystem mixedProductionSystem) {
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
			ProjectConnectionsService projectConnectionsService =
					mixedProductionSystem.getProjectConnectionsService();
			
			List<ValidationError> errors = new ArrayList<>();
			// Cleared when any checked distributor has VRF off while the mixed system's cooling
			// could be a VRF system.
			boolean allDestributionsAreVrf = true;
			for (Distributor distributor : projectConnectionsService.getAllConnectedElementsOut(Distributor.class)) {
				if (distributor instanceof CoolingDistributor || distributor instanceof HeatingDistributor) {
					AttributeDependency<ProjectSystem> attributeDependency = AttributeDependency.attributeDependencyFactory(distributor.getProjectSystem());
					

					// Distributors whose project system does not show the DISTRIBUTION_VRF
					// attribute are skipped entirely.
					if (attributeDependency.isVisible(ElementAttributesExtend.DISTRIBUTION_VRF)) {
						// A cooling distribution marked VRF whose project system is not a VRF
						// system gets an error on that attribute.
						if (distributor instanceof CoolingDistributor
								&& distributor.getProjectSystem().getAttributeBooleanValue(ElementAttributesExtend.DISTRIBUTION_VRF, new ServiceOptions[] {})
								&& !distributor.getProjectSystem()
								.isVRFSystem()
							) {
							errors.add(new ValidationError(distributor.getProjectSystem(), ElementAttributesExtend.DISTRIBUTION_VRF,
									"validation.error.distributionIsVRFButNotConnected", new Object[]{}));
						} else if (
								!distributor.getProjectSystem().getAttributeBooleanValue(ElementAttributesExtend.DISTRIBUTION_VRF, new ServiceOptions[] {})
								&&
								mixedProductionSystem.getCooling().isPossibleVRFSystem()
								) {
							allDestributionsAreVrf = false;
						}
					}
				}
			}
			if (!allDestributionsAreVrf) {
				// One error on the mixed system, however many distributors cleared the flag.
				errors.add(new ValidationError(mixedProductionSystem, mixedProductionSystem, "validation.error.allDestributionsAreNotVrf", new Object[]{}));
			}
			if (!errors.isEmpty()) {
				throw new ValidationException(errors);
			}
		}
		
		
	}

	/**
	 * returns the lowest Ngen_cool for all 12 months of the system.
	 * 
	 * @category GetFormulaTree
	 * @param coldProductionSystem
	 * 
	 * @return lowest monthly Ngen_cool
	 */
	public static ASTNode getTree(ColdProductionSystem coldProductionSystem) {
		Double val;
		// A cached value is returned as a bare number, so callers on a cache hit get no tree
		// structure.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, coldProductionSystem)) != null) {
			return new ASTNumber(val);
		}
		ASTNode astNodeResult = getTree(coldProductionSystem, 1);
		ASTNode astNodeTemp;
		// Months 2 to 12 are compared against month 1; the strict comparison keeps the earliest
		// month on ties.
		for (int i = 2; i < 13; i++) {
			astNodeTemp = getTree(coldProductionSystem, i);
			if (astNodeResult.eval() > astNodeTemp.eval()) {
				astNodeResult = astNodeTemp;
			}
		}

		// Stores the winning tree so later calls for the same system skip the twelve evaluations.
		FormulaResultHolder.setResult(FORMULA_CLASS, astNodeResult, coldProductionSystem);
		return astNodeResult;
	}
}
