/*
 * Computes the form efficiency of a K volume with the Formulav formula, invoked through
 * FormulaInvoker.getInstance(), but only for volumes that are not RB.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.Formulav;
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
 * Adapter to calculate the attribute 'volumeK/formEfficiency'
 */
public class Calculation_FORM_EFFICIENCY extends AbstractVolumeKCalculationAdapter {

    public Calculation_FORM_EFFICIENCY() {
        // ValueResult is the expected output type passed on to each invocation.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_VOLUMEK(VolumeK volumeK) throws CalculationException, NoCalculationApplicableException {
        // Result stays null when the volume is RB. In that case the formula is not called and null
        // is returned to the caller as is.
        Result result = null;

        if(!volumeK.isRB()){
            // VolumeK.class and the volume sit at the same index and describe the formula's single
            // argument.
            List<Class> classList = new ArrayList<>();
            classList.add(VolumeK.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(volumeK);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulav.class, formulaInvokerResultClass, classList, objectList, volumeK);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        return result;
    }

}
