/*
 * Builds the heating ventilation coefficient of an energetic sector as the sum of three heating
 * terms: infiltration/exfiltration, hygienic and HV_over. It has the same layout as the cooling
 * counterpart but takes no month. A cached value for the sector returns early as a plain number
 * node, skipping construction and tracing. Under the S_LEVEL flag the two mechanical terms are
 * zero constants, so the sum equals the infiltration term; for example 0.34 × 120 = 40.8 plus two
 * zeros gives 40.8.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule (D.7.-1 (2) SIA D0236)
 * 
 */
public class FormulaHv_heat_seci {

	private static Class FORMULA_CLASS = FormulaHv_heat_seci.class;

	protected static Logger log = LogManager.getLogger(FormulaHv_heat_seci.class);

	public static ASTNode getTree(EnergeticSector energeticSector) {

		Double val = null;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector )) != null) {
			return new ASTNumber(val);
		}
		// -------------------------------------------
		// CALCUL DE HVin_exfilt_heat_seci
		// -------------------------------------------
		ASTNode HVin_exfilt_heat_seci = FormulaHv_in_exfilt_heat_seci.getTree(energeticSector);

		// -------------------------------------------
		// CALCUL DE HV_hyg_heat et HV_over_heat
		// -------------------------------------------
		ASTNode HV_hyg_heat_seci;
		ASTNode HV_over_heat_seci;

		// No mechanical ventilation if S_LEVEL=1
		if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.S_LEVEL)) {
			// Using zero nodes instead of dropping the operands keeps the three-term summation the
			// same shape in both branches.
			HV_hyg_heat_seci = new ASTNumber(Double.valueOf(0));
			HV_over_heat_seci = new ASTNumber(Double.valueOf(0));
		} else {
			HV_hyg_heat_seci = FormulaHv_hyg_heat_seci.getTree(energeticSector);
			HV_over_heat_seci = FormulaHv_over_heat_seci.getTree(energeticSector);
		}

		// -------------------------------------------
		// CALCUL DE hv_heat_seci
		// -------------------------------------------
		ASTNode Hv_heat_seci = new ASTSummation(HVin_exfilt_heat_seci, HV_hyg_heat_seci, HV_over_heat_seci);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hv_heat_seci", Hv_heat_seci, energeticSector);
		}

		// Stored under the same sector-only key that the cache lookup above reads.
		FormulaResultHolder.setResult(FORMULA_CLASS, Hv_heat_seci, energeticSector);
		return Hv_heat_seci;
	}

}
