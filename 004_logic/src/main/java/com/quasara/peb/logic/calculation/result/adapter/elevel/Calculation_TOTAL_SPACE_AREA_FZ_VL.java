/*
 * Computes the floor area of a school-and-office functional zone with FormulaAf, but only when the
 * zone is flagged VL; every other zone yields null. No residential override is given here.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaAf;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_TOTAL_SPACE_AREA_FZ_VL extends AbstractFunctionalZoneCalculationAdapter {


    public Calculation_TOTAL_SPACE_AREA_FZ_VL() {
        // Single-value result type, fixed at construction.
        formulaInvokerResultClass = ValueResult.class;
    }

    /* (non-Javadoc)
     * @see com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter#evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(com.quasara.peb.model.core.FunctionalZone)
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        
        // Stays null for non-VL zones, which callers receive as the result.
        Result result = null;
        // Only VL zones reach the area formula; others skip the invoker entirely.
        if (functionalZone.isVL()) {
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaAf.class,
                    formulaInvokerResultClass,
                    classList,
                    objectList,
                    functionalZone);

            // The zone serves both as the single formula argument and as the final constructor
            // argument.
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

}
