/*
 * Computes a requirement value for a functional zone by handing the zone to the
 * FormulaNE_Level_Exigence formula through the shared FormulaInvoker. School-and-office zones are
 * routed into the residential method, so both overrides run the same formula and yield a
 * ValueResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaNE_Level_Exigence;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_LEVEL_NE_EXIGENCE extends AbstractFunctionalZoneCalculationAdapter {

    /**
     * Fixes the expected result type once, at construction. The configuration built below passes
     * this field to the invoker, and the cast on the returned value relies on it staying
     * ValueResult.
     */
    public Calculation_LEVEL_NE_EXIGENCE() {
        formulaInvokerResultClass = ValueResult.class;
    }

    /* (non-Javadoc)
     * @see com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter#evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(com.quasara.peb.model.core.FunctionalZone)
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // Delegates instead of building a second configuration, so any change to the residential
        // path also changes school-and-office zones.
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(functionalZone);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        // The type list and the argument list are parallel: entry i of classList declares the type
        // of entry i of objectList, here a single FunctionalZone.
        List<Class> classList = new ArrayList<>();
        classList.add(FunctionalZone.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(functionalZone);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                                                                            FormulaNE_Level_Exigence.class,
                                                                            formulaInvokerResultClass,
                                                                            classList,
                                                                            objectList,
                                                                            functionalZone);

        // The cast throws ClassCastException if the invoker returns another Result subtype, so
        // formulaInvokerResultClass must remain ValueResult.
        ValueResult result = (ValueResult)FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

        return result;
    }

}
