/*
 * Computes a single-valued result for a VolumeK by handing it to FormulaAt through the shared
 * FormulaInvoker singleton. The constructor fixes the expected result type, and evaluate_VOLUMEK
 * builds a one-argument configuration from the VolumeK and returns whatever the invoker produces.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaAt;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVolumeKCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the formula FormulaAt for a VolumeK.
 */
public class Calculation_LEVEL_SURFACE_LOST extends AbstractVolumeKCalculationAdapter {

    public Calculation_LEVEL_SURFACE_LOST() {
        // Set in the constructor so the result type is in place before any evaluation passes it on
        // to the invocation configuration.
        formulaInvokerResultClass = ValueResult.class;
    }

    /**
     * Feeds the VolumeK to the formula FormulaAt.
     */
    @Override
    protected Result evaluate_VOLUMEK(VolumeK volumeK) throws CalculationException, NoCalculationApplicableException {

        // the parameter
        List<Class> classList = new ArrayList<Class>();
        classList.add(VolumeK.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(volumeK);

        // The type list and the argument list are filled in step, one entry each, and the VolumeK
        // is also passed on its own as the last argument.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaAt.class, formulaInvokerResultClass,
                classList, objectList, volumeK);

        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

    }
}
