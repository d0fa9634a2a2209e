/*
 * Returns a primary-energy value for a functional zone, split by zone class in the same way as the
 * plain E_CHAR adapter but with the kWh formulas. Schools and offices go to
 * FormulaEchar_ann_prim_en_cons_kWh. Residential zones go to FormulaEcharannprimenconsKWH. Each
 * override wraps the zone as the only formula argument and returns the invoker's ValueResult
 * directly, with no null check.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimenconsKWH;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEchar_ann_prim_en_cons_kWh;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_CHAR_KWH extends AbstractFunctionalZoneCalculationAdapter {

    /**
     * Constructor.
     */
    public Calculation_E_CHAR_KWH() {
        // Both overrides read this field when building their configuration.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(final FunctionalZone functionalZone)
            throws CalculationException {
        // Position 0 of the class list must describe position 0 of the object list, which is the
        // zone.
        final List<Class> classList = new ArrayList<>();
        classList.add(FunctionalZone.class);
        final List<Object> objectList = new ArrayList<>();
        objectList.add(functionalZone);
        final FormulaInvokerConfiguration formulaInvokerConfiguration =
                   new FormulaInvokerConfiguration(FormulaEchar_ann_prim_en_cons_kWh.class, formulaInvokerResultClass, classList, objectList,
                           functionalZone);
        // Whatever the invoker returns, including null, goes straight back to the caller.
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final FunctionalZone functionalZone)
            throws CalculationException {
        final List<Class> classList = new ArrayList<>();
        classList.add(FunctionalZone.class);
        final List<Object> objectList = new ArrayList<>();
        objectList.add(functionalZone);
        // The residential branch differs only in the formula class, which is the KWH variant from
        // the residential package.
        final FormulaInvokerConfiguration formulaInvokerConfiguration =
                   new FormulaInvokerConfiguration(FormulaEcharannprimenconsKWH.class, formulaInvokerResultClass, classList, objectList,
                           functionalZone);
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

}
