package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.FunctionalPart;

/**
 * Détermination pour un mois des pertes par ventilation de la partie fonctionnelle en référence.
 *
 * m: mois courant
 * QV_cool_fct_f_m_ref(m)		Pertes par ventilation de la partie fonctionnelle en référence			kWh/m.an
 */
public class FormulaQV_cool_fctf_m_ref {
    private static Class FORMULA_CLASS = FormulaQV_cool_fctf_m_ref.class;


    /**
     * In the reference case the ventilation loss is only the hygienic-ventilation term. Its
     * caching and tracing happen in FormulaQv_hyg_cool_fctf_m_ref.
     */
    public static ASTNode getTree(FunctionalPart functionalPart,int month){
        return FormulaQv_hyg_cool_fctf_m_ref.getTree(functionalPart, month);
    }

}
