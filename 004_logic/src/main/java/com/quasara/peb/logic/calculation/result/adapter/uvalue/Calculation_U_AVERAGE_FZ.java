/*
 * Computes a value result for a functional zone by passing the zone to the residential FormulaUm
 * formula through the shared formula invoker. It runs only when the zone's isVL flag is set and
 * its E_LEVEL requirement is applicable; otherwise no result is produced.
 */
package com.quasara.peb.logic.calculation.result.adapter.uvalue;

import com.quasara.peb.logic.calculation.residential.FormulaUm;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_U_AVERAGE_FZ extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_U_AVERAGE_FZ() {
        // Stored in the inherited field and handed to the invoker configuration below, so the
        // invoker is asked to produce a ValueResult.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE(FunctionalZone fz) throws CalculationException {
        Result calculationResult = null;
        // Both checks must pass, and the second is only evaluated when isVL is true; if either
        // fails, the method returns null instead of throwing.
        if (fz.isVL() && fz.getExigence(Exigence.E_LEVEL).isApplicable()) {
            // Residential
            List<Class> parametersType = new ArrayList<Class>();
            parametersType.add(FunctionalZone.class);

            List<Object> parametersValue = new ArrayList<Object>();
            // The value list is filled in the same order as the type list, so index 0 of each
            // describes the same zone argument.
            parametersValue.add(fz);

            final FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaUm.class,
                    this.formulaInvokerResultClass, parametersType, parametersValue, fz);

            calculationResult = FormulaInvoker.getInstance().evaluate(invokerConfiguration);
        }
        return calculationResult;
    }

}
