/*
 * Heating component of the Walloon reference: the FormulaBe_Ref tree divided by 0.728. For
 * example, a Be_Ref of 72.8 gives 100. The tree is traced but not cached here.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.FunctionalZone;

/**
 * composante chauffage du seuil de niveau E par bâtiment
 *
 */
public class FormulaEcharannprimencons_ref_chauffage {

	private static final Class<?> FORMULA_CLASS =FormulaEcharannprimencons_ref_chauffage.class;

	public static ASTNode getTree(FunctionalZone functionalZone) {
		ASTNode Be_Ref = FormulaBe_Ref.getTree(functionalZone);
		// Dividing by 0.728 raises Be_Ref by about 37%.
		ASTNode res = new ASTDiv(Be_Ref, new ASTNumber(0.728));
		
		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "Echarannprimencons_ref_chauffage", res, functionalZone);
		return res;

	}
}
