/*
 * Computes the monthly final heat attributed to one heat production system of a sector. It divides
 * that system's fheat_m_npref share by its generation efficiency, then multiplies by gross heat
 * and, when withFas is true, by (1 − fas). The divisor comes from the combilus formula when the
 * sector's installation is connected to a combilus, and from Formulangen_heat otherwise. Results
 * pass through concept innovation and are cached per sector, system, month and withFas. The
 * three-argument overload defaults withFas to true.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

public class FormulaQheat_final_seci_m_npref_k {
	private static final Class<FormulaQheat_final_seci_m_npref_k> FORMULA_CLASS = FormulaQheat_final_seci_m_npref_k.class;

	public static ASTNode getTree(EnergeticSector energeticSector, HeatProductionSystem system, int month, boolean withFas)
	{
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, system, month, withFas)) != null) {
			return new ASTNumber(val);
		}
		ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energeticSector, month);
		
		// fheat_m_npref is evaluated to a number in the zero test below, so it must be computable
		// at this point even though the other trees stay symbolic.
		ASTNode fheat_m_npref = FormulaFheat_m_npref.getTree(energeticSector.getInstallationHeating(), system, month);
		ASTNode fas_heat_seci_m = Formulafas_seci_m.getTree(energeticSector, month);
		ASTNode ngen_heat_npref_k;

		// The divisor is built before the zero test on fheat_m_npref, so it is requested even for
		// systems whose share turns out to be zero.
		if (energeticSector.getInstallationHeating().isConnectedToCombilus()) {

			ngen_heat_npref_k = Formulangen_combik_m.getTree(energeticSector.getInstallationHeating()
					.getCombilus(), system.getHeatReferenceFromCombilus(), system.getEcsReferenceFromCombilus(),
					month);
		}
		else {

			ngen_heat_npref_k = Formulangen_heat.getTree(energeticSector.getInstallationHeating(), system, month);
		}
		ASTNode result;
		if (fheat_m_npref.eval() == 0.0) {
			/**
			 * Pas besoin de faire des recherches puisque ce systeme ne
			 * participe pas aux besoins de l'UF
			 */
			result = new ASTNumber(0.0);
		}
		else {
			/**
			 * le systeme a un impact sur le resultat donc on recherche s il y a
			 * un systeme qui produit ...
			 */
			if (withFas) {
				// Example: fheat_m_npref 0.4, ngen 0.8, fas 0.25 and gross 1000 give 0.4 / 0.8 ×
				// 0.75 × 1000 = 375.
				result = new ASTMultiplication(new ASTDiv(fheat_m_npref, ngen_heat_npref_k),
						new ASTSub(1.0, fas_heat_seci_m),
						Qheat_gross_seci_m);
			}
			else {
				result = new ASTMultiplication(new ASTDiv(fheat_m_npref, ngen_heat_npref_k),
						Qheat_gross_seci_m);
			}

		}

		// The zero branch also passes through concept innovation for
		// HEAT_FINAL_NPREF_NEEDS_FZ_BY_GENERATOR before caching.
		result = ConceptInnovationServices.applyConceptInnovation(energeticSector,
				month,
				result,
				ElementAttributes.HEAT_FINAL_NPREF_NEEDS_FZ_BY_GENERATOR);

		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, result,
				ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, system, month,
				withFas);

		// Unlike the sector-level formulas, tracing here happens after caching, and the label
		// embeds both sector and system.
		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS,
					"Qheat_final_seci_m_npref_k" + "(" + energeticSector + ", " + system + ", " + month + ")", result);

		return result;
	}

	public static ASTNode getTree(EnergeticSector energeticSector, HeatProductionSystem system, int month)
	{
		return getTree(energeticSector, system, month, true);
	}
}
