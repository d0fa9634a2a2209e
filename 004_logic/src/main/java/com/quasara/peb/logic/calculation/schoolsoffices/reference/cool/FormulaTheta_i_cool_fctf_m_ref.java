/*
 * Picks the reference interior temperature for cooling of a functional part and month according to
 * the part's function. Guest, office and school parts take a monthly value from
 * FunctionalPartRefData, and health parts take a fixed setpoint. All other functions compare the
 * internal time constant with their unoccupied periods to choose between an average temperature
 * and the setpoint. Nothing here is cached, so each call from the transmission and ventilation
 * loss formulas recomputes it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaT_unocc_max_fct_f;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaT_unocc_min_fct_f;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaTheta_i_cool_fct_f_avg;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.FunctionalPartRefData;

/**
 * m: mois
 * Theta_i_cool_fct_f_m_ref(m)		Température interne de plusieurs parties fonctionnelles de référence pour le refroidissement	°C
 * 
 */

public class FormulaTheta_i_cool_fctf_m_ref {

	public static ASTNode getTree(FunctionalPart functionalPart,int month){
		// The function attribute must be set, because a switch on a null enum throws
		// NullPointerException.
		ElementAttributesExtend functionalPartType = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
		ASTNode res;

		switch (functionalPartType) {

		case FP_FUNCTION_GUEST:
		case FP_FUNCTION_OFFICE:
		case FP_FUNCTION_SCHOOL:
			res =  new ASTNumber(FunctionalPartRefData.getTheta_i_cool_fct_f_guest_office_school_without_actif_cooling(functionalPart,month));
			return res;
		}

		switch (functionalPartType) {
		case FP_FUNCTION_GUEST:
		case FP_FUNCTION_HEALTH_WITH_STAY:
		case FP_FUNCTION_HEALTH_OPERATION:
			res = new ASTNumber(FunctionalPartRefData.getTheta_i_cool_fct_f_setpoint(functionalPart));
			return res;
		}

		ASTNode Tau_cool_int_fctf_ref = FormulaTau_cool_int_fctf_m_ref.getTree(functionalPart, month);
		
		// Example: with a minimum unoccupied time of 10 the threshold is 2, so a time constant of
		// 1.5 selects the average temperature. A time constant of 2 or more leads to the setpoint
		// in both remaining branches.
		if (Tau_cool_int_fctf_ref.eval() < 0.2 * FormulaT_unocc_min_fct_f.getTree(functionalPart).eval() ) {
			res = FormulaTheta_i_cool_fct_f_avg.getTree(functionalPart);
		}
		else if (Tau_cool_int_fctf_ref.eval() > 3 * FormulaT_unocc_max_fct_f.getTree(functionalPart).eval() ) {
			res = new ASTNumber(FunctionalPartRefData.getTheta_i_cool_fct_f_setpoint(functionalPart));
		}
		else {
			res = new ASTNumber(FunctionalPartRefData.getTheta_i_cool_fct_f_setpoint(functionalPart));
		}

		return res;
	}
}
