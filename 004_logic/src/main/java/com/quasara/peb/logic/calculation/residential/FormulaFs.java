/*
 * Returns the constant factor F_s: 0.6 for heating and 0.8 for every other heating type; the
 * element argument is not read.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.AbstractElement;

public class FormulaFs {
	private static Class FORMULA_CLASS = FormulaFs.class;

	public static ASTNode getTree(AbstractElement element, HeatingType heatingType) {

		ASTNode Fs;

		if (heatingType == HeatingType.HEATING) {
			Fs = new ASTNumber(0.6);
		} else {
			Fs = new ASTNumber(0.8);
		}

		return Fs;
	}
}
