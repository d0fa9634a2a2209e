/*
 * Expresses a zone's annual primary energy consumption as a percentage of its reference value,
 * using the schools and offices formulas. The result is traced when debugging is on but is never
 * cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEchar_ann_prim_en_cons;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.FormulaEchar_ann_prim_en_cons_ref;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * Besoins annuels spécifiques rapportés à la valeur standard (pour 100),
 * uniquement pour les zones non résidentielles RB ; 0 sinon.
 *
 */
public class FormulaEcharannprimenParUniteSurface_standard {

	private static final Class<FormulaEcharannprimenParUniteSurface_standard> FORMULA_CLASS = FormulaEcharannprimenParUniteSurface_standard.class;

	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	public static ASTNode getTree(FunctionalZone functionalZone) {

		// The default 0 covers every residential zone and every zone that is not RB; only the
		// branch below replaces it.
		ASTNode ret = new ASTNumber(0.0);

		if (functionalZone.isRB() && !functionalZone.isResidential()) {
			final ASTNode Echarannprimencons = FormulaEchar_ann_prim_en_cons.getTree(functionalZone);
			final ASTNode dividend = FormulaEchar_ann_prim_en_cons_ref.getTree(functionalZone);

			// For example, a consumption of 80 against a reference of 100 gives (80 / 100) × 100 =
			// 80.
			ret = new ASTMultiplication(new ASTDiv(Echarannprimencons, dividend), new ASTNumber(100));
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "EcharannprimenParUniteSurface_standard", ret, functionalZone);
		}

		return ret;
	}
}
