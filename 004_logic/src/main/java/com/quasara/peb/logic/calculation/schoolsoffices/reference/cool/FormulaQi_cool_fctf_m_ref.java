/*
 * Builds the monthly internal heat gain of a reference functional part for cooling as the internal
 * heat flow from FormulaPhi_i_cool_fctf_m_ref times the month factor from Formulatm. The tree is
 * traced when debugging is enabled and cached per part and month. It feeds the total gains summed
 * in FormulaQG_cool_fctf_m_ref.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

/**
 * Détermination pour la partie fonctionnelle en référence des gains thermiques internes.
 * 
 * m: mois 
 * Qi_cool_fct_f_m_ref(m)					kWh/m.an        Gain interne          
 */
public class FormulaQi_cool_fctf_m_ref {
	private static Class FORMULA_CLASS = FormulaQi_cool_fctf_m_ref.class;

	public static ASTNode getTree(FunctionalPart functionalPart,int month){

		Double val = null;
		if((val=FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month))!=null){
			return new ASTNumber(val);
		}

		ASTNode Phi_i_cool_fctf_m_ref = FormulaPhi_i_cool_fctf_m_ref.getTree(functionalPart, month);
		ASTNode tm = Formulatm.getTree(month);

		// Example: a flow of 5 and a factor of 0.72 give 3.6.
		ASTNode res = new ASTMul(Phi_i_cool_fctf_m_ref, tm);

		if(FormulaTracer.isDebugEnabled()){
			FormulaTracer.trace(FORMULA_CLASS, "Qi_cool_fctf_m_ref("+month+")", res, functionalPart);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);

		return res;


	}
}
