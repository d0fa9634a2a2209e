package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.heat.FormulaQs_heat_fctf_m_ref;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Détermination par mois de l'apport de chaleur solaire passive d'une partie fonctionnelle en référence.
 *
 * m: mois courant
 * Qs_cool_fct_f_m_ref(m)		Apport de chaleur solaire passive en référence			kWh/m.an
 */
public class FormulaQs_cool_fctf_m_ref {
	private static Class FORMULA_CLASS = FormulaQs_cool_fctf_m_ref.class;

	protected static Logger log = LogManager.getLogger(FormulaQs_cool_fctf_m_ref.class);

	/**
	 * Reuses the heating solar-gain formula with HeatingType.COOLING, so heating and cooling share
	 * one solar model.
	 */
	public static ASTNode getTree(FunctionalPart functionalPart,int month){

		// Caching, if any, is done by the heating formula.
		return FormulaQs_heat_fctf_m_ref.getTree(functionalPart, month, HeatingType.COOLING);
	}
}
