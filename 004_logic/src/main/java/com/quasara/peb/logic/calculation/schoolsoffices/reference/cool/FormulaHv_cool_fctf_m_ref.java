/*
 * Divides the monthly reference ventilation heat QV by the difference between the cooling setpoint
 * and the monthly outdoor temperature, times the month length tm. Nothing is cached.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaTheta_e_cool_m;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.FunctionalPartRefData;

/**
 * Ventilation froid fonctionnel mensuel de reference :
 * QV,cool,fctf,m,ref / ((Theta,i,cool,setpoint - Theta,e,cool,m) * tm)
 */

public class FormulaHv_cool_fctf_m_ref {

	public static ASTNode getTree(final FunctionalPart functionalPart, final int month) {
		ASTNode QV_cool_fctf_m_ref = FormulaQV_cool_fctf_m_ref.getTree(functionalPart, month);
		ASTNode Theta_i_cool_fctf_setpoint = new ASTNumber(
				FunctionalPartRefData.getTheta_i_cool_fct_f_setpoint(functionalPart));

		ASTNode Theta_e_cool_m = FormulaTheta_e_cool_m.getTree(month);
		ASTNode tm = Formulatm.getTree(month);

		// With QV = 1200, a setpoint of 24, an outdoor temperature of 18 and tm = 10, the result
		// is 1200 / (6 * 10) = 20. The setpoint must differ from the outdoor temperature to keep
		// the divisor non-zero.
		return new ASTDiv(QV_cool_fctf_m_ref,
				new ASTMul(new ASTSub(Theta_i_cool_fctf_setpoint, Theta_e_cool_m), tm));
	}

}
