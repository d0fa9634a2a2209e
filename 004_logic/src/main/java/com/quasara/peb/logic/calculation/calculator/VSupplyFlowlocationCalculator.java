/*
 * Computes the supply flow for a flow location in a ventilation zone by building and evaluating
 * the residential FormulaV_supply_rmr tree. One shared instance serves all callers. The calculator
 * needs at least two arguments; with fewer, reading objects[1] throws
 * ArrayIndexOutOfBoundsException outside the try.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.FormulaV_supply_rmr;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.services.IFormulasCalculatorMultipleElements;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VSupplyFlowlocationCalculator implements IFormulasCalculatorMultipleElements {

    private static final Logger log = LogManager.getLogger(VSupplyFlowlocationCalculator.class);

    /**
     * Shared instance. The calculator keeps no per-call state.
     */
    private static VSupplyFlowlocationCalculator instance = new VSupplyFlowlocationCalculator();

    public static VSupplyFlowlocationCalculator instance() {
        return instance;
    }

    /**
     * Supply flow of the dry spaces registered at the flow location. Expects a FlowLocation at
     * index 0 and a VentilationZone at index 1. Returns 0.0, not null, on a type mismatch or a
     * thrown evaluation.
     */
    public Double calculate(Object... objects) {

        // Starts at 0.0, so a type mismatch or a failed evaluation returns zero, not null.
        Double value = 0.0;
        // The pattern variables bind only when both types match. Arguments in swapped order give
        // 0.0 without any log.
        if (objects[0] instanceof FlowLocation flowLocation && objects[1] instanceof VentilationZone ventilationZone) {
            try {
                value = FormulaV_supply_rmr.getTree(flowLocation, ventilationZone).eval();
            } catch (Exception exception) {
                log.warn("Exception caught!", exception);
            }
        }
        // Logged even when no evaluation took place, so 0.0 in the log does not tell a real zero
        // from a skipped or failed call.
        log.debug("Calculated FormulaV_supply_rmr= {}", value);

        return value;
    }
}
