/*
 * Builds the expression tree for a functional part's monthly cooling ventilation coefficient: the
 * month's cooling ventilation heat quantity divided by the product of the setpoint-minus-outdoor
 * temperature difference and the month length tm.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.FunctionalPartRefData;

public class FormulaHv_cool_fctf_m {

    /**
     * Nothing is cached or traced here, so each call rebuilds the whole tree; e.g. QV 3400,
     * setpoint 24, outdoor 20 and tm 850 give 3400 / ((24 - 20) * 850) = 1.
     */
    static public ASTNode getTree(FunctionalPart functionalPart, int month) {
        // QV(,cool,fct-f,m)
        ASTNode QV_cool_fctf_m = FormulaQV_cool_seci_m.getTree(functionalPart, month);

        // θ (i,cool,fct-f) setpoint
        ASTNode theta_i_cool_fctf_setpoint = new ASTNumber(FunctionalPartRefData.getTheta_i_cool_fct_f_setpoint(functionalPart));

        // θ (e,cool) , m
        ASTNode theta_e_cool_m = FormulaTheta_e_cool_m.getTree(month);

        // tm
        ASTNode tm = Formulatm.getTree(month);

        // QV(,cool,fct-f,m) / ((θ (i,cool,fct-f) setpoint - θ (e,cool,m)) * tm)
        return new ASTDiv(QV_cool_fctf_m, new ASTMul(new ASTSub(theta_i_cool_fctf_setpoint, theta_e_cool_m), tm));
    }

}
