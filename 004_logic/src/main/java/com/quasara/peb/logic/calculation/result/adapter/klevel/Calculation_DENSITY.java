/*
 * Computes the density of a K volume by handing the volume to the FormulaC formula through
 * FormulaInvoker.getInstance(). Only the volume-level hook is overridden here, and this class
 * never calls that hook itself.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaC;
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
 * Adapter to calculate the attribute 'density'
 */
public class Calculation_DENSITY extends AbstractVolumeKCalculationAdapter {

    public Calculation_DENSITY() {
        // The formula result is expected as a ValueResult, carried into the configuration through
        // the inherited field.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_VOLUMEK(VolumeK volumeK) throws CalculationException, NoCalculationApplicableException {
            // No condition guards this hook, so every volume that reaches it is evaluated.
            // VolumeK.class and the volume are aligned at index 0 of the type and argument lists.
            List<Class> classList = new ArrayList<>();
            classList.add(VolumeK.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(volumeK);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaC.class, formulaInvokerResultClass, classList, objectList, volumeK);
            return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }
}
