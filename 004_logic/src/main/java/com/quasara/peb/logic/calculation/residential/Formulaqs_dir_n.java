/*
 * Computes the monthly direct solar flux on glazing for orientation omega as max(0, 1353 × (1 +
 * 0.033 × cos(360 d / 365)) × exp(−m × dR × TL)), where d is the month's MonthRefD value. Nothing
 * is cached, so each call rebuilds the subformulas.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTExp;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.ref.MonthRefD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Flux solaire direct reçu par les baies vitrées.
 */
public class Formulaqs_dir_n {

    private static Class FORMULA_CLASS = Formulaqs_dir_n.class;
    protected static Logger log = LogManager.getLogger(Formulaqs_dir_n.class);

    /**
     *
     * @param omega
     * @param month
     * @return le flux solaire direct reçu par les baies vitrées
     */
    public static ASTNode getTree(double omega,int month){

        ASTNode d = new ASTNumber(MonthRefD.getMonthValue(month));
        ASTNode m_term = Formulam.getTree(omega,month);
        ASTNode dR = FormuladR.getTree(omega,month);
        ASTNode TL = FormulaTL.getTree(omega, month);

        ASTNode tmp1 = new ASTDiv(new ASTMul(360.0, d), 365.0);
        // The angle is in degrees, hence toRadians; it is evaluated at once, so the tree keeps
        // only the cosine value.
        ASTNode cos = new ASTNumber(Math.cos(Math.toRadians(tmp1.eval())));

        ASTNode term = new ASTMul(new ASTNumber(0.033), cos);
        ASTNode result =  new ASTSum(new ASTNumber(1.0), term);

        ASTNode tmp2 = new ASTNumber(result.eval());
        // For d = 0 the cosine is 1, giving 1.033 × 1353 ≈ 1397.6.
        ASTNode fact1 = new ASTMul(new ASTNumber(1353.0), tmp2.eval());

        // The exponent is built from evaluated numbers; m × dR × TL = 0.5 would scale the 1397.6
        // above by about 0.607, to roughly 848.
        double A = -1.0 * m_term.eval() * dR.eval() * TL.eval();
        ASTNode fact2 = new ASTExp(new ASTNumber(A));

        ASTNode fact3 = new ASTMul(fact1,fact2);

        ASTNode qs_dir_n = new ASTMax(new ASTNumber(0.0), fact3);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "qs_dir_n(" + month + ")", qs_dir_n);
        }
        return qs_dir_n;
    }
}
