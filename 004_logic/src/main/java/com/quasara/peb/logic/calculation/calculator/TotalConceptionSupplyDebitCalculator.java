/*
 * Evaluates the FormulaV_supply_new_only_mech tree for a flow location with the shared formula
 * cache off, and switches the cache on again in the finally block. A failure leaves the result
 * null, which is logged at debug level and returned.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.FormulaV_supply_new_only_mech;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.services.IFormulasCalculator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TotalConceptionSupplyDebitCalculator implements IFormulasCalculator<FlowLocation> {
    private static final Logger log = LogManager.getLogger(TotalConceptionSupplyDebitCalculator.class);

    @Override
    public Double calculate(FlowLocation flowLocation) {
        FormulaCache.setState(CacheState.Off);
        Double value = null;
        try {
            // Tree construction and eval both sit inside the try, so a failure in either yields
            // null rather than an exception.
            value = FormulaV_supply_new_only_mech.getTree(flowLocation).eval();
        } catch (Exception exception) {
            // Ignore exception, return null instead.
        } finally {
            FormulaCache.setState(CacheState.On);
        }
        log.debug("Calculated FormulaV_supply_new_only_mech (supply debit) = " + value);
        return value;
    }
}
