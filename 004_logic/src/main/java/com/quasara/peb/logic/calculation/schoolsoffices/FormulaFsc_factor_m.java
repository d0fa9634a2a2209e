/*
 * Computes, for one functional zone and month, the self-consumption factor min(Fhs + Fscm, 100) /
 * 100. Fscm comes from a reference table looked up with the evaluated monthly Fdim value. Results
 * are cached per zone and month in FormulaResultHolder, so the work and the version check run only
 * on a cache miss.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ref.SelfConsumptionRateRefData;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fsc_factor_m =  min( Fhs + Fscm , 100 ) / 100, calculated for each month.
 *
 * Only available for non residential new units or IER from 2027;
 * any other functional zone raises a validation error.
 *
 * self-consumption due to the storage and to the simultaneity of thermic and electrics needs
 *
 **/
public class FormulaFsc_factor_m {
    private static final Logger log = LogManager.getLogger(FormulaFsc_factor_m.class);
    private static final Class<?> FORMULA_CLASS = FormulaFsc_factor_m.class;


    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        Double resultValue;
        // A cache hit returns a plain number, so callers get the value without the Fdim, Fscm and
        // Fhs subtrees.
        if ((resultValue = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(resultValue);
        }

        // The check comes after the cache lookup, so a value stored earlier for this zone and
        // month is returned without being checked again.
        if (!VersionDependantValues.getInstance().isVLNonResidentialNewOrIERFrom2027(functionalZone)) {
            log.warn("This formula [{}] cannot be called for the functional zone : [{}]", FORMULA_CLASS, functionalZone.getName());
            throw new ValidationException(new ValidationError(functionalZone, null, "validation.error.formula.cannot.be.called"));
        }
        // Fdim_m is evaluated right away because the self-consumption table is looked up with a
        // number, not a tree.
        ASTNode fdimM = FormulaFdim_m.getTree(functionalZone,month);

        // Fscm
        ASTNode fscM = SelfConsumptionRateRefData.lookup(fdimM.eval(), month);

        // Fhs
        ASTNode fhs = FormulaFhs.getTree(functionalZone);

        // Fsc_factor_m =  min( Fhs + Fscm , 100 ) / 100
        ASTNode result = new ASTDiv(new ASTMin(new ASTSum(fscM,fhs), 100d), 100d);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Fsc_factor_m("+ month +")", result, functionalZone);
        }
        // Stored under the same zone and month key that the lookup at the start reads; for
        // example, Fscm 70 and Fhs 40 store min(110, 100) / 100 = 1.0, while 30 and 20 store 0.5.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);
        return result;
    }
}
