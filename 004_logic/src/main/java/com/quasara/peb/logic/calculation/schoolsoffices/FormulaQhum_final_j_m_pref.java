/*
 * Computes the monthly final heating energy that an energy sector's humidification system draws
 * from its preferential heat production. The value is the preferential share times max(0; 1 − fas)
 * times the net humidification need, divided by the preferential system's generation efficiency.
 * It is evaluated to a single number, adjusted by concept innovation and stored under sector,
 * system and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

public class FormulaQhum_final_j_m_pref {

    private static final Class<FormulaQhum_final_j_m_pref> FORMULA_CLASS = FormulaQhum_final_j_m_pref.class;

    /**
     * The constructor is private, so the class is used only through its static method.
     */
    private FormulaQhum_final_j_m_pref() {
    }

    /**
     * Qhum, final, j, m, pref = FheatPref . (max(0; 1 − fas, hum, m)) . Qhum, net, j, m/ngen, heat, pref
     */
    public static ASTNode getTree(final EnergeticSector energeticSector,
	    final HumidificationSystem humidificationSystem, final int month) {

	Double val;
	if ((val = FormulaResultHolder.getResult(FORMULA_CLASS,
		energeticSector, humidificationSystem, month)) != null) {
	    return new ASTNumber(val);
	}

	final double fheat_pref = FormulaFheat_pref.getTree(energeticSector, month, true).eval();
	final ASTNode fas_term = new ASTMax(0, new ASTSub(1, FormulaFas_hum_m.getTree(humidificationSystem, month)));

	final double Qhum_net_j_m = FormulaQhum_net_j_m.getTree(humidificationSystem, month).eval();

	double ngen_heat_pref = 0;
	// If several systems pass the preferential test, the last one's efficiency wins. If none
	// passes, the efficiency stays 0.
	for (final HeatProductionSystem heatingSystem : humidificationSystem.getHeatProductionSystems()) {
	    if (PreferentialSystemServices.isPreferential(humidificationSystem, heatingSystem, true)) {
		ngen_heat_pref = Formulangen_heat.getTree(humidificationSystem, heatingSystem, month).eval();
	    }
	}

	// A zero efficiency gives 0 instead of a division by zero. Worked case: a share of 0.7, fas of
	// 0.2, need of 100 and efficiency of 0.95 give 0.7 × 0.8 × 100 / 0.95 ≈ 58.95.
	final double Qhum_final_j_m_pref = (ngen_heat_pref != 0) ? fheat_pref
		* fas_term.eval() * Qhum_net_j_m / ngen_heat_pref : 0;

	ASTNode res = new ASTNumber(Qhum_final_j_m_pref);

	res = ConceptInnovationServices.applyConceptInnovation(
		energeticSector, month, res,
		ElementAttributes.HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ);

	if (FormulaTracer.isDebugEnabled()) {
	    FormulaTracer.trace(FORMULA_CLASS, "Qhum_final_j_m_pref("
		    + month + ")", res, energeticSector);
	}

	// This reads the innovation recorded by the adjustment above, so it must stay after
	// applyConceptInnovation.
	FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS,
		res, ConceptInnovationServices
			.getMostRecentAppliedConceptInnovation(),
		energeticSector, humidificationSystem, month);

	return res;
    }
}
