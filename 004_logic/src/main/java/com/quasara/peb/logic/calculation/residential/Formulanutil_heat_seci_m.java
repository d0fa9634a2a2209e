package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

/**
 * Formule correspondant au T015 - Facteur d'utilisation des apports gratuits liés à l'ECS de secours - Dimensionnent des émissions.
 */
public class Formulanutil_heat_seci_m {

    private static Class FORMULA_CLASS = Formulanutil_heat_seci_m.class;
    private static final double a_div_param = 54000;
    public static double Gama_heat_seci_m_threshold = 2.5;

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        Double val = null;
        // Results are cached per sector and month. A hit returns a plain number node, so the
        // subtree is lost from traces.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }
        //T002 - Ratio de l'apport en ECS gratuit lié au chauffage de secours sur les déperditions du bâtiment.
        ASTNode gamma_heat_seci_m = Formulagamma_heat_seci_m.getTree(energeticSector, month);
        Double Gamme_Seci_m_val = gamma_heat_seci_m.eval();
        Boolean isSLevel = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.S_LEVEL);
        ASTNode res;
        // From gamma 2.5 upward the rate is simply 1 / gamma (gamma 4 gives 0.25), unless S_LEVEL
        // asks for the exact formula.
        if (Gamme_Seci_m_val >= Gama_heat_seci_m_threshold && !isSLevel) {
            // le paramètre booléen s_level permet de mettre en oeuvre le calcul exact, sans appliquer le seuil.
            res = new ASTDiv(new ASTNumber(1.0), gamma_heat_seci_m);
        } else {
            //T014 - Paramètre lié à la constante de temps du bâtiment - Emissions.
            ASTNode tmpDiv = new ASTDiv(Formulatau_heat_seci_m.getTree(energeticSector), new ASTNumber(a_div_param));
            // a = 1 + tau / 54000. For example, tau = 54000 gives a = 2.
            ASTNode aNode = new ASTSum(new ASTNumber(1.0), tmpDiv);
            double aVal = aNode.eval();
            // This is an exact equality test, so only gamma of exactly 1.0 avoids the 0 / 0 of the
            // general formula. With a = 2 it gives 2/3.
            if (Gamme_Seci_m_val == 1.0) {
                /* pour gamma = 1, la limite de (1 - gamma^a) / (1 - gamma^(a+1)) vaut a / (a+1)
                 */
                res = new ASTDiv(aVal, new ASTSum(aVal, 1.0));
            } else {
                //calcul du gama^(a) et du gama^(a+1)
                ASTNode val1 = new ASTPow(Gamme_Seci_m_val, aVal);
                // With gamma 0.5 and a = 2 this is (1 - 0.25) / (1 - 0.125), about 0.857.
                ASTNode val2 = new ASTPow(Gamme_Seci_m_val, (aVal + 1));
                val1 = new ASTSub(1, val1);
                val2 = new ASTSub(1, val2);

                res = new ASTDiv(val1, val2);
            }
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "nutil_heat_seci_m(" + month + ")", res, energeticSector);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);
        return res;
    }
}
