/*
 * Computes one non-preferential heat production system's share of a humidification system's
 * monthly final heating energy. The value is its monthly share divided by its generation
 * efficiency, times the net humidification need, and optionally times (1 − fas). The result passes
 * through concept innovation on the humidification system's envelope and is stored under both
 * systems, the month and the flag.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

public class FormulaQhum_final_j_m_npref_k {

    private static final Class<FormulaQhum_final_j_m_npref_k> FORMULA_CLASS = FormulaQhum_final_j_m_npref_k.class;

    public static ASTNode getTree(HumidificationSystem humidificationSystem,
				    	HeatProductionSystem heatProductionSystem, int month, boolean withFas) {
		// Precondition: the humidification system must be non-null and the heat production system
		// must pass the non-preferential test. Anything else throws a RuntimeException before any
		// lookup.
		if (humidificationSystem == null || !PreferentialSystemServices.isNonPreferential(humidificationSystem, heatProductionSystem, true))
			throw new RuntimeException(
					"Should not happened : FormulaQhum_final_j_m_npref_k need to called with a non preferential HPS inside an Humidification System");

		ASTNode result;

		Double val;
		// withFas is part of the key, so the variants with and without the fas factor are stored
		// separately.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, humidificationSystem, heatProductionSystem, month, withFas)) != null) {
			return new ASTNumber(val);
		}
		
	    ASTNode fas_hum_m = FormulaFas_hum_m.getTree(humidificationSystem, month);
	    ASTNode Qhum_net_j_m = FormulaQhum_net_j_m.getTree(humidificationSystem, month);
        ASTNode ngen_heat_npref = new ASTNumber(Formulangen_heat.getTree(humidificationSystem, heatProductionSystem, month));
		ASTNode fheat_m_npref = FormulaFheat_m_npref.getTree(humidificationSystem, heatProductionSystem, month);
		
		if (withFas) {
			// Worked case: a share of 0.4, efficiency of 0.8, fas of 0.25 and net need of 200 give
			// 0.4 / 0.8 × 0.75 × 200 = 75. Without fas, the same inputs give 100.
			result = new ASTMultiplication(new ASTDiv(fheat_m_npref, ngen_heat_npref), new ASTSub(1, fas_hum_m), Qhum_net_j_m);
		} else {
			result = new ASTMultiplication(new ASTDiv(fheat_m_npref, ngen_heat_npref), Qhum_net_j_m);
		}
		
	    // The adjustment is keyed on the envelope rather than a sector, since only the
	    // humidification system is passed in.
	    result = ConceptInnovationServices.applyConceptInnovation(humidificationSystem.getEnvelope(), month, result,
	    							ElementAttributes.HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ);

		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, result, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), humidificationSystem, heatProductionSystem, month, withFas); 

		if (FormulaTracer.isDebugEnabled())
		    FormulaTracer.trace(FORMULA_CLASS, "FormulaQhum_final_j_m_npref_k(" + humidificationSystem + ", "
		    				+ heatProductionSystem + ", " + month + ")", result);

		return result;
	}
}
