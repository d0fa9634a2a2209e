/*
 * Builds the monthly final cooling energy of the preferential cold production as an expression
 * tree: F_cool_pref times the monthly gross need from FormulaQ_cool_gross_seci_m, divided by the
 * preferential generation efficiency. getTree hands off to FormulaVersionHelper without a
 * discriminator, and the getTreeV1 and getTreeV2 methods carry the version tags. Both versions
 * check the FormulaResultHolder cache first, then apply concept innovation, optionally trace, and
 * store the result tagged with the innovation just applied. V2 also multiplies by (1 -
 * free-chilling share) and yields 0 directly when that factor is 0.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQ_cool_final_seci_m_pref {

    private static Class<?> FORMULA_CLASS = FormulaQ_cool_final_seci_m_pref.class;
    protected static Logger log = LogManager.getLogger(FormulaQ_cool_final_seci_m_pref.class);

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        return FormulaVersionHelper.invoke(FormulaQ_cool_final_seci_m_pref.class, energeticSector, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {

        // check if already calculated
        Double val = null;
        // A hit returns only the cached number as a leaf, which skips innovation and tracing for a
        // repeated sector and month.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode ngen_cool_pref = FormulaNgen_cool_pref.getTree(energeticSector, month);

        ASTNode f_cool_pref = FormulaF_cool_pref.getTree(energeticSector);
        ASTNode q_cool_gross = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);

        // Example: F_cool_pref 0.3, gross need 1000 and preferential efficiency 2.5 give 0.3 ×
        // 1000 / 2.5 = 120.
        ASTNode res = new ASTDiv(new ASTMul(f_cool_pref, q_cool_gross), ngen_cool_pref);

        // apply innovation if any
        res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res,
                ElementAttributes.COOL_FINAL_PREF_NEEDS_FZ);

        // trace if needed
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_cool_final_seci_m_pref(" + month + ")", res, energeticSector);
        }

        // The most recent applied innovation is read right after applying it, which ties the
        // cached value to that innovation. Another innovation call placed between the two would
        // record a different one.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);

        return res;
    }

    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(EnergeticSector energeticSector, int month) {

        // check if already calculated
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        // V2 uses the free chilling factor and short-circuits the calculation when it is 0

        ASTNode freeChillingFactor = new ASTSub(1.0, FormulaFcool_m_free_pref.getTree(energeticSector, month));

        ASTNode res;
        // The factor is evaluated now. When free chilling covers the whole month, the efficiency
        // and gross-need trees are never built. Unlike the non-preferential zero path, this 0
        // still goes through concept innovation and is cached.
        if (freeChillingFactor.eval().doubleValue() == 0.0) {
            res = new ASTNumber((0.0));
        } else {

            ASTNode ngen_cool_pref = FormulaNgen_cool_pref.getTree(energeticSector, month);

            ASTNode f_cool_pref = FormulaF_cool_pref.getTree(energeticSector);
            ASTNode q_cool_gross = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);

            // With a free-chilling share of 0.2, the example above becomes 0.3 × 1000 × 0.8 / 2.5
            // = 96.
            res = new ASTDiv(new ASTMultiplication(f_cool_pref, q_cool_gross, freeChillingFactor), ngen_cool_pref);
        }

        // apply innovation if any
        res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res,
                ElementAttributes.COOL_FINAL_PREF_NEEDS_FZ);

        // trace if needed
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_cool_final_seci_m_pref(" + month + ")", res, energeticSector);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);

        return res;
    }

}
