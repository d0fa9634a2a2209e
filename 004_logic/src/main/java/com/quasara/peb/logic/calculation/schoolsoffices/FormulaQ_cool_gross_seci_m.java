/*
 * Builds the monthly gross cooling need of a sector by dividing the net need from
 * FormulaQ_cool_net_seci_m by the cooling system efficiency from FormulaN_sys_cool. getTree hands
 * off to FormulaVersionHelper, and the getTreeV1 and getTreeV3 methods carry the version tags; V3
 * also multiplies by a_lat_cool. Both versions return a cached value when FormulaResultHolder
 * holds one for the sector and month. Otherwise they build the tree, apply concept innovation for
 * COOL_GROSS_NEEDS_FZ, optionally trace, and cache the result tagged with the innovation applied.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

public class FormulaQ_cool_gross_seci_m {
    /**
     * Cache and trace key for this formula; the monthly results are stored per sector and month.
     */
    private static Class<?> FORMULA_CLASS = FormulaQ_cool_gross_seci_m.class;

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        return FormulaVersionHelper.invoke(FormulaQ_cool_gross_seci_m.class, energeticSector, month);

    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {

        Double val;

        // check if already calculated
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode q_cool_net = FormulaQ_cool_net_seci_m.getTree(energeticSector, month);
        ASTNode n_sys_cool = FormulaN_sys_cool.getTree(energeticSector);

        // Example: a net need of 900 with a system efficiency of 0.9 gives 900 / 0.9 = 1000.
        ASTNode res = new ASTDiv(q_cool_net, n_sys_cool);

        // apply innovation if any
        res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.COOL_GROSS_NEEDS_FZ);

        // trace if needed
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_cool_gross_seci_m(" + month + ")", res, energeticSector);
        }

        // The final-energy formulas and the annual sum call this formula, so after the first call
        // for a sector and month they receive this cached number as a leaf rather than the full
        // tree.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);

        return res;
    }

    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(EnergeticSector energeticSector, int month) {

        Double val;

        // check if already calculated
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode alat_cool = FormulaA_lat_cool.getTree(energeticSector);
        ASTNode q_cool_net = FormulaQ_cool_net_seci_m.getTree(energeticSector, month);
        ASTNode n_sys_cool = FormulaN_sys_cool.getTree(energeticSector);

        // V3 adds the a_lat_cool factor
        ASTNode res = new ASTDiv(new ASTMul(alat_cool, q_cool_net), n_sys_cool);

        // apply innovation if any
        res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.COOL_GROSS_NEEDS_FZ);

        // trace if needed
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_cool_gross_seci_m(" + month + ")", res, energeticSector);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);

        return res;
    }
}
