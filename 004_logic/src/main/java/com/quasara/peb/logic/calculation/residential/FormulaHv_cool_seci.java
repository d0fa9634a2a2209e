/*
 * Builds the monthly cooling ventilation coefficient of an energetic sector as the sum of three
 * terms: infiltration/exfiltration, hygienic and HV_over. A cached value for the sector and month
 * skips all of this and comes back as a number node. When the S_LEVEL flag is set, the two
 * mechanical terms become zero constants, so only the infiltration part counts. Otherwise the
 * hygienic term is computed for the month and the HV_over term per sector. The summed tree is
 * traced, cached and returned.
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
 * Formule (D.7.-1 (6) SIA D0236)
 * 
 */
public class FormulaHv_cool_seci {

	private static Class FORMULA_CLASS = FormulaHv_cool_seci.class;

	protected static Logger log = LogManager.getLogger(FormulaHv_cool_seci.class);

	public static ASTNode getTree(EnergeticSector energeticSector, int month) {

		Double val = null;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}
		// -------------------------------------------
		// CALCUL DE HVin_exfilt_cool_seci
		// -------------------------------------------
		ASTNode HVin_exfilt_cool_seci = FormulaHv_in_exfilt_cool_seci.getTree(energeticSector);

		// -------------------------------------------
		// CALCUL DE HV_hyg_cool et HV_over_cool
		// -------------------------------------------
		ASTNode HV_hyg_cool_seci;
		ASTNode HV_over_cool_seci;

		// No mechanical ventilation if S_LEVEL=1
		if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.S_LEVEL)) {
			HV_hyg_cool_seci = new ASTNumber(Double.valueOf(0));
			HV_over_cool_seci = new ASTNumber(Double.valueOf(0));
		} else {
			// Only the hygienic term takes the month, which is why the cache key here includes the
			// month while the heating counterpart keys on the sector alone.
			HV_hyg_cool_seci = FormulaHv_hyg_cool_seci.getTree(energeticSector, month);
			HV_over_cool_seci = FormulaHv_over_cool_seci.getTree(energeticSector);
		}

		// -------------------------------------------
		// CALCUL DE hv_cool_seci
		// -------------------------------------------
		ASTNode Hv_cool_seci = new ASTSummation(HVin_exfilt_cool_seci, HV_hyg_cool_seci, HV_over_cool_seci);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hv_cool_seci", Hv_cool_seci, energeticSector);
		}

		// Stored under the same sector and month key that the cache lookup above reads.
		FormulaResultHolder.setResult(FORMULA_CLASS, Hv_cool_seci, energeticSector, Integer.valueOf(month));
		return Hv_cool_seci;
	}

}
