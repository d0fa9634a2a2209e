/*
 * Builds 0.34 times a flow node for the sector. The flow is the constant 0 when the tree from
 * FormulaVfree_nat_overh_seci evaluates nonzero; otherwise it is the tree from
 * FormulaVin_exfilt_cool_seci.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;

public class FormulaHv_in_exfilt_overh_seci {

	private static Class FORMULA_CLASS = FormulaHv_in_exfilt_overh_seci.class;

	public static ASTNode getTree(EnergeticSector es) {

		ASTNode Vfree_nat_overh_seci = FormulaVfree_nat_overh_seci.getTree(es);

		ASTNode Vin_exfilt_overh_seci;
		// The test evaluates the subtree while the tree is built, so the branch is fixed at that
		// moment. Example: a value of 120 gives 0.34 × 0 = 0.
		if (Vfree_nat_overh_seci.eval() != 0) {
			Vin_exfilt_overh_seci = new ASTNumber(0d);
		} else {
			Vin_exfilt_overh_seci = FormulaVin_exfilt_cool_seci.getTree(es);
		}

		return new ASTMul(
				0.34,
				Vin_exfilt_overh_seci
				);
	}
}
