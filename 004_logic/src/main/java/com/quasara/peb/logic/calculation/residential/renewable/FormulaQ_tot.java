/*
 * Builds, per functional zone, an expression tree that adds twelve months of the Ep_heat_m,
 * Ep_cool_m, Ep_water_m and Ep_aux_m trees to the Q_RE_th_HP and Q_RE_th_as trees. Results are
 * memoised in FormulaResultHolder, keyed by this class and the zone, and a later call that finds a
 * cached value gets a plain number instead of the tree.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaEp_aux_m;
import com.quasara.peb.logic.calculation.residential.FormulaEp_cool_m;
import com.quasara.peb.logic.calculation.residential.FormulaEp_heat_m;
import com.quasara.peb.logic.calculation.residential.FormulaEp_water_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.FormulaVersion;

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = 453)
public class FormulaQ_tot {

	private final static Class<FormulaQ_tot> FORMULA_CLASS = FormulaQ_tot.class;

	/**
	 * Evaluates how much energy is consumed in the functional zone during one year
	 * @param functionalZone the functional zone in which the energy consumption will be evaluated
	 * @return energy consumed for the whole functional zone during one year
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {

		Double val;
		// A cache hit returns a bare number leaf and skips the build, the trace and the store
		// below.
		if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null )
			return new ASTNumber(val);

		ASTNode sum1 = new ASTNumber(0.0);
		ASTNode sum2= new ASTNumber(0.0);

		// Month runs from 1 to 12 inclusive, and each pass wraps the running sum in a new
		// summation node. Month 2 gives Summation(Summation(0, heat1, cool1, water1, aux1), heat2,
		// cool2, water2, aux2), so the final tree nests twelve levels deep.
		for (int month=1; month <= 12; month++) {
			ASTNode ePHeatM = FormulaEp_heat_m.getTree(functionalZone, month);
			ASTNode ePCoolM = FormulaEp_cool_m.getTree(functionalZone, month);
			ASTNode ePWaterM = FormulaEp_water_m.getTree(functionalZone, month);
			ASTNode ePAuxM = FormulaEp_aux_m.getTree(functionalZone, month);
			sum1 = new ASTSummation(sum1, ePHeatM, ePCoolM, ePWaterM, ePAuxM);
		}

		ASTNode qReThHp = FormulaQ_RE_th_HP.getTree(functionalZone);
		ASTNode qReThAs = FormulaQ_RE_th_as.getTree(functionalZone);
		sum2 = new ASTSummation(sum2, qReThHp, qReThAs);

		ASTNode result = new ASTSum(sum1, sum2);

		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "Q_tot", result, functionalZone);

		// The tree is stored after tracing, so the next call for this zone takes the cache path at
		// the top.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);

		return result;
	}
}
