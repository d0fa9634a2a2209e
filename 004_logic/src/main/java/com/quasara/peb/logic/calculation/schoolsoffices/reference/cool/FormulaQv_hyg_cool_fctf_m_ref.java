/*
 * Builds the monthly ventilation loss of a reference functional part due to the hygienic air
 * change rate, as Hv_hyg × (θi − θe,V) × tm. The interior temperature comes from
 * FormulaTheta_i_cool_fctf_m_ref, and the exterior one depends on the ventilation zone of the
 * part's energetic sector. FormulaQV_cool_fctf_m_ref returns this tree directly, so it forms the
 * ventilation half of the total losses.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaTheta_e_V_cool_hyg_m;
import com.quasara.peb.model.core.FunctionalPart;

/**
 * Détermination pour la partie fonctionnelle en référence des pertes par ventilation dues au taux de renouvellement d'air hygiénique
 * 
 * m: mois 
 * Qv_hyg_cool_fct_f_m_ref(m)					kWh/m.an        Pertes par ventilation          
 */
public class FormulaQv_hyg_cool_fctf_m_ref {
	private static Class FORMULA_CLASS = FormulaQv_hyg_cool_fctf_m_ref.class;

	public static ASTNode getTree(FunctionalPart functionalPart,int month){

		Double val = null;
		if((val=FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month))!=null){
			return new ASTNumber(val);
		}

		ASTNode res;

		ASTNode hv_hyg_cool_fcf_f_ref = FormulaHv_hyg_cool_fctf_m_ref.getTree(functionalPart, month);
		// A zero coefficient gives 0 without looking up the temperatures or the sector. Unlike in
		// FormulaQT_cool_fctf_m_ref, this zero is also traced and cached.
		if (hv_hyg_cool_fcf_f_ref.eval() == 0){
			res = new ASTNumber(0.);

		}
		else{

			ASTNode theta_i_cool_fctf_m_ref = FormulaTheta_i_cool_fctf_m_ref.getTree(functionalPart,month);
			//Zone de ventilation du secteur énergétique
			ASTNode theta_e_V_cool_hyg_m = FormulaTheta_e_V_cool_hyg_m.getTree(functionalPart, functionalPart.getEnergeticSector().getVentilationZone(), month);

			ASTNode tm = Formulatm.getTree(month);

			// Example: 100 × (24 − 16) × 0.72 = 576.
			res = new ASTMultiplication(hv_hyg_cool_fcf_f_ref,new ASTSub(theta_i_cool_fctf_m_ref,theta_e_V_cool_hyg_m),tm);
		}


		if(FormulaTracer.isDebugEnabled()){
			FormulaTracer.trace(FORMULA_CLASS, "FormulaQv_hyg_cool_fctf_m_ref("+month+")", res, functionalPart);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);

		return res;


	}
}
