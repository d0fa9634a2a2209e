/*
 * Builds one combilus heat exchanger's monthly loss as tm × Hhx × (max(60, theta_combik_m) −
 * theta_amb_m_j). The exchanger supplies its ambient temperature and Hhx, while the combilus
 * supplies the loop temperature.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.systems.Combined.ICombilus;

/**
 * Computes the monthly heat loss of a combilus exchanger that is not heated during DHW production N.HEAT/m
 * 
 */
public class FormulaQloss_combi_nEP_hxk_m {

    @SuppressWarnings("rawtypes")
    private static Class FORMULA_CLASS = FormulaQloss_combi_nEP_hxk_m.class;

    public static ASTNode getTree(CombilusHeatExchanger combilusHeatExchanger, ICombilus combilus, int m) {
            ASTNode term1 = Formulatm.getTree(m);
            ASTNode term2 = Formulatheta_amb_m_j.getTree(combilusHeatExchanger, m);
            ASTNode term3 = FormulaHhx.getTree(combilusHeatExchanger);
            ASTMultiplication result = new ASTMultiplication(term1, term3,
                            new ASTSub(new ASTMax(60.0, FormulaTheta_combik_m.getTree(combilus, m)), term2));
            if (FormulaTracer.isDebugEnabled()) {
                    FormulaTracer.trace(FORMULA_CLASS, "Q_loss_combi_nEP_hxk_m(" + m + ")", result, combilusHeatExchanger, combilus);
            }
            return result;
    }

}
