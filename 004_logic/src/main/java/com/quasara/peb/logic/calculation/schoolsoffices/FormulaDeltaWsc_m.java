package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementation of "DeltaWsc_m" formula.
 *
 * <p>
 * When a battery is present :</br>
 * DeltaWsc_m = min(Wprod_excess_m, min(((((tm_m x 1e6 / 86400) x Cbat) x eta_charge x eta_discharge) x DOD), Wcons_excess_m))
 *
 * <p>
 *
 * <pre>
 * |Variable name|Description                    |Unit|
 * |-------------|-------------------------------|----|
 * |DeltaWsc_m   |Stored energy in the month     |MJ  |
 * |Wprod_excess_|Excess produced energy         |MJ  |
 * |Wcons_excess_|Excess consumed energy         |MJ  |
 * |tm_m         |Length of the month            |Ms  |
 * |Cbat´        |Nominal storage capacity battery|   |
 * |eta_charge   |Charging efficiency rate       |%   |
 * |eta_discharge|Discharge efficiency rate      |%   |
 * |DOD          |Deep Of Discharge value        |%   |
 * </pre>
 *
 * <p>When there's no battery (or no positive storage capacity) DeltaWsc_m is equal to 0.0</p>
 *
 */
public class FormulaDeltaWsc_m {

    /**
     * Class logger.
     */
    private static final Logger log = LogManager.getLogger(FormulaDeltaWsc_m.class);

    /**
     * Formula identifier used as result cache key.
     */
    private static final Class<?> FORMULA_CLASS = FormulaDeltaWsc_m.class;

    /**
     * Charging efficiency.
     */
    private static final double ETA_CHARGE = 0.9;

    /**
     * Discharging efficiency.
     */
    private static final double ETA_DISCHARGE = 0.9;

    /**
     * Deep Of Discharge.
     */
    private static final double DOD = 0.9;


    /**
     * Returns the month battery energy storage.
     * <p>
     * See class documentation
     * </p>
     *
     * @param functionalZone the non residential module functional zone
     * @param month the month between 1 to 12
     * @return an AST of the Deltawsc_m
     * @throws ValidationException if the functional zone is not a non residential new or IER from 2027 one
     */
    public static ASTNode getTree(final FunctionalZone functionalZone, final int month) {
        final Double resultValue = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month);
        if (resultValue != null) {
            return new ASTNumber(resultValue);
        }
        // The cache is checked first, so a value already cached is returned without this version
        // check.
        if (!VersionDependantValues.getInstance().isVLNonResidentialNewOrIERFrom2027(functionalZone)) {
            log.warn("This formula [{}] cannot be called for the functional zone : [{}]", FORMULA_CLASS, functionalZone.getName());
            final ValidationError wrongCalculationVersion = new ValidationError(functionalZone, null, "validation.error.formula.cannot.be.called");
            throw new ValidationException(wrongCalculationVersion);
        }
        ASTNode result;
        // A missing ELECTRICITY_STORAGE attribute counts as no battery rather than failing.
        final boolean hasBattery = Boolean.TRUE.equals(functionalZone.getAttribute(ElementAttributes.ELECTRICITY_STORAGE, Boolean.class));
        if (hasBattery) {
            result = computeDeltaWsc(functionalZone, month);
        } else {
            // The zero result is traced and cached like a computed one.
            result = new ASTNumber(0.0);
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "DeltaWsc_m(" + month + ")", result, functionalZone);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);
        return result;
    }

    /**
     * Implementation of "min(Wprod_excess_m, min(((Formulatm x 1e6)/86400) x Cbat) x eta_charge x eta_discharge) x DOD, Wcons_excess_m))"
     * </p>
     * See class documentation.
     * </p>
     *
     * @param functionalZone the non residential module functional zone
     * @param month the month between 1 to 12
     * @return the computed Deltawcs_m as an AST
     */
    private static ASTNode computeDeltaWsc(final FunctionalZone functionalZone, final int month) {
        // Wprod_excess_m is built before the capacity check, so it is requested even when the
        // result ends up 0.
        final ASTNode wprodExcessM = FormulaWprod_excess_m.getTree(functionalZone, month);
        final ASTNode tmMs = Formulatm.getTree(month);
        // Converts tm_m from Ms to days: ×1e6 gives seconds, /86400 gives days. For example,
        // 2.6784 Ms becomes 2,678,400 s, which is 31 days.
        final ASTNode tmDays = new ASTDiv(new ASTMul(tmMs, 1e6), 86400.0);
        final Double cBat = functionalZone.getAttribute(ElementAttributes.NOMINAL_STORAGE_CAPACITY, Double.class);
        // A missing or non-positive nominal capacity gives 0, as for a zone without a battery.
        if (cBat == null || cBat <= 0.0) {
            return new ASTNumber(0.0);
        }
        // days × Cbat × 0.9 × 0.9 × 0.9, i.e. ×0.729. For example, 31 days with Cbat 10 gives
        // 225.99.
        final ASTNode batteryTerm = new ASTMul(new ASTMul(new ASTMul(new ASTMul(tmDays, cBat), ETA_CHARGE), ETA_DISCHARGE), DOD);
        final ASTNode wconsExcessM = FormulaWcons_excess_m.getTree(functionalZone, month);
        // Stored energy cannot exceed the excess produced, the usable battery capacity, or the
        // excess consumed.
        return new ASTMin(wprodExcessM, new ASTMin(batteryTerm, wconsExcessM));
    }
}
