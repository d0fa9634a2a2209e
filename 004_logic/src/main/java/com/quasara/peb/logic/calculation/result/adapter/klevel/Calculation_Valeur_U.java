/*
 * Computes a single-valued result for a VolumeK by invoking FormulaUm through the FormulaInvoker
 * singleton, with the VolumeK as the sole argument and as the last argument of the configuration.
 * It follows the same pattern as the other VolumeK adapters here, differing only in the formula
 * class named.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaUm;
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

public class Calculation_Valeur_U extends AbstractVolumeKCalculationAdapter {

    public Calculation_Valeur_U() {
        // Set before any evaluation so the configuration receives ValueResult as the expected
        // result type.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_VOLUMEK(VolumeK volumeK) throws CalculationException, NoCalculationApplicableException {

        // the parameter
        List<Class> classList = new ArrayList<Class>();
        // Parameter types and arguments are kept in step by position: one type, one value.
        classList.add(VolumeK.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(volumeK);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaUm.class, formulaInvokerResultClass,
                classList, objectList, volumeK);

        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

    }
}
