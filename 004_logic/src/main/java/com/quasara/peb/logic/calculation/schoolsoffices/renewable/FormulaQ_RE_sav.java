/*
 * Builds the savings term for a zone: FormulaQ_lim minus the yearly total of monthly heating,
 * cooling, hot-water, auxiliary and lighting energy, floored at zero. The same FormulaQ_lim node
 * is also the denominator in FormulaPercentage_RE_FZ. The result is cached per zone and traced
 * under debug.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaEp_water_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_aux_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_cool_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_heat_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_light;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.FormulaVersion;

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A3, formulaIds = {426})
public class FormulaQ_RE_sav {
    private static final Class<FormulaQ_RE_sav> FORMULA_CLASS = FormulaQ_RE_sav.class;

    public static ASTNode getTree(final FunctionalZone functionalZone) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            // A cached value returns immediately, so FormulaQ_lim and the monthly formulas are not
            // called again.
            return new ASTNumber(val);
        }

        // Built once, before the loop, and used only in the final subtraction.
        final ASTNode qLim = FormulaQ_lim.getTree(functionalZone);

        ASTNode sum = new ASTNumber(0d);
        for (int month = 1; month <= 12; month++) {
            // Months run 1 to 12 inclusive. Each pass adds the five monthly consumption nodes to
            // the running total, nesting one ASTSummation per month.
            sum = new ASTSummation(sum,
                    FormulaEp_heat_m.getTree(functionalZone, month),
                    FormulaEp_cool_m.getTree(functionalZone, month),
                    FormulaEp_water_m.getTree(functionalZone, month),
                    FormulaEp_aux_m.getTree(functionalZone, month),
                    FormulaEp_light.getTree(functionalZone, month));

        }

        // The floor stops the term from going negative. Example: lim 500 and consumption 420 give
        // 80, while consumption 600 gives max(0, -100) = 0.
        final ASTNode result = new ASTMax(0d, new ASTSub(qLim, sum));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(
                    FORMULA_CLASS,
                    "Q_RE_sav",
                    result,
                    functionalZone
            );

        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        return result;
    }

}
