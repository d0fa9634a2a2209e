/*
 * Builds the monthly reference fan energy tree for one functional part as 0.55 × Vsupply_seci ×
 * f_vent_heat_fct_f × Tm/3.6. A school part gets a constant zero node in months 7 and 8.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.auxiliary;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFvent_heat_fct_f;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaVsupply_seci;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;

public class FormulaWfans_fctf_m_ref {

    private final static Class<?> FORMULA_CLASS = FormulaWfans_fctf_m_ref.class;

	/**
	 * Get the ASTree for Wfans_fctf_m_ref; zero for school functions in July and August
	 * 
	 * @param functionalPart
	 * @param month
	 * @return ASTNode
	 */
	public static ASTNode getTree(FunctionalPart functionalPart, int month) {

		// Starts as a zero node, so the school summer case returns zero without building any
		// sub-trees.
		ASTNode W_fans_fctf_m_ref = new ASTNumber(0.0);

		ElementAttributesExtend function = functionalPart
				.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);

		// The formula is skipped only when both tests hold: the function is school and the month
		// is 7 or 8. For example, a school in June or an office in July still gets the full
		// product.
		if (function != ElementAttributesExtend.FP_FUNCTION_SCHOOL || (month != 7 && month != 8)) {

			ASTNode VhygJ = FormulaVsupply_seci.getTree(functionalPart);

			ASTNode div = new ASTDiv(Formulatm.getTree(month), new ASTNumber(3.6));

			// The ventilation factor is read through the part's energetic sector and its
			// ventilation zone, only in the non-zero branch.
			ASTNode f_vent_heat_fctf = FormulaFvent_heat_fct_f
					.getTree(functionalPart.getEnergeticSector().getVentilationZone());
			
			// 0.55 * VhygJ * f_vent_heat_fctf * (Tm / 3.60)
			W_fans_fctf_m_ref = new ASTMultiplication(new ASTNumber(0.55), VhygJ, f_vent_heat_fctf, div);
		}


        // Tracing happens for both outcomes, so the zero case is also recorded.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Wfans_fctf_m_ref(" + month + ")", W_fans_fctf_m_ref, functionalPart);
        }

		return W_fans_fctf_m_ref;

	}
}
