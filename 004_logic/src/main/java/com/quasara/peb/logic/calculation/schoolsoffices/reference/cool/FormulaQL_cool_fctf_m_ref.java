package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Détermination pour un mois des pertes thermiques totales (transmission et ventilation) de la partie fonctionnelle en référence.
 * 
 * m: mois courant
 * QL_cool_fct_f_m_ref(m)		Pertes thermiques totales de la partie fonctionnelle en référence			kWh/m.an
 */

public class FormulaQL_cool_fctf_m_ref {
    private static Class FORMULA_CLASS = FormulaQL_cool_fctf_m_ref.class;

    protected static Logger log = LogManager.getLogger(FormulaQL_cool_fctf_m_ref.class);

    /**
     * Total monthly losses, QT + QV, cached per functional part and month.
     */
    public static ASTNode getTree(FunctionalPart functionalPart,int month) {

        Double val = null;
        // On a cache hit the stored value comes back as a bare number node, so the caller gets no
        // sub-tree to trace.
        if((val=FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month))!=null){
            return new ASTNumber(val);
        }

        // Stores the whole sum tree, not an evaluated number. A later hit returns that tree's
        // value as a constant.
        ASTSum res = new ASTSum(FormulaQT_cool_fctf_m_ref.getTree(functionalPart,month),FormulaQV_cool_fctf_m_ref.getTree(functionalPart,month));
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);

        return res;
    }
}
