/*
 * Computes a monthly correction for a solar panel from the ratio of its shaded irradiance to the
 * irradiance with all three shading angles set to zero.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.libraries.systems.SolarPanel;

public class Formulacpv_i {

    private static Class FORMULA_CLASS = Formulacpv_i.class;

    public static ASTNode getTree(SolarPanel solarPanel, int month) {

        ASTNode Is_m_i_shad = FormulaIs_m_j_shad.getTree(solarPanel, month);
        // Same irradiance formula, with the three extra arguments set to 0 as the reference case.
        ASTNode Is_m_i_horshad = FormulaIs_m_j_shad.getTree(solarPanel, month, 0, 0, 0);

        ASTNode div = new ASTDiv(Is_m_i_shad, Is_m_i_horshad);

        ASTNode tmp = new ASTMul(1.26, div);
        ASTNode result = new ASTSub(tmp, 0.26);
        // Result is max(0, 1.26 × ratio − 0.26). A ratio of 1 gives 1, a ratio of 0.5 gives 0.37,
        // and a ratio below about 0.206 clamps to 0.
        ASTNode res = new ASTMax(0, result);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "cpv_i(" + month + ")", res);
        }
        return res;
    }

}
