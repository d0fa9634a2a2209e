package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.FormulaUd;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.libraries.elements.Door;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class UdDoorsCalculator.<br>
 * Calculator for the dimensioning Ud.
 *
 * @see FormulaUd
 */
public class UdDoorsCalculator extends FormulasCalculatorFactory<Door> {

    private static final Logger log = LogManager.getLogger(UdDoorsCalculator.class);

    private static UdDoorsCalculator instance = new UdDoorsCalculator();

    public static FormulasCalculatorFactory instance() {
        return instance;
    }

    /**
     * Calculate the Result for the Ud given into parameter. It return
     * <code>null</code> in case of Exception during the calculation.
     *
     * @param door
     *            the door
     * @return the Result for the dimensioning Ud, or <code>null</code>, in case of
     *         calculation Exception.
     */
    @Override
    public Double calculate(Door door) {
        // Clear Formula, in case we calculate the same door!
        FormulaCache.clearResult(FormulaUd.class, door);

        // Only this door's FormulaUd result is cleared. The cache state itself is not changed,
        // unlike the calculators that switch it off. A failed evaluation is logged as a warning
        // and yields null.
        Double value = null;
        try {
            value = FormulaUd.getTree(door).eval();
        } catch (Exception e) {
            log.warn("Exception caught!", e);
        }
        log.debug("Calculated FormulaUd = " + value);
        return value;
    }
}
