/*
 * Computes a sector's monthly final heat on the non preferential side as an expression tree, with
 * an optional fas term. The public getTree overloads default withFas to true and go through
 * FormulaVersionHelper, while getTreeV1 and getTreeV3 are the variants annotated for V1 and V3. V1
 * builds one formula from fheat_m_pref, fas, gross heat and a single non preferential ngen. V3
 * sums one FormulaQheat_final_seci_m_npref_k tree per non preferential heat production system.
 * Both variants cache in FormulaResultHolder keyed by sector, month and withFas, so the two fas
 * modes are stored under separate keys.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

public class FormulaQheat_final_seci_m_npref {

	private static Class FORMULA_CLASS = FormulaQheat_final_seci_m_npref.class;

	/**
	 * With fas
	 */
	public static ASTNode getTree(EnergeticSector energetic_sector, int month)
	{
		return getTree(energetic_sector, month, true);
	}

	public static ASTNode getTree(EnergeticSector energetic_sector, int month, boolean withFas)
	{		
		// Delegates to FormulaVersionHelper with this class and the three arguments; getTreeV1 and
		// getTreeV3 keep exactly this parameter list.
		return FormulaVersionHelper.invoke(FormulaQheat_final_seci_m_npref.class, energetic_sector, month, withFas);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energetic_sector, int month, boolean withFas)
	{
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month, withFas)) != null) {
			return new ASTNumber(val);
		}
		ASTNode fheat_m_pref = Formulafheat_m_pref.getTree(energetic_sector, month);

		ASTNode fas_heat_seci_m = Formulafas_seci_m.getTree(energetic_sector, month);
		ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energetic_sector, month);
		ASTNode ngen_heat_npref = null;

		// Each installation can overwrite ngen_heat_npref, so with several installations the last
		// one that sets it decides the divisor.
		for (InstallationHeating installationHeating : energetic_sector
				.getSystems(InstallationHeating.class)) {
			// Heat
			if (installationHeating.isConnectedToCombilus()) {

				// Combilus-connected installations take the combilus ngen with false as the third
				// argument, where the preferential formula passes true.
				ngen_heat_npref = Formulangen_combik_m.getTree(installationHeating.getCombilus(), month, false);
			}
			else {
				HeatProductionSystem installationHeatingNPref = SystemClassifier
						.getHeatProductionSystem(installationHeating, false, month);
				if(installationHeatingNPref != null) {
					ngen_heat_npref = Formulangen_heat.getTree(installationHeating, installationHeatingNPref, month);
				}
			}
		}

		// The zero is returned before FormulaResultHolder.setResult, so it is not cached and the
		// scan repeats on each call.
		if (ngen_heat_npref == null) { // if there is no non preferential heat
			// production system

			return new ASTNumber(0.0);
		}

		// Worked example with withFas: fheat_m_pref 0.6, fas 0.25, gross 1000 and ngen 0.9 give (1
		// − 0.6) × (0.75 × 1000) / 0.9 ≈ 333.3. Without fas the middle factor is just 1000.
		ASTNode task2 = new ASTSub(new ASTNumber(1.0), fheat_m_pref);
		ASTNode task3 = new ASTNumber(1.0);
		if (withFas) {
			task3 = new ASTSub(task3, fas_heat_seci_m);
		}
		ASTNode task4 = new ASTMul(task2, new ASTMul(task3, Qheat_gross_seci_m));

		ASTNode Qheat_final_seci_m_npref = new ASTDiv(task4, ngen_heat_npref);

		// Concept innovation for HEAT_FINAL_NPREF_NEEDS_FZ is applied before tracing and caching,
		// so the traced and cached trees both include it.
		Qheat_final_seci_m_npref = ConceptInnovationServices.applyConceptInnovation(energetic_sector,
				month,
				Qheat_final_seci_m_npref,
				ElementAttributes.HEAT_FINAL_NPREF_NEEDS_FZ);

		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_final_seci_m_npref" + "(" + month + ")", Qheat_final_seci_m_npref,
					energetic_sector);

		// The most recent applied concept innovation is read right after applyConceptInnovation,
		// so the cache entry records it together with this result.
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Qheat_final_seci_m_npref,
				ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energetic_sector, month, withFas);

		return Qheat_final_seci_m_npref;

	}

	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(EnergeticSector energetic_sector, int month, boolean withFas)
	{

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month, withFas)) != null) {
			return new ASTNumber(val);
		}
		// building the list of the non preferential heat production systems
		List<ASTNode> list = new ArrayList<ASTNode>();
		// Only the sector's getInstallationHeating is scanned here, whereas V1 walks every
		// InstallationHeating returned by getSystems.
		for (HeatProductionSystem heatProductionSystem : energetic_sector.getInstallationHeating()
				.getHeatProductionSystems()) {
			if (PreferentialSystemServices.isNonPreferential(energetic_sector.getInstallationHeating(),
					heatProductionSystem,
					true)) {
				list.add(FormulaQheat_final_seci_m_npref_k.getTree(energetic_sector, heatProductionSystem, month,
						withFas));
			}
		}
		// With no non preferential system, the summation is built over an empty list.
		ASTNode result = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_final_seci_m_npref" + "(" + month + ")", result, energetic_sector);

		FormulaResultHolder.setResult(FORMULA_CLASS, result, energetic_sector, month, withFas);

		return result;
	}
}
