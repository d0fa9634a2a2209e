/*
 * Builds the monthly heating gains expression Qg as the sum of the Qi and Qs terms, computed with
 * HeatingType.HEATING. One overload works on an energetic sector and the other on a functional
 * part. Each traces its tree when FormulaTracer debugging is on, then caches it under this class,
 * the key object and the month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.residential.FormulaQs_heat_seci_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQg_heat_seci_m {

    private static Class FORMULA_CLASS = FormulaQg_heat_seci_m.class;

    protected static Logger log = LogManager.getLogger(FormulaQg_heat_seci_m.class);

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {

        Double val = null;
        // On a cache hit the stored value comes back as an ASTNumber, and no trace is written.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null)
            return new ASTNumber(val);

        ASTNode Qi_heat_seci_m = FormulaQi_heat_seci_m.getTree(energeticSector, month);
        // The Qs term is built with HeatingType.HEATING.
        ASTNode Qs_heat_seci_m = FormulaQs_heat_seci_m.getTree(energeticSector, month, HeatingType.HEATING);

        ASTSum sum = new ASTSum(Qi_heat_seci_m, Qs_heat_seci_m);

        // The debug check comes first, so the trace label string is built only when tracing is
        // enabled.
        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "Qg_heat_seci_m(" + month + ")", sum, energeticSector);

        FormulaResultHolder.setResult(FORMULA_CLASS, sum, energeticSector, month);

        return sum;
    }

    /**
     * Same sum for a single functional part; its cache entry is separate from any sector entry
     * because the key object differs.
     */
    public static ASTNode getTree(FunctionalPart functionalPart, int month) {

        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null)
            return new ASTNumber(val);

        ASTNode Qi_heat_seci_m = FormulaQi_heat_seci_m.getTree(functionalPart, month);

        ASTNode Qs_heat_seci_m = FormulaQs_heat_seci_m.getTree(functionalPart, month, HeatingType.HEATING);

        ASTSum sum = new ASTSum(Qi_heat_seci_m, Qs_heat_seci_m);


        // Traced under the label Qg_heat_fct_f_m, not the sector label, so traces tell the two
        // overloads apart.
        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "Qg_heat_fct_f_m(" + month + ")", sum, functionalPart);

        // Cached under the functional part and month.
        FormulaResultHolder.setResult(FORMULA_CLASS, sum, functionalPart, month);

        return sum;
    }

}
