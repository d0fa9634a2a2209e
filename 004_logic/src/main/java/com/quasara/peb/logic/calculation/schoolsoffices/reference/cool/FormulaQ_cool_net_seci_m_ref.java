/*
 * Computes the monthly net cooling need of the reference case, either for an energetic sector by
 * summing its functional parts or for a single functional part. The part version first rules out
 * parts with no cooling need because of their function, the month or the ratio from
 * FormulaLambda_cool_fctf_m_ref. Otherwise it combines gains from FormulaQG_cool_fctf_m_ref,
 * losses from FormulaQL_cool_fctf_m_ref, a utilisation factor and a further factor. Only the
 * sector total is cached; per-part trees are rebuilt on every call.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Besoin de froid net du secteur énergétique en référence.
 */
public class FormulaQ_cool_net_seci_m_ref {
    private static final Class<?> FORMULA_CLASS = FormulaQ_cool_net_seci_m_ref.class;

    /**
     * Besoin de froid net du secteur énergétique en référence.
     *
     * @param energeticSector
     * @param refMonth_em
     * @return Q_cool_net_seci_m_ref
     */
    public static ASTNode getTree(EnergeticSector energeticSector, int refMonth_em) {

        Double val;
        // The cache key is the sector and month, so a sector total computed once is reused without
        // visiting its parts again.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, refMonth_em)) != null) {
            return new ASTNumber(val);
        }
        List<ASTNode> list = new ArrayList<>();
        // Each part contributes its own tree through the overload below, so the sector figure is
        // the plain unweighted sum of the part needs.
        for (FunctionalPart fp : energeticSector.getFunctionalParts()) {
            list.add(getTree(fp, refMonth_em));
        }
        ASTNode result = new ASTSummation(list);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_cool_net_seci_m_ref(" + refMonth_em + ")", result,
                    energeticSector);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, refMonth_em);
        return result;
    }

    /**
     * Besoin de froid net de la partie fonctionnelle en référence.
     *
     * @param functionalPart
     * @param refMonth_em
     * @return Q_cool_net_fctf_m_ref
     */
    public static ASTNode getTree(FunctionalPart functionalPart, int refMonth_em) {
        ElementAttributesExtend fctf = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
        ASTNode result;
        // Sauna and technical-space parts always get 0. School parts get 0 only for month values 7
        // and 8; in every other month they go through the full calculation.
        if ((fctf == ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA)
                || (fctf == ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES)
                || ((fctf == ElementAttributesExtend.FP_FUNCTION_SCHOOL) && ((refMonth_em == 7) || (refMonth_em == 8)))) {
            result = new ASTNumber(0.);
        } else {

            ASTNode lambda = FormulaLambda_cool_fctf_m_ref.getTree(functionalPart, refMonth_em);
            //if lambda eval >= 2,5
            if (lambda.eval() >= 2.5) {
                result = new ASTNumber(0.);
            } else {
                ASTNode QL_cool_fct_f_m_ref = (FormulaQL_cool_fctf_m_ref.getTree(functionalPart, refMonth_em));
                //else if QL_cool_fct_f_m_ref = 0 then
                if (QL_cool_fct_f_m_ref.eval() == 0.) {
                    result = new ASTNumber(0.);
                } else {

                    //acool_int_fct_f_m,ref x (QG_cool_fct_f_m,ref - N_util_cool_fct_f_m,ref x QL_cool_fct_f_m,ref)
                    ASTNode Qg_cool_fct_f_m_ref = FormulaQG_cool_fctf_m_ref.getTree(functionalPart, refMonth_em);
                    ASTNode N_util_cool_fct_f_m_ref = FormulaN_util_cool_fctf_m_ref.getTree(functionalPart, refMonth_em);
                    ASTNode acool_int_fct_f_m_ref = FormulaA_cool_int_fct_f_m_ref.getTree(functionalPart, refMonth_em);
                    // Example: factor 1, gains 100, utilisation 0.9 and losses 50 give 1 × (100 −
                    // 0.9 × 50) = 55.
                    result = new ASTMul(acool_int_fct_f_m_ref, new ASTSub(Qg_cool_fct_f_m_ref, new ASTMul(N_util_cool_fct_f_m_ref, QL_cool_fct_f_m_ref)));
                }
            }
        }
        return result;
    }
}
