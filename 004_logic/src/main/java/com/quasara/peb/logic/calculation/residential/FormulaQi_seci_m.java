/*
 * Builds the monthly internal-gains tree for an energetic sector. getTree dispatches through
 * FormulaVersionHelper to the method whose CalculationVersion annotation matches. Both versions
 * read the sector's VOLUME, take tm for the month and the Vper term of the functional zone of the
 * sector's ventilation zone, and check Vper against division by zero. They then apply concept
 * innovation, trace, and cache under this class, sector and month. Version 1 hands VL sectors to
 * version 2, so those sectors always get the piecewise formula.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.Messages;

/**
 * Formula Qi_seci_m
 *
 *
 */
public class FormulaQi_seci_m {

	private static Class FORMULA_CLASS = FormulaQi_seci_m.class;

	public static ASTNode getTree(final EnergeticSector energetic_sector, final int month) {
		return FormulaVersionHelper.invoke(FormulaQi_seci_m.class, energetic_sector, Integer.valueOf(month));
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(final EnergeticSector energeticSector, final int month) {
		// The VL check comes before the cache lookup. Version 2 performs its own lookup under the
		// same key.
		if (energeticSector.isVL()) {
			return getTreeV2(energeticSector, month);
		}
		Double val = null;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}
		final ASTNode Vseci = new ASTNumber(energeticSector.getAttribute(ElementAttributes.VOLUME));

		final ASTNode tm = Formulatm.getTree(month);

		final ASTNode v_per = FormulaVper.getTree(energeticSector.getVentilationZone().getFunctionalZone());
		// The zero check on v_per runs before the tree that divides by it is built. The functional
		// zone and the message-bundle names are passed to the checker to identify the context.
		DivisionByZeroChecker.checkDivByZero(
				energeticSector.getVentilationZone().getFunctionalZone(),
				Messages.getString("FormulaQi_seci_m"),
				v_per,
				Messages.getString("FormulaVper"));

		// Version 1 computes (0.67 + 220 / v_per) × V × tm. With v_per 110 this is 0.67 + 2 = 2.67
		// per unit of volume before scaling by tm.
		final ASTNode term1 = new ASTDiv(new ASTNumber(220d), v_per);
		final ASTNode term2 = new ASTSum(new ASTNumber(0.67), term1);
		final ASTNode term3 = new ASTMul(term2, Vseci);

		ASTNode Qi_seci_m = new ASTMul(term3, tm);
		Qi_seci_m = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, Qi_seci_m, ElementAttributes.HEAT_INTERNAL_BENEFITS_FZ);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qi_seci_m(" + month + ")", Qi_seci_m, energeticSector);
		}
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Qi_seci_m, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);

		return Qi_seci_m;
	}

	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(final EnergeticSector energeticSector, final int month) {
		Double val = null;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}
		final ASTNode Vseci = new ASTNumber(energeticSector.getAttribute(ElementAttributes.VOLUME));

		final ASTNode tm = Formulatm.getTree(month);

		final ASTNode v_epr = FormulaVper.getTree(energeticSector.getVentilationZone().getFunctionalZone());
		DivisionByZeroChecker.checkDivByZero(
				energeticSector.getVentilationZone().getFunctionalZone(),
				Messages.getString("FormulaQi_seci_m"),
				v_epr,
				Messages.getString("FormulaVper"));

		ASTNode Qi_seci_m;
		// v_epr is evaluated to choose the branch. Up to 192 the tree is (1.41·v_epr +
		// 78)·V/v_epr·tm, and above 192 it is (0.67·v_epr + 220)·V/v_epr·tm. The upper branch
		// equals version 1 algebraically, since (0.67·v + 220)/v = 0.67 + 220/v. At 192 the two
		// linear terms are 348.72 and 348.64, so the pieces nearly meet.
		if (v_epr.eval() <= 192d) {
			Qi_seci_m = new ASTMul(new ASTMul(new ASTSum(new ASTMul(new ASTNumber(1.41), v_epr), new ASTNumber(78d)), new ASTDiv(Vseci, v_epr)), tm);
		} else {
			Qi_seci_m = new ASTMul(new ASTMul(new ASTSum(new ASTMul(new ASTNumber(0.67), v_epr), new ASTNumber(220d)), new ASTDiv(Vseci, v_epr)), tm);
		}
		Qi_seci_m = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, Qi_seci_m, ElementAttributes.HEAT_INTERNAL_BENEFITS_FZ);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qi_seci_m(" + month + ")", Qi_seci_m, energeticSector);
		}
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Qi_seci_m, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);

		return Qi_seci_m;
	}
}

// end "Qi_seci_m"
