package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class FormulaEp_cool_m_ref.<br />
 * Elec prim froid mensuel de reference
 */
public class FormulaEp_cool_m_ref {
	
	/** The Constant FORMULA_CLASS. */
	private static final Class<?> FORMULA_CLASS = FormulaEp_cool_m_ref.class;
	
	/**
	 * Gets the tree.
	 *
	 * @param functionalZone the functional zone
	 * @param month the month
	 * @return the tree
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		List<ASTNode> list = new ArrayList<>();
		for (EnergeticSector energeticSector : functionalZone
				.getEnergeticSectors()) {
			// Each energetic sector adds half of its reference net cooling need. Two sectors with
			// needs of 100 and 40 give 50 + 20 = 70.
			list.add(new ASTMul(0.5, FormulaQ_cool_net_seci_m_ref.getTree(
					energeticSector, month)));
	
		}
		ASTNode res = new ASTSummation(list);
		// The trace label is built only when debug tracing is on.
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Ep_cool_m_ref(" + month
					+ ")", res, functionalZone);
		}
		return res;
	}

}
