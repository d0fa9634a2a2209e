/*
 * Computes an annual net heating need per unit area of a functional zone. It sums twelve monthly
 * values of FormulaQheat_net_seci_m while the BNC_EXIGNECE_LEVEL_X flag of the shared
 * CalculationContext is set to true, converts the total with convertMJTOkWh, and divides it by
 * FormulaFunctionalZoneArea.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.UnitConverterHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

public class FormulaQheat_net_Level_X {

	private static Class FORMULA_CLASS = FormulaQheat_net_Level_X.class;

	public static ASTNode getTree(FunctionalZone functionalZone) {

		List<ASTNode> list_sum = new ArrayList<>();

		Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE_LEVEL_X);

		// The flag stays set only while the monthly trees are built, and the value read before is
		// restored afterwards. This method neither looks up nor stores a result in
		// FormulaResultHolder, so every call rebuilds the sum.
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.BNC_EXIGNECE_LEVEL_X, true);

		for (int month = 1; month <= 12; month++) {
			list_sum.add(FormulaQheat_net_seci_m.getTree(functionalZone, month));
		}

		CalculationContext.getInstance().addBoolean(CalculationContext.Key.BNC_EXIGNECE_LEVEL_X, initialContextValue);

		ASTNode res = new ASTSummation(list_sum);

		res = new ASTDiv(UnitConverterHelper.convertMJTOkWh(res), FormulaFunctionalZoneArea.getTree(functionalZone));

		return res;
	}

}
