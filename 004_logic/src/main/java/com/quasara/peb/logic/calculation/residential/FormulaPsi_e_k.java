/*
 * Chooses the linear thermal bridge value of a constructive node. A numeric calculation type uses
 * the node's PSI attribute as a constant. Any other type, including an unset one, adds the limit
 * value to the delta value built by the sibling formulas.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaPsi_e_k {

	private static final Logger log = LogManager.getLogger(FormulaPsi_e_k.class);

	public static ASTNode getTree(AbstractConstructiveNode cn) {
		ElementAttributes psiCalcType = cn.getAttribute(
				ElementAttributes.CN_PSI_CALCULATION_TYPE,
				ElementAttributes.class);
		ASTNode psi;

		// Only the exact numeric type takes this branch; everything else goes through the limit
		// plus delta sum.
		if (psiCalcType == ElementAttributes.CN_CALCULATION_TYPE_NUMERIC) {
			psi = new ASTNumber(cn.getAttribute(ElementAttributes.PSI));
		} else {
			psi = new ASTSum(FormulaPsi_Lim.getTree(cn), FormulaDelta_Psi.getTree(cn));
		}

		return psi;
	}

}
