/*
 * Builds the monthly self-consumed electricity expression, Wsc,m = min(fsc × Σ Wpv,m ; Welec,m −
 * Wcogen,util,m), for one functional zone. A cached value for the zone and month is returned
 * first. Otherwise the zone must pass the version-dependent eligibility check, or a warning is
 * logged and a ValidationException is thrown. The built tree is traced when debugging is on and
 * stored in the cache.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Only for VL non residential new building or IER from 2027
 */
public class FormulaWsc_m {
    private static final Logger log = LogManager.getLogger(FormulaWsc_m.class);
    private static final Class<?> FORMULA_CLASS = FormulaWsc_m.class;

    /**
     * This method creates ast tree for formula Wsc,m
     * <p/>
     *
     * @param functionalZone target functional zone
     * @param month          month number from 1 (january) to 12 (december)
     * @return ast tree for formula Wsc,m
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        // The cache is consulted before the eligibility check, so a stored value is returned even
        // for a zone that would fail it.
        Double resultValue = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month);
        if (resultValue != null) {
            return new ASTNumber(resultValue);
        }

        if (!VersionDependantValues.getInstance().isVLNonResidentialNewOrIERFrom2027(functionalZone)) {
            log.warn("This formula [{}] cannot be called for the functional zone : [{}]", FORMULA_CLASS, functionalZone.getName());
            throw new ValidationException(new ValidationError(functionalZone, null, "validation.error.formula.cannot.be.called"));
        }

        // Wsc,m = Min[fsc * Σ Wpv,m  ; Welec,m – Wcogen,util,m]

        ASTNode wElecM = FormulaWelec_m.getTree(functionalZone, month);
        // Electricity already covered by cogeneration is subtracted, which caps how much
        // photovoltaic output can count as self-consumed.
        ASTNode wCogenUtilM = FormulaWcogen_util_m.getTree(functionalZone, month);
        ASTNode sumWpvMi = FormulaFdim_m.computeSumWpvMi(functionalZone, month);
        ASTNode selfConsumptionFactor = FormulaFsc_factor_m.getTree(functionalZone,month);

        // Example: fsc = 0.5 and Σ Wpv = 400 give 200; Welec = 300 and Wcogen,util = 50 give 250;
        // the minimum is 200.
        ASTNode result = new ASTMin(new ASTMul(selfConsumptionFactor, sumWpvMi), new ASTSub(wElecM, wCogenUtilM));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Wsc_m(" + month + ")", result, functionalZone);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);
        return result;
    }
}
