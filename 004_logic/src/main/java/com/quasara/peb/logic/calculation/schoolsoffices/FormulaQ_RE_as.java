/*
 * Builds Q_RE_as for a functional zone as one summation of monthly terms over months 1 to 12, each
 * term combining an Fas fraction with a heating, humidification or hot-water need. getTree returns
 * 0 unless the zone's solar system exigence makes Formula_q_RE applicable, and otherwise hands off
 * to FormulaVersionHelper. getTreeV1 chooses a before- or after-2016 layout from the regulation
 * setting, while getTreeV3 walks each heat production system of sectors, humidifiers and water
 * elements. Both versioned methods read and write the zone's entry in FormulaResultHolder. The two
 * V1 layouts set the RENEWAL_ENERGY_ONLY context flag while they build their terms, so nested
 * formulas see it, then restore the earlier value.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_gross_m_FAS;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_gross_m_FAS;
import com.quasara.peb.logic.calculation.residential.Formulafwater_m_npref;
import com.quasara.peb.logic.calculation.residential.Formulafwater_m_pref;
import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.residential.Formulangen_water_nstor_water;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class FormulaQ_RE_as {

	/**
	 * Key for caching and tracing; entries are told apart by the functional zone only, not by
	 * version.
	 */
	private final static Class<FormulaQ_RE_as> FORMULA_CLASS = FormulaQ_RE_as.class;

	/**
	 * @see com.quasara.peb.logic.calculation.FormulaVersionHelper
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		// When the formula does not apply, 0 is returned without touching the cache; otherwise
		// this class and the zone are passed to FormulaVersionHelper, and the methods below are
		// tagged with @CalculationVersion V1 and V3.
		if (com.quasara.peb.logic.calculation.residential.Formula_q_RE.isApplicable((HE_AbstractExigence) functionalZone.getExigence(Exigence.HE_SOLAR_SYSTEM))) {
			return FormulaVersionHelper.invoke(FormulaQ_RE_as.class, functionalZone);
		} else {
			return new ASTNumber(0.0);
		}
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(FunctionalZone functionalZone) {
		Double val;
		// A cached value is returned as a number leaf, so the monthly subtree is not rebuilt.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}

		ASTNode result;
		// The regulation setting decides the layout: from 2016 on, needs are divided by generator
		// efficiency and split into preferential and non-preferential parts.
		if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2016()) {
			result = getTreeAfter2016(functionalZone);
		} else {
			result = getTreeBefore2016(functionalZone);
		}
		// Trace
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Q_RE_as", result, functionalZone);
		}

		// Stores the summation so later calls for the same zone take the early return above.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		return result;
	}

	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(FunctionalZone functionalZone) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}

		ASTNode result;
		List<ASTNode> list = new ArrayList<>();


		// Without any ECS installation in the zone, no term is added at all, heating and
		// humidification included, and the summation is built over an empty list.
		if (!functionalZone.getSystems(InstallationsECS.class).isEmpty()) {
			for (int month = 1; month <= 12; month++) {
				for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
					// The continue also skips the humidification block below, so a sector without
					// heating installation contributes nothing.
					if (es.getInstallationHeating() == null) {
						continue;
					}
					// Each heat production system adds F × Fas × Q_heat_gross / (3.6 × ngen) for
					// this sector and month.
					for (HeatProductionSystem heatProductionSystem : es.getInstallationHeating().getHeatProductionSystems()) {
						ASTNode Q_heat_gross_m = FormulaQheat_gross_seci_m.getTree(es, month);
						ASTNode Fas_heat_m = FormulaFas_heat_m.getTree(es, month);
						ASTNode ngen_heat_m = Formulangen_heat.getTree(es.getInstallationHeating(), heatProductionSystem, month);
						ASTNode Fheat_m = new ASTNumber(0.0);
						// A system that is neither preferential nor non-preferential keeps Fheat_m
						// at 0, so its term still enters the sum but evaluates to 0.
						if (PreferentialSystemServices.isPreferential(es.getInstallationHeating(), heatProductionSystem, true)) {
							Fheat_m = FormulaFheat_pref.getTree(es, month, false);
						} else if (PreferentialSystemServices.isNonPreferential(es.getInstallationHeating(), heatProductionSystem, true)) {
							Fheat_m = FormulaFheat_m_npref.getTree(es.getInstallationHeating(), heatProductionSystem, month);
						}
						ASTNode prefHeatMAsMultiplication = new ASTMultiplication(Fheat_m, Fas_heat_m, Q_heat_gross_m);
						ASTNode ngen_heat_m_multiply = new ASTMul(3.6, ngen_heat_m);
						// The denominator is evaluated now and terms with a zero denominator are
						// dropped, e.g. ngen 0.9 gives 3.24 and the term is kept, ngen 0 leaves it
						// out.
						if (ngen_heat_m_multiply.eval().doubleValue() != 0.0) {
							list.add(new ASTDiv(prefHeatMAsMultiplication, ngen_heat_m_multiply));
						}
					}
					// The gate checks for HumidificationsSystem entries; the loop then walks the
					// sector's HumidificationSystem entries.
					if(!es.getSystems(HumidificationsSystem.class).isEmpty()) {
						for(HumidificationSystem humidificationSystem : es.getSystems(HumidificationSystem.class)) {
							ASTNode Fas_hum_m = FormulaFas_hum_m.getTree(humidificationSystem, month);
							ASTNode Qhum_net_j_m = FormulaQhum_net_j_m.getTree(humidificationSystem, month);
							for (HeatProductionSystem heatProductionSystem : humidificationSystem.getHeatProductionSystems()) {
								ASTNode ngen_heat = Formulangen_heat.getTree(humidificationSystem, heatProductionSystem, month);
								ASTNode Fheat_m = new ASTNumber(0.0);
								if (PreferentialSystemServices.isPreferential(humidificationSystem, heatProductionSystem, true)) {
									// The true flag asks FormulaFheat_pref for the humidification
									// fraction, where the heating branch above passes false.
									Fheat_m = FormulaFheat_pref.getTree(es, month, true);
								} else if (PreferentialSystemServices.isNonPreferential(humidificationSystem, heatProductionSystem, true)) {
									Fheat_m = FormulaFheat_m_npref.getTree(humidificationSystem, heatProductionSystem, month);
								}
								ASTMultiplication formulaMultiplication = new ASTMultiplication(Fheat_m, Fas_hum_m, Qhum_net_j_m);
								ASTNode astNumberMultiplyNgenHeat = new ASTMul(new ASTNumber(3.6), ngen_heat);
								// Same zero-denominator filter as for heating: only terms whose
								// 3.6 × ngen evaluates to non-zero are added.
								if (astNumberMultiplyNgenHeat.eval().doubleValue() != 0.0) {
									list.add(new ASTDiv(formulaMultiplication, astNumberMultiplyNgenHeat));
								}
							}
						}
					}
				}

				// Water terms are added once per water element and month, unless
				// isNonResidentialException excludes that element for the month.
				for (WaterElement waterElement : functionalZone.getWaterElements()) {
					if(!FormulaQwater_bathi_net_m.isNonResidentialException(waterElement, month)) {

						// The WATER_TYPE attribute selects the gross-need formula: bath, or
						// kitchen sink and other; any other type adds no term.
						ElementAttributes elementAttributes = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);

						if (elementAttributes == ElementAttributes.WATER_BATH) {
							for (HeatProductionSystem heatProductionSystem : waterElement.getInstallationECS().getHeatProductionSystems()) {
								// The bath term per system is Fwater × Q_bath_gross_FAS / (3.6 ×
								// ngen_water_nstor_water), with Fwater 0 when the system is
								// neither preferential nor non-preferential.
								ASTNode Qwater_bathi_gross_m_FAS = FormulaQwater_bathi_gross_m_FAS.getTree(waterElement, month);
								ASTNode Fwater_m = new ASTNumber(0.0);
								if (PreferentialSystemServices.isPreferential(waterElement.getInstallationECS(), heatProductionSystem, true)) {
									Fwater_m = Formulafwater_m_pref.getTree(waterElement.getInstallationECS(), month);
								} else if (PreferentialSystemServices.isNonPreferential(waterElement.getInstallationECS(), heatProductionSystem, true)) {
									Fwater_m = Formulafwater_m_npref.getTree(waterElement.getInstallationECS(), heatProductionSystem, month);
								}
								ASTMul fwaterMfaswaterbathigrossmFFAS_multiply = new ASTMul(Fwater_m, Qwater_bathi_gross_m_FAS);
								ASTNode ngen_water_nstor_water_multiply = new ASTMultiplication(new ASTNumber(3.6),
								Formulangen_water_nstor_water.getTree(waterElement.getInstallationECS(), heatProductionSystem, month));
								// Terms whose evaluated denominator is 0 are skipped, as for
								// heating.
								if (ngen_water_nstor_water_multiply.eval().doubleValue() != 0.0) {
									list.add(new ASTDiv(fwaterMfaswaterbathigrossmFFAS_multiply, ngen_water_nstor_water_multiply));
								}
							}
						} else if (elementAttributes == ElementAttributes.WATER_KITCHEN_SINK || elementAttributes == ElementAttributes.WATER_OTHER) {
							for (HeatProductionSystem heatProductionSystem : waterElement.getInstallationECS().getHeatProductionSystems()) {
								// Same shape as the bath branch, but the need comes from the sink
								// formula.
								ASTNode Qwater_sink_gross_m_FAS = FormulaQwater_sinki_gross_m_FAS.getTree(waterElement, month);
								ASTNode Fwater_m = new ASTNumber(0.0);
								if (PreferentialSystemServices.isPreferential(waterElement.getInstallationECS(), heatProductionSystem, true)) {
									Fwater_m = Formulafwater_m_pref.getTree(waterElement.getInstallationECS(), month);
								} else if (PreferentialSystemServices.isNonPreferential(waterElement.getInstallationECS(), heatProductionSystem, true)) {
									Fwater_m = Formulafwater_m_npref.getTree(waterElement.getInstallationECS(), heatProductionSystem, month);
								}
								ASTMul fwaterMfaswasinkrossmFFAS_multiply = new ASTMul(Fwater_m, Qwater_sink_gross_m_FAS);
								ASTNode ngen_water_nstor_water_multiply = new ASTMultiplication(new ASTNumber(3.6),
								Formulangen_water_nstor_water.getTree(waterElement.getInstallationECS(), heatProductionSystem, month));
								if (ngen_water_nstor_water_multiply.eval().doubleValue() != 0.0) {
									list.add(new ASTDiv(fwaterMfaswasinkrossmFFAS_multiply, ngen_water_nstor_water_multiply));
								}
							}
						}
					}
				}

			}
		}

		// The sum covers every kept term of all twelve months.
		result = new ASTSummation(list);

		// Trace
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Q_RE_as", result, functionalZone);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		return result;
	}

	/**
	 * Pre-2016 layout: each sector adds Q_heat_gross / 3.6 × Fas per month, with no generator
	 * efficiency or preferential split, e.g. Q 360 and Fas 0.5 give 100 × 0.5 = 50.
	 */
	private static ASTNode getTreeBefore2016(FunctionalZone functionalZone) {
		List<ASTNode> list = new ArrayList<>();
		// The flag's current value is saved so it can be put back after the loop.
		Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY);
		// Set before any nested formula is built, so every tree requested inside the loop is built
		// with the flag on.
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY, Boolean.TRUE);
		for (int month = 1; month <= 12; month++) {
			for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
				ASTNode Fas_heat_m = FormulaFas_heat_m.getTree(es, month);
				ASTNode Q_heat_gross_m = new ASTDiv(FormulaQheat_gross_seci_m.getTree(es, month), new ASTNumber(3.6));
				list.add(new ASTMul(Q_heat_gross_m, Fas_heat_m));

				if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
					for (HumidificationSystem humidificationSystem : es.getSystems(HumidificationSystem.class)) {
						ASTNode Fas_hum_m = FormulaFas_hum_m.getTree(humidificationSystem, month);
						// Humidification uses the net need divided by 3.6, times its own Fas
						// fraction.
						ASTNode Qhum_net_j_m_pref = new ASTDiv(FormulaQhum_net_j_m.getTree(humidificationSystem, month), new ASTNumber(3.6));
						list.add(new ASTMul(Fas_hum_m, Qhum_net_j_m_pref));
					}
				}
			}
		}

		// Restores the saved value so callers outside this method see the flag as before.
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY, initialContextValue);
		return new ASTSummation(list);
	}

	/**
	 * Post-2016 layout: per sector and month a preferential heating term Fpref × Fas × Q / (3.6 ×
	 * ngen_pref) is always added, and a non-preferential term with (1 − Fpref) when more than one
	 * heat production system exists; humidifiers follow the same pattern.
	 */
	private static ASTNode getTreeAfter2016(FunctionalZone functionalZone) {
		List<ASTNode> list = new ArrayList<>();
		Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY);
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY, Boolean.TRUE);
		for (int month = 1; month <= 12; month++) {
			for (EnergeticSector es : functionalZone.getEnergeticSectors()) {

				// heating
				ASTNode Fheat_m_pref_heating = FormulaFheat_pref.getTree(es, month, false);
				ASTNode Fas_heat_m = FormulaFas_heat_m.getTree(es, month);
				ASTNode Q_heat_gross_m = FormulaQheat_gross_seci_m.getTree(es, month);
				// The true argument asks Formulangen_heat for the preferential generator
				// efficiency; false below gives the non-preferential one.
				ASTNode denominator_pref = new ASTMul(new ASTNumber(3.6), Formulangen_heat.getTree(es, true, month));
				ASTNode numerator_heating_pref = new ASTMultiplication(Fheat_m_pref_heating, Fas_heat_m, Q_heat_gross_m);
				list.add(new ASTDiv(numerator_heating_pref, denominator_pref));

				// With a single heat production system, only the preferential term is added.
				if (es.getInstallationHeating().getHeatProductionSystems().size() > 1) {
					ASTNode denominator_npref = new ASTMul(new ASTNumber(3.6), Formulangen_heat.getTree(es, false, month));
					// The non-preferential share is the rest of the preferential one, e.g. Fpref
					// 0.7 leaves 1 − 0.7 = 0.3.
					ASTNode numerator_heating_npref = new ASTMultiplication(new ASTSub(1, Fheat_m_pref_heating), Fas_heat_m, Q_heat_gross_m);
					list.add(new ASTDiv(numerator_heating_npref, denominator_npref));
				}

				// humidification
				if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
					for (HumidificationSystem humidificationSystem : es.getSystems(HumidificationSystem.class)) {
						ASTNode Fas_hum_m = FormulaFas_hum_m.getTree(humidificationSystem, month);
						ASTNode Q_hum_net_j_m = FormulaQhum_net_j_m.getTree(humidificationSystem, month);

						// The humidification preferential fraction comes from the sector with the
						// flag set to true, and applies to every humidifier in that sector.
						ASTNode Fheat_m_pref_humidification = FormulaFheat_pref.getTree(es, month, true);
						ASTMultiplication numerator_humidifation_pref = new ASTMultiplication(Fheat_m_pref_humidification, Fas_hum_m, Q_hum_net_j_m);
						ASTNode denominator_pref_humidification = new ASTMul(new ASTNumber(3.6), Formulangen_heat.getTree(humidificationSystem, true, month));
						list.add(new ASTDiv(numerator_humidifation_pref, denominator_pref_humidification));

						// A second, non-preferential humidification term is added only when the
						// humidifier has more than one heat production system.
						if (humidificationSystem.getHeatProductionSystems().size() > 1) {
							ASTNode denominator_npref_humidification = new ASTMul(new ASTNumber(3.6), Formulangen_heat.getTree(humidificationSystem, false, month));
							ASTNode numerator_humidification_npref = new ASTMultiplication(new ASTSub(1, Fheat_m_pref_humidification), Fas_hum_m, Q_hum_net_j_m);
							list.add(new ASTDiv(numerator_humidification_npref, denominator_npref_humidification));
						}
					}
				}
			}
		}

		// Puts back the flag value saved before the loop, as in the pre-2016 layout.
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY, initialContextValue);
		return new ASTSummation(list);
	}
}
