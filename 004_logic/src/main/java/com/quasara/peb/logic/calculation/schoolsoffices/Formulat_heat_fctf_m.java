/*
 * Builds a monthly ratio for a functional part: its internal net heating need for the month,
 * divided by a heat-loss sum times the difference between Theta_i and the month's reference
 * temperature Theta_e_m. The tree is rebuilt on each call.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.MonthRefData;

public class Formulat_heat_fctf_m {
    private static Class FORMULA_CLASS = Formulat_heat_fctf_m.class;

    public static ASTNode getTree(FunctionalPart functionalPart, int month) {
        ASTNode res = null;


        ASTNode Qheat_net_int_fctf_m = FormulaQheat_net_int_fct_f_m.getTree(functionalPart, month);

        ASTNode Htheat_fctf = FormulaHT_heat_seci_m.getTree(functionalPart);
        ASTNode HVheat_fctf = FormulaHv_heat_seci.getTree(functionalPart);
        ASTNode Af_fctf = FormulaAf.getTree(functionalPart);
        ASTNode Theta_i_fctf = FormulaTheta_i_heat.getTree(functionalPart);

        ASTNode Theta_e_m = new ASTNumber(MonthRefData.getTempExtMoyenne(month));
        // The denominator is (HT + HV + 30·Af / (Theta_i + 8)) · (Theta_i − Theta_e_m). With HT
        // 100, HV 50, Af 150, Theta_i 22 and Theta_e_m 2, it is 300 · 20 = 6000, so a need of 3000
        // gives 0.5.
        ASTNode denominator = new ASTSummation(Htheat_fctf, HVheat_fctf, new ASTDiv(new ASTMul(30, Af_fctf), new ASTSum(Theta_i_fctf, 8)));
        denominator = new ASTMul(denominator, new ASTSub(Theta_i_fctf, Theta_e_m));

        res = new ASTDiv(Qheat_net_int_fctf_m, denominator);

        return res;
    }
}
