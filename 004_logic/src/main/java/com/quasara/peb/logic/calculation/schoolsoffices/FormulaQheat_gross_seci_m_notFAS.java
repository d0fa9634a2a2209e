/*
 * Gives the part of a sector's monthly gross heating need not covered by the fas fraction,
 * gross*(1-fas), cached per sector and month with no concept-innovation step.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

public class FormulaQheat_gross_seci_m_notFAS{
    private static Class FORMULA_CLASS = FormulaQheat_gross_seci_m_notFAS.class;

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode q_heat_gross_m = FormulaQheat_gross_seci_m.getTree(energeticSector, month);
        ASTNode fas_m = FormulaFas_heat_m.getTree(energeticSector, month);
        // Example: gross need 1000 and fas 0.3 give 1000*(1-0.3) = 700, the complement of the 300
        // from FormulaQheat_gross_seci_m_FAS for the same sector and month.
        ASTNode FormulaQheat_gross_seci_m_notFAS = new ASTMul(q_heat_gross_m, new ASTSub(1.0, fas_m));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaQheat_gross_seci_m_notFAS(" + month + ")", FormulaQheat_gross_seci_m_notFAS, energeticSector);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, FormulaQheat_gross_seci_m_notFAS, energeticSector, month);

        return FormulaQheat_gross_seci_m_notFAS;
    }

}
