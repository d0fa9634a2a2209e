package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.Formulam_zonez;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.exceptions.ResultEventHandler;
import com.quasara.peb.model.services.DataManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculation of the multipication factor for the Fc of a ventilation zone.
 * 
 * @see Formulam_zonez
 **/
public class MultiplicationFactorCalculator extends FormulasCalculatorFactory<VentilationZone> {
    private static final Logger log = LogManager.getLogger(MultiplicationFactorCalculator.class);

    private static MultiplicationFactorCalculator instance = new MultiplicationFactorCalculator();

    public static FormulasCalculatorFactory instance() {
        return instance;
    }

    /**
     * Calculate the Result for the Multiplication factor given into parameter. It
     * return <code>null</code> in case of Exception during the calculation.
     *
     * @param ventilationZone
     *            the ventilation zone
     * @return the Result for the Multiplication factor, or <code>null</code>, in
     *         case of calculation Exception.
     */
    @Override
    public Double calculate(VentilationZone ventilationZone) {
        // Drops any cached result for this zone first, so a repeated call recomputes instead of
        // returning the earlier value.
        FormulaCache.clearResult(Formulam_zonez.class, ventilationZone);
        Double res = null;
        // Recording is switched on only around the evaluation. The runtime exceptions collected
        // are handed to the result listeners below.
        FormulaInvoker.setRecordRuntimeExceptionList(true);
        try {
            res = FormulaInvoker.invokeFormula(Formulam_zonez.class, new Class<?>[] { VentilationZone.class },
                    new Object[] { ventilationZone }).eval();
        } catch (Exception e) {
            // A failed evaluation is logged and leaves res null. Listeners and observers are still
            // notified.
            log.warn("Exception caught!", e);
        }
        // Turned off before notifying, whether or not the evaluation threw.
        FormulaInvoker.setRecordRuntimeExceptionList(false);
        ResultEventHandler.instance().notifyResultEventListeners(FormulaInvoker.getRuntimeExceptionList());
        // Data observers are notified on every call, including failed ones.
        DataManager.getInstance().notifyDataObservers();
        log.debug("Calculated Formulam_zonez = " + res);
        return res;
    }
}
