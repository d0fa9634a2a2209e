/*
 * Builds the monthly heating ventilation loss as an expression tree: the ventilation coefficient
 * Hv, times the indoor heating temperature minus the month's mean outdoor temperature, times the
 * Formulatm factor. There is one overload for an energetic sector and one for a functional part.
 * Each first returns a cached number if FormulaResultHolder holds one for this class, object and
 * month. Otherwise it builds the product, lets ConceptInnovationServices adjust it, traces it when
 * debugging is on, and stores it together with the innovation that was applied.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.MonthRefData;

/**
 * Heating ventilation losses of the zone per month
 */
public class FormulaQV_heat_seci_m {

	/**
	 * Key used for both caching and tracing, shared by the two overloads; their cache entries
	 * differ by the sector or part and the month passed with it.
	 */
	private static Class FORMULA_CLASS = FormulaQV_heat_seci_m.class;

	/**
	 * Heating ventilation losses of the seci per month
	 */
	public static ASTNode getTree(EnergeticSector energeticSector,
	                              int month) {
		Double val = null;

		// A cache hit comes back as a bare number leaf, so callers and traces see only the value,
		// not the subtree that produced it.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode hvHeat = FormulaHv_heat_seci.getTree(energeticSector);

		// The indoor temperature here comes from the no-argument FormulaTheta_i_heat tree and is
		// evaluated at once into a constant; the month's mean outdoor temperature is then
		// subtracted, e.g. 20 − 5 = 15.
		ASTNode ThetaMinusTemp = new ASTSub(FormulaTheta_i_heat.getTree().eval().doubleValue(),
		new ASTNumber(MonthRefData.getTempExtMoyenne(month)));

		ASTNode tm = Formulatm.getTree(month);

		ASTNode node =  new ASTMul(hvHeat, new ASTMul(ThetaMinusTemp, tm));

		// This must run before caching, because the cache call right after reads back the concept
		// innovation most recently applied and stores it with the node.
		node = ConceptInnovationServices.applyConceptInnovation(energeticSector,
		month,
		node,
		ElementAttributes.HEAT_VENTILATION_LOSS_FZ);

		// Trace
		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "QV_heat_seci_m(" + month + ")", node, energeticSector);
		}

		// Set cache result
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, node,
		ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector,
		month);
		return node;
	}

	/**
	 * Heating ventilation losses of the seci per month
	 */
	public static ASTNode getTree(FunctionalPart functionalPart,
	                              int month) {
		Double val = null;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode hvHeat = FormulaHv_heat_seci.getTree(functionalPart);

		// A zero Hv makes the whole product zero, so 0 is returned early; this path skips concept
		// innovation, tracing and caching, so every call with zero Hv rebuilds Hv.
		if(hvHeat.eval().doubleValue() == 0.0)
		{
			return new ASTNumber(0.0);
		}

		// Unlike the sector overload, the indoor temperature stays a subtree built for this
		// functional part rather than a precomputed number.
		ASTNode ThetaMinusTemp = new ASTSub(FormulaTheta_i_heat.getTree(functionalPart),
		new ASTNumber(MonthRefData.getTempExtMoyenne(month)));

		ASTNode tm = Formulatm.getTree(month);

		ASTNode node =  new ASTMultiplication(hvHeat, ThetaMinusTemp, tm);

		node = ConceptInnovationServices.applyConceptInnovation(functionalPart,
		month,
		node,
		ElementAttributes.HEAT_VENTILATION_LOSS_FZ);

		// Trace
		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "QV_heat_seci_m(" + month + ")", node, functionalPart);
		}

		// Set cache result
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, node,
		ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalPart,
		month);
		return node;
	}
}
