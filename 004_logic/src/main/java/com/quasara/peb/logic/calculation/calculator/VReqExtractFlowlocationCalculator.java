/*
 * Evaluates the FormulaV_req_mech_extr_zonez tree for a flow location within a ventilation zone,
 * taking both as positional arguments. Callers reach it through an eagerly created shared
 * instance. The result defaults to 0.0, so mismatched argument types and evaluation failures both
 * return 0.0; a failure also logs a warning.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.FormulaV_req_mech_extr_zonez;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.services.IFormulasCalculatorMultipleElements;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VReqExtractFlowlocationCalculator implements IFormulasCalculatorMultipleElements {

    private static final Logger log = LogManager.getLogger(VReqExtractFlowlocationCalculator.class);

    /**
     * The class has no instance fields, so one shared instance serves every caller.
     */
    private static VReqExtractFlowlocationCalculator instance = new VReqExtractFlowlocationCalculator();

    public static VReqExtractFlowlocationCalculator instance() {
        return instance;
    }

    public Double calculate(Object... objects) {

        Double value = 0.0;
        // The flow location must be the first argument and the ventilation zone the second. Any
        // other types or order skip evaluation and return 0.0.
        if (objects[0] instanceof FlowLocation && objects[1] instanceof VentilationZone) {
            final FlowLocation flowLocation = (FlowLocation) objects[0];
            final VentilationZone ventilationZone = (VentilationZone) objects[1];

            try {
                value = FormulaV_req_mech_extr_zonez.getTree(flowLocation, ventilationZone).eval();
            } catch (Exception exception) {
                log.warn("Exception caught!", exception);
            }

        }
        log.debug("Calculated FormulaWaux_dis_m= " + value);

        return value;
    }
}
