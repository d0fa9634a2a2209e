/*
 * Computes a value result for a functional zone with the residential FormulaU_average_rbc formula.
 * It runs only when the zone reports isRB and has at least one class 1 abstract wall; any other
 * zone yields null. After the invoker returns, the zone itself is attached to the result.
 */
package com.quasara.peb.logic.calculation.result.adapter.uvalue;

import com.quasara.peb.logic.calculation.residential.FormulaU_average_rbc;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_U_AVERAGE_RBC extends AbstractFunctionalZoneCalculationAdapter {


    public Calculation_U_AVERAGE_RBC() {
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE(FunctionalZone functionalZone) throws CalculationException {
        Result calculationResult = null;
        // Both conditions must hold, and the wall check is skipped when isRB is false; a failing
        // zone leaves calculationResult at null.
        if (functionalZone.isRB() && functionalZone.hasAtLeastOneClass1AbstractWall()) {
            // Residential
            List<Class> parametersType = new ArrayList<Class>();
            // The type and value lists are built in the same order, so index 0 of each describes
            // the single zone argument.
            parametersType.add(FunctionalZone.class);

            List<Object> parametersValue = new ArrayList<Object>();
            parametersValue.add(functionalZone);

            final FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaU_average_rbc.class, this.formulaInvokerResultClass, parametersType,
                    parametersValue, functionalZone);
            calculationResult = FormulaInvoker.getInstance().evaluate(invokerConfiguration);
            // Ties the returned result back to the zone it was computed for.
            calculationResult.setObject(functionalZone);
        }
        return calculationResult;
    }

}
