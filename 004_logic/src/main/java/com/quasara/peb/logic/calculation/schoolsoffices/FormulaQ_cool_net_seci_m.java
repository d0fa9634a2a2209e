/*
 * Builds the expression tree for the monthly net cooling need of an energetic sector, returning a
 * cached number instead when one exists. getTree hands the sector and month to
 * FormulaVersionHelper. The three @CalculationVersion variants differ in how they form the tree.
 * V1 and V2 scale gains minus utilised losses by 1.1 times another formula's tree. V3 sums a tree
 * built per functional part by the FunctionalPart overload. The sector-level variants then apply
 * concept-innovation changes, trace when debugging is on, and store the tree with the most recent
 * applied concept innovation.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Formula Q_cool_net_seci_m (needs of cooling at the monthly level).
 */
public class FormulaQ_cool_net_seci_m {

    /**
     * Key under which all three variants read and write FormulaResultHolder, so V1, V2 and V3
     * share one cache entry per sector and month.
     */
    private static final Class<?> FORMULA_CLASS = FormulaQ_cool_net_seci_m.class;

    /**
     * Entry point for sector-level callers; getTreeV1 to getTreeV3 take exactly these parameters
     * and carry the version-specific work.
     */
    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        return FormulaVersionHelper.invoke(FormulaQ_cool_net_seci_m.class, energeticSector, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {
        Double val;
        // A cache hit returns a bare numeric leaf, so the caller sees the value but none of the
        // sub-formulas that produced it.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        } else {
            ASTNode lambda = FormulaLambda_cool_seci_m.getTree(energeticSector, month);
            ASTNode res;
            // A lambda of 2.5 or more gives a constant zero; in V1 this zero skips concept
            // innovation, tracing and caching, so it is rebuilt on every call.
            if (lambda.eval() >= 2.5) {
                res = new ASTNumber(0.0);
            } else {
                // Result is 1.1·W·(Qg − N_util·QL); e.g. W=1, Qg=1000, N_util=0.9, QL=800 gives
                // 1.1·(1000 − 720) = 308.
                ASTNode W = new ASTMul(new ASTNumber(1.1), FormulaW.getTree(energeticSector));
                ASTNode Qg_cool_seci_m = FormulaQG_cool_seci_m.getTree(energeticSector, month);
                ASTNode N_util_cool_seci_m = FormulaN_util_cool_seci_m.getTree(energeticSector, month);
                ASTNode QL_cool_seci_m = FormulaQL_cool_seci_m.getTree(energeticSector, month);

                ASTMul nUtilTimesQl = new ASTMul(N_util_cool_seci_m, QL_cool_seci_m);
                ASTSub qgMinusNUtilQl = new ASTSub(Qg_cool_seci_m, nUtilTimesQl);
                res = new ASTMul(W, qgMinusNUtilQl);

                // apply CI changes
                res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.COOL_NET_NEEDS_FZ);

                if (FormulaTracer.isDebugEnabled()) {
                    FormulaTracer.trace(FORMULA_CLASS, "Q_cool_net_seci_m(" + month + ")", res, energeticSector);
                }
                // Runs after applyConceptInnovation, so the concept innovation stored with the
                // result is the one reported once this sector's changes are applied.
                FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, Integer.valueOf(month));
            }
            return res;
        }
    }

    /**
     * Same as V1 except that the factor is 1.1 times FormulaP_cool_seci, which takes no sector,
     * and the zero from a high lambda is also adjusted, traced and cached.
     */
    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(EnergeticSector energeticSector, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        } else {
            ASTNode lambda = FormulaLambda_cool_seci_m.getTree(energeticSector, month);
            ASTNode res;
            if (lambda.eval() >= 2.5) {
                res = new ASTNumber(0.0);
            } else {
                ASTNode p_cool_seci = new ASTMul(new ASTNumber(1.1), FormulaP_cool_seci.getTree());
                ASTNode Qg_cool_seci_m = FormulaQG_cool_seci_m.getTree(energeticSector, month);
                ASTNode N_util_cool_seci_m = FormulaN_util_cool_seci_m.getTree(energeticSector, month);
                ASTNode QL_cool_seci_m = FormulaQL_cool_seci_m.getTree(energeticSector, month);

                ASTMul nUtilTimesQl = new ASTMul(N_util_cool_seci_m, QL_cool_seci_m);
                ASTSub qgMinusNUtilQl = new ASTSub(Qg_cool_seci_m, nUtilTimesQl);
                res = new ASTMul(p_cool_seci, qgMinusNUtilQl);
            }

            // apply CI changes
            res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.COOL_NET_NEEDS_FZ);

            if (FormulaTracer.isDebugEnabled()) {
                FormulaTracer.trace(FORMULA_CLASS, "Q_cool_net_seci_m(" + month + ")", res, energeticSector);
            }
            FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, Integer.valueOf(month));
            return res;
        }
    }

    /**
     * Evaluates no sector-level lambda; each functional part applies its own zero rules, and the
     * sum is then adjusted, traced and cached as in V2.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(EnergeticSector energeticSector, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        // sum of Q_cool_net_seci_m per functional part
        List<ASTNode> list = new ArrayList<ASTNode>();
        for (FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
            // Calls the FunctionalPart overload, which neither reads nor writes the cache, so each
            // part's tree is rebuilt whenever the sector value is not yet cached.
            list.add(getTree(functionalPart, month));
        }
        ASTNode res = new ASTSummation(list);

        // apply CI changes
        res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.COOL_NET_NEEDS_FZ);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_cool_net_seci_m(" + month + ")", res, energeticSector);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, Integer.valueOf(month));
        return res;
    }

    /**
     * Per-functional-part net cooling need, with no caching, concept innovation or tracing. Three
     * cases give zero: a sport/sauna or technical-spaces function in any month, a school function
     * in month 7 or 8, and a lambda of 2.5 or more.
     */
    public static ASTNode getTree(FunctionalPart functionalPart, int month) {
        ElementAttributesExtend fpFunction = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);

        ASTNode res;
        // zero for sport/sauna and technical spaces, and for schools in July and August
        if ((fpFunction == ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA) || (fpFunction == ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES)
                || (fpFunction == ElementAttributesExtend.FP_FUNCTION_SCHOOL && (month == 7 || month == 8))) {
            res = new ASTNumber(0.0);
        } else {
            ASTNode lambda = FormulaLambda_cool_seci_m.getTree(functionalPart, month);
            if (lambda.eval() >= 2.5) {
                res = new ASTNumber(0.0);
            } else {
                if (lambda.eval() == 0.0) {
                    // With lambda exactly 0, the gains tree is returned as is, without N_util, QL
                    // or a_cool_int.
                    return FormulaQG_cool_seci_m.getTree(functionalPart, month);
                } else {
                    ASTNode Qg_cool_fct_f_m = FormulaQG_cool_seci_m.getTree(functionalPart, month);
                    ASTNode N_util_cool_fct_f_m = FormulaN_util_cool_seci_m.getTree(functionalPart, month);
                    ASTNode QL_cool_fct_f_m = FormulaQL_cool_seci_m.getTree(functionalPart, month);
                    ASTNode a_cool_int_fct_m = FormulaA_cool_int_fct_f_m.getTree(functionalPart, month);

                    ASTMul nUtilTimesQl = new ASTMul(N_util_cool_fct_f_m, QL_cool_fct_f_m);
                    ASTSub qgMinusNUtilQl = new ASTSub(Qg_cool_fct_f_m, nUtilTimesQl);
                    // Otherwise the result is a_cool_int·(Qg − N_util·QL); e.g. Qg=1000,
                    // N_util=0.8, QL=500, a_cool_int=1.1 gives 1.1·(1000 − 400) = 660.
                    res = new ASTMul(a_cool_int_fct_m, qgMinusNUtilQl);
                }
            }
        }
        return res;
    }

}
