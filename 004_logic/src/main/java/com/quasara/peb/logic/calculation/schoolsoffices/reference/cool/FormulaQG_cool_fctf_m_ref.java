package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Détermination pour un mois des gains de chaleur (internes et solaires) de la partie fonctionnelle en référence.
 *
 * m: mois courant
 * QG_cool_fct_f_m_ref(m)		Gains de chaleur totaux de la partie fonctionnelle en référence		kWh/m.an
 */
public class FormulaQG_cool_fctf_m_ref {
    /**
     * Total monthly heat gains: internal gains plus passive solar gains. This class keeps no
     * cached value of its own; it relies on the caches of the two formulas it sums.
     */
    private static Class FORMULA_CLASS = FormulaQG_cool_fctf_m_ref.class;

    protected static Logger log = LogManager.getLogger(FormulaQG_cool_fctf_m_ref.class);

    public static ASTNode getTree(FunctionalPart functionalPart, int month) {

        // Builds a fresh sum node on each call. The two operands come cached per functional part
        // and month where their own formulas cache them.
        return new ASTSum(FormulaQi_cool_fctf_m_ref.getTree(functionalPart, month),
                FormulaQs_cool_fctf_m_ref.getTree(functionalPart, month));
    }
}
