/*
 * Builds the monthly loss of one combilus pipe segment as (tm − t_heat_segmi_m) × (SEGMENT_LENGTH
 * / Rl_j) × (max(60, Theta_combik_m) − theta_amb_m_j). The result is traced when debugging and not
 * cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.Combined.ICombilus;

public class FormulaQloss_combi_EP_segmi_m {

	private static Class FORMULA_CLASS = FormulaQloss_combi_EP_segmi_m.class;

	public static ASTNode getTree(final Segment segment, final ICombilus combilus, final int month) {

		final ASTNode tm = Formulatm.getTree(month);

		final ASTNode theat_segmi_m = Formulat_heat_segmi_m.getTree(segment, combilus, month);

		final ASTNode theta_amb_m_j = Formulatheta_amb_m_j.getTree(segment, month);

		final double lj = segment.<Double> getAttribute(ElementAttributes.SEGMENT_LENGTH);

		final ASTNode Rl_j = FormulaRl_j.getTree(segment);

		// For example, a segment of length 12 with Rl_j 4 gives 12 / 4 = 3. That factor scales the
		// time and temperature differences in the same way Hhx does in the exchanger formula.
		final ASTNode result = new ASTMultiplication(new ASTSub(tm, theat_segmi_m), new ASTDiv(lj, Rl_j),
				new ASTSub(new ASTMax(60d, FormulaTheta_combik_m.getTree(combilus, month)), theta_amb_m_j));

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qloss_combi_EP_segmi_m(" + month + ")", result, combilus, segment);
		}
		return result;
	}

}

// end "Qloss_combi_EP_segmi_m"
