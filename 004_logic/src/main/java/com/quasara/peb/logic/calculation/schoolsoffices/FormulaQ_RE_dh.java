/*
 * Builds, for one functional zone, an expression tree that adds up monthly terms for heating,
 * cooling and humidification and, in V3, hot water, taken over the zone's energetic sectors and
 * water elements. getTree returns a constant zero unless Formula_q_RE is applicable for the
 * HE_EXTERNAL_ENERGY requirement; otherwise it hands the class and zone to FormulaVersionHelper,
 * which runs a method marked with a CalculationVersion annotation. Both versioned methods share a
 * per-zone cache in FormulaResultHolder: they look it up first and store the new tree last. Most
 * terms multiply a Formulafp factor, a weight and a final energy divided by 3.6; all terms are
 * collected in a list and summed.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_final_m_npref_k;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_final_m_pref;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_gross_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_final_m_npref_k;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_final_m_pref;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_gross_m;
import com.quasara.peb.logic.calculation.residential.Formula_w_dh_heat;
import com.quasara.peb.logic.calculation.residential.Formula_w_dh_water_bathi;
import com.quasara.peb.logic.calculation.residential.Formula_w_dh_water_sinki;
import com.quasara.peb.logic.calculation.residential.Formulafas_bathi_m;
import com.quasara.peb.logic.calculation.residential.Formulafas_sinki_m;
import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.logic.calculation.residential.Formulan_RE_dh_gen_combi_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class FormulaQ_RE_dh {

	/**
	 * Key passed to the cache, the tracer and the version helper, so V1 and V3 read and write the
	 * same cache entry for a given zone.
	 */
	private static final Class<FormulaQ_RE_dh> FORMULA_CLASS = FormulaQ_RE_dh.class;

	/**
	 * 	Q_RE_dh
	 * 
	 * 	à condition q_RE est applicable
	 * 
	 * @param functionalZone
	 * @return total
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		// The cast assumes the requirement stored under HE_EXTERNAL_ENERGY is an
		// HE_AbstractExigence. When q_RE is not applicable, no versioned method runs and nothing
		// is cached, so the zone always contributes 0.0.
		if (Formula_q_RE.isApplicable((HE_AbstractExigence)functionalZone.getExigence(Exigence.HE_EXTERNAL_ENERGY))) {
			return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone);
		}
		return new ASTNumber(0.0);
	}

	/**
	 * In V1 each weight is a gate rather than a factor: a term is added only when its weight
	 * evaluates to exactly 1.0, so a weight of 0.5 adds nothing at all.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(FunctionalZone functionalZone) {

		// On a cache hit only the evaluated number comes back, as a flat ASTNumber rather than the
		// term tree, and no trace is written.
		Double val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone);
		if (val != null) return new ASTNumber(val);

		List<ASTNode> list = new ArrayList<ASTNode>();

		// Months form the outer loop and sectors the inner one, so the list is grouped by month;
		// the order has no effect on the sum.
		for (int month = 1; month <= 12; month++) {

			for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
				// The preferential side (true) and the non-preferential side (false) are tested
				// separately, and each weight tree is evaluated right away to decide whether its
				// term is added.
				if (Formula_w_dh_heat.getTree(es, true, month).eval() == 1.0) {
					ASTNode fp_heat_pref = Formulafp.getTree(es, true, month);
					// Example: a final heating value of 36 becomes 36 / 3.6 = 10, and with an fp
					// of 2 the term is 20.
					ASTNode Qheat_final_seci_m_pref = new ASTDiv(FormulaQheat_final_seci_m_pref.getTree(es, month), 3.6);
					list.add(new ASTMul(fp_heat_pref, Qheat_final_seci_m_pref));
				}
				if (Formula_w_dh_heat.getTree(es, false, month).eval() == 1.0) {
					ASTNode fp_heat_npref = Formulafp.getTree(es, false, month);
					ASTNode Qheat_final_seci_m_npref = new ASTDiv(FormulaQheat_final_seci_m_npref.getTree(es, month), 3.6);
					list.add(new ASTMul(fp_heat_npref, Qheat_final_seci_m_npref));
				}

				// Cooling terms are added only for sectors that have a cooling installation;
				// Formulafp gets the extra true argument for these factors.
				if (es.getInstallationCooling() != null) {
					if (Formula_w_dh_cool.getTree(es, true, month).eval() == 1.0) {
						ASTNode fp_cool_pref = Formulafp.getTree(es, true, true, month);
						ASTNode Qcool_final_seci_m_pref = new ASTDiv(FormulaQ_cool_final_seci_m_pref.getTree(es, month), 3.6);
						list.add(new ASTMul(fp_cool_pref, Qcool_final_seci_m_pref));
					}
					if (Formula_w_dh_cool.getTree(es, false, month).eval() == 1.0) {
						ASTNode fp_cool_npref = Formulafp.getTree(es, false, true, month);
						ASTNode Qcool_final_seci_m_npref = new ASTDiv(FormulaQ_cool_final_seci_m_npref.getTree(es, month), 3.6);
						list.add(new ASTMul(fp_cool_npref, Qcool_final_seci_m_npref));
					}
				}

				if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
					// For each system, SystemClassifier supplies the heat production system for
					// the preferential or non-preferential side in that month, and the cast to
					// AbstractSystem selects the Formulafp overload that works from a system.
					for (HumidificationSystem humidificationSystem : es.getSystems(HumidificationSystem.class)) {
						if (Formula_w_dh_hum.getTree(humidificationSystem, true, month).eval() == 1.0) {
							ASTNode fp_hum_pref = Formulafp.getTree((AbstractSystem) SystemClassifier.getHeatProductionSystem(humidificationSystem, true, month), month);
							ASTNode Qhum_final_j_m_pref = new ASTDiv(FormulaQhum_final_j_m_pref.getTree(es, humidificationSystem, month), 3.6);
							list.add(new ASTMul(fp_hum_pref, Qhum_final_j_m_pref));
						}
						if (Formula_w_dh_hum.getTree(humidificationSystem, false, month).eval() == 1.0) {
							ASTNode fp_hum_npref = Formulafp.getTree((AbstractSystem) SystemClassifier.getHeatProductionSystem(humidificationSystem, false, month), month);
							ASTNode Qhum_final_j_m_npref = new ASTDiv(FormulaQhum_final_j_m_npref.getTree(es, humidificationSystem, month), 3.6);
							list.add(new ASTMul(fp_hum_npref, Qhum_final_j_m_npref));
						}
					}
				}

			}
		}

		// The tree is summed but not evaluated, so the tracer can show each term.
		ASTNode result = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Q_RE_dh", result, functionalZone);
		}
		// Stored so that later calls for the same zone stop at the cache lookup above.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		return result;

	}

	/**
	 * Version V3 du calcul.
	 * 
	 * @param functionalZone
	 * @return total
	 */
	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(FunctionalZone functionalZone) {

		// Same cache check as V1. A hit returns only the number and skips every rule below.
		Double val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone);
		if (val != null) return new ASTNumber(val);

		List<ASTNode> list = new ArrayList<ASTNode>();

		for (int month = 1; month <= 12; month++) {

			for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
				// Sectors holding only technical spaces get no heating term, but the cooling and
				// humidification blocks below still run for them.
				if (!es.getService(new ServiceOptions[0]).containsOnlyTechnicalSpaces()) {
					
					// From MC2021 on, a heating installation connected to a combilus uses that
					// combilus's gross-based formula instead of the per-system terms.
					if(VersionDependantValues.getInstance().isEqualOrAfterMC2021() && es.getInstallationHeating().isConnectedToCombilus()) {
						ICombilus combilus = es.getInstallationHeating().getCombilus();
						// A combilus that does not heat all year and has a net heat need of 0 or
						// less this month adds an explicit zero node. A combilus that heats all
						// year always takes the formula branch.
						if(combilus != null && !(boolean)combilus.getAttribute(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class)
								&& (double)com.quasara.peb.logic.calculation.residential.FormulaQheat_net_seci_m.getTree(combilus, month).eval() <= 0.0) {
							// combilus sans besoin net de chaleur ce mois-ci : aucune contribution
							list.add(new ASTNumber(0.0));
						} else {
							// The max clamps at zero. Example: fas 0.3, gross 360 and n 0.9 give
							// 0.7 × 360 / (3.6 × 0.9) = 252 / 3.24 ≈ 77.8; a fas of 1.2 gives
							// max(0, −0.2) = 0, so the term is zero.
							ASTNode one_minus_fas_heat = new ASTMax(0.0, new ASTSub(new ASTNumber(1.0), FormulaFas_heat_m.getTree(es, month)));
							ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(es, month);
							
							list.add(new ASTDiv(new ASTMul(one_minus_fas_heat, Qheat_gross_seci_m), new ASTMul(3.6, Formulan_RE_dh_gen_combi_m.getTree(combilus, month))));
						}
						
					}else {
						
						// Without a combilus, there is one term per heat production system of the
						// heating installation, with the weight W_dh_heat as a factor.
						for (HeatProductionSystem heatProductionSystem : es.getInstallationHeating().getHeatProductionSystems()) {
	
							ASTNode W_dh_heat = Formula_w_dh_heat.getTree(heatProductionSystem, month);
							ASTNode fp_heat_npref = Formulafp.getTree((AbstractSystem) heatProductionSystem, month);
							ASTNode Qheat_final_seci_m_k = new ASTNumber(0.);
							// The preferential check comes first. A system that is neither
							// preferential nor non-preferential keeps the 0 energy, so its term is
							// zero but still added to the list.
							if (PreferentialSystemServices.isPreferential((ISystemContainer) es.getInstallationHeating(), heatProductionSystem, true)) {
								Qheat_final_seci_m_k = new ASTDiv(FormulaQheat_final_seci_m_pref.getTree(es, month), 3.6);
							} else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) es.getInstallationHeating(), heatProductionSystem, true)) {
								// The non-preferential energy is taken per production system (_k),
								// while the preferential energy is the sector total.
								Qheat_final_seci_m_k = new ASTDiv(FormulaQheat_final_seci_m_npref_k.getTree(es, heatProductionSystem, month, true), 3.6);
							}
							list.add(new ASTMultiplication(fp_heat_npref, W_dh_heat, Qheat_final_seci_m_k));
						}
					}

				}
			
				// When a cooling installation exists, the preferential cooling term is always
				// added; unlike in V1, its weight multiplies the term instead of deciding whether
				// it is added.
				if (es.getInstallationCooling() != null) {
					ASTNode w_dh_cool_pref = Formula_w_dh_cool.getTree(es, true, month);
					ASTNode fp_cool_pref = Formulafp.getTree(es, true, true, month);
					ASTNode Qcool_final_seci_m_pref = new ASTDiv(FormulaQ_cool_final_seci_m_pref.getTree(es, month), 3.6);
					list.add(new ASTMultiplication(fp_cool_pref, w_dh_cool_pref, Qcool_final_seci_m_pref));
					
					// The non-preferential cooling term is added only when SystemClassifier finds
					// a non-preferential cold production system for this month.
					if (SystemClassifier.getColdProductionSystem(es.getInstallationCooling(), month, false) != null) {
						ASTNode w_dh_cool_npref = Formula_w_dh_cool.getTree(es, false, month);
						ASTNode fp_cool_npref = Formulafp.getTree(es, false, true, month);
						ASTNode Qcool_final_seci_m_npref = new ASTDiv(FormulaQ_cool_final_seci_m_npref.getTree(es, month), 3.6);
						list.add(new ASTMultiplication(fp_cool_npref, w_dh_cool_npref, Qcool_final_seci_m_npref));
					}
				}


				if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
					for (HumidificationSystem humidificationSystem : es.getSystems(HumidificationSystem.class)) {
							
						// Each humidification system adds one term per heat production system,
						// following the same preferential, non-preferential or zero pattern as
						// heating.
						for (HeatProductionSystem heatProductionSystem : humidificationSystem.getHeatProductionSystems()) {
		
							ASTNode W_dh_hum = Formula_w_dh_hum.getTree(heatProductionSystem, month);
							ASTNode fp_heat_npref = Formulafp.getTree((AbstractSystem) heatProductionSystem, month);
							ASTNode Qhum_final_j_m = new ASTNumber(0.);
							if (PreferentialSystemServices.isPreferential((ISystemContainer) humidificationSystem, heatProductionSystem, true)) {
								Qhum_final_j_m = new ASTDiv(FormulaQhum_final_j_m_pref.getTree(es, humidificationSystem, month), 3.6);
							} else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) humidificationSystem, heatProductionSystem, true)) {
								Qhum_final_j_m = new ASTDiv(FormulaQhum_final_j_m_npref.getTree(es, humidificationSystem, month), 3.6);
							}
							list.add(new ASTMultiplication(fp_heat_npref, W_dh_hum, Qhum_final_j_m));
						}
					}
				}
				
			}

			// Hot water runs once per month, after all sectors, and only when the zone has at
			// least one ECS installation.
			if (!functionalZone.getSystems(InstallationsECS.class).isEmpty()){
				for(WaterElement waterElement : functionalZone.getWaterElements()){
					ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);

					// This is the same combilus switch as for heating, but applied to the
					// element's ECS installation.
					if(VersionDependantValues.getInstance().isEqualOrAfterMC2021() && waterElement.getInstallationECS().isConnectedToCombilus()) {
						ICombilus combilus = waterElement.getInstallationECS().getCombilus();
						if(combilus != null && !(boolean)combilus.getAttribute(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class)) {
							if ((double)com.quasara.peb.logic.calculation.residential.FormulaQheat_net_seci_m.getTree(combilus, month).eval() <= 0.0) {
								// combilus sans besoin net de chaleur ce mois-ci : aucune contribution
								list.add(new ASTNumber(0.0));
								// The continue moves on to the next water element, so no bath or
								// sink term is added for this element in this month.
								continue;
							}
						}
						// Bath elements use the bath fas and gross formulas, while sink, kitchen
						// sink and other elements use the sink variants; any other water type adds
						// nothing here.
						if (waterType == ElementAttributes.WATER_BATH) {
							ASTNode one_minus_fas_water = new ASTMax(0.0, new ASTSub(new ASTNumber(1.0), Formulafas_bathi_m.getTree(waterElement, month)));
							ASTNode Qwater_bathi_gross_m = FormulaQwater_bathi_gross_m.getTree(waterElement, month);
							
							// The denominator matches the heating combilus term: 3.6 multiplied by
							// the combilus generation factor for the month.
							list.add(new ASTDiv(new ASTMul(one_minus_fas_water, Qwater_bathi_gross_m), new ASTMul(3.6, Formulan_RE_dh_gen_combi_m.getTree(combilus, month))));
						}else if(waterType == ElementAttributes.WATER_SINK || waterType == ElementAttributes.WATER_KITCHEN_SINK || waterType == ElementAttributes.WATER_OTHER) {
							ASTNode one_minus_fas_water = new ASTMax(0.0, new ASTSub(new ASTNumber(1.0), Formulafas_sinki_m.getTree(waterElement, month)));
							ASTNode Qwater_sinki_gross_m = FormulaQwater_sinki_gross_m.getTree(waterElement, month);
							
							list.add(new ASTDiv(new ASTMul(one_minus_fas_water, Qwater_sinki_gross_m), new ASTMul(3.6, Formulan_RE_dh_gen_combi_m.getTree(combilus, month))));
						}
					} else if (waterType == ElementAttributes.WATER_BATH){
						// Without a combilus, a bath element adds one term per heat production
						// system of its ECS installation, with its energy chosen by preferential
						// status.
						for (HeatProductionSystem heatProductionSystem : waterElement.getInstallationECS().getHeatProductionSystems()) {
							ASTNode Qwater_bathi_final_k = new ASTNumber(0.);
							ASTNode w_dh_water = Formula_w_dh_water_bathi.getTree(heatProductionSystem, month);
							ASTNode fp_bathi = Formulafp.getTree((AbstractSystem) heatProductionSystem, month);
							if (PreferentialSystemServices.isPreferential((ISystemContainer) waterElement.getInstallationECS(), heatProductionSystem, true)) {
								Qwater_bathi_final_k = new ASTDiv(FormulaQwater_bathi_final_m_pref.getTree(waterElement, month), 3.6);
							} else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) waterElement.getInstallationECS(), heatProductionSystem, true)) {
								Qwater_bathi_final_k = new ASTDiv(FormulaQwater_bathi_final_m_npref_k.getTree(waterElement, heatProductionSystem, month, true), 3.6);
							}
							list.add(new ASTMultiplication(fp_bathi, w_dh_water, Qwater_bathi_final_k));
						}
					} else if (waterType == ElementAttributes.WATER_KITCHEN_SINK || waterType == ElementAttributes.WATER_OTHER){
						// Kitchen sink and other elements use the sink weight and sink energies
						// per production system, in the same way as the bath branch.
						for (HeatProductionSystem heatProductionSystem : waterElement.getInstallationECS().getHeatProductionSystems()) {
							ASTNode Qwater_sinki_final_k = new ASTNumber(0.);
							ASTNode w_dh_water = Formula_w_dh_water_sinki.getTree(heatProductionSystem, month);
							ASTNode fp_sinki = Formulafp.getTree((AbstractSystem) heatProductionSystem, month);
							if (PreferentialSystemServices.isPreferential((ISystemContainer) waterElement.getInstallationECS(), heatProductionSystem, true)) {
								Qwater_sinki_final_k = new ASTDiv(FormulaQwater_sinki_final_m_pref.getTree(waterElement, month), 3.6);
							} else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) waterElement.getInstallationECS(), heatProductionSystem, true)) {
								Qwater_sinki_final_k = new ASTDiv(FormulaQwater_sinki_final_m_npref_k.getTree(waterElement, heatProductionSystem, month, true), 3.6);
							}
							list.add(new ASTMultiplication(fp_sinki, w_dh_water, Qwater_sinki_final_k));
						}
					}
				}
			}

		}

		// The terms of every month, sector and water element are summed into a single node.
		ASTNode result = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Q_RE_dh", result, functionalZone);
		}
		// The tree is cached under FORMULA_CLASS and the zone, so a later V1 or V3 call for this
		// zone returns its value directly.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		return result;

	}

}
