/*
 * Builds the monthly external ventilation coefficient for cooling and stores each result per
 * object and month in FormulaResultHolder. For an energetic sector it is the in/exfiltration tree,
 * plus the sector's monthly night-cooling tree when the calculation context enables night cooling.
 * For a functional part it is the in/exfiltration tree alone.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaHv_ext_cool_seci_m {
    private static Class FORMULA_CLASS = FormulaHv_ext_cool_seci_m.class;
    protected static Logger log = LogManager.getLogger(FormulaHv_ext_cool_seci_m.class);

    static public ASTNode getTree(EnergeticSector energeticSector, int month) {
        Double val;
        // The month is part of the key because the night-cooling term varies by month; the
        // in/exfiltration tree is built without the month.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode result = FormulaHv_in_exfilt_cool_seci.getTree(energeticSector);

        // The global flag is read only when no stored result is found for this sector and month.
        if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CONSIDER_NIGHTCOOLING)){
            ASTNode hv_night = FormulaHv_night_cool_seci_m.getTree(energeticSector, month);
            result = new ASTSum(result, hv_night);
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_ext_cool_seci_m(" + month + ")", result, energeticSector);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, month);
        return result;
    }

    /**
     * Here the month only serves as the cache key and the trace label; no night-cooling term is
     * added for a functional part.
     */
    static public ASTNode getTree(FunctionalPart functionalPart, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode result = FormulaHv_in_exfilt_cool_seci.getTree(functionalPart);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_ext_cool_seci_m(" + month + ")", result, functionalPart);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);
        return result;
    }

}
