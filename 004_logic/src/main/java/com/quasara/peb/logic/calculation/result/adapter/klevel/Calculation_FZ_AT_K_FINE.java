/*
 * Computes a functional zone's AtK_fine value with the FormulaAt_k_fine formula through
 * FormulaInvoker.getInstance(), building on AbstractFunctionalZoneATCalculationAdapter. evaluate
 * runs the formula only for RB zones. Other zones end with CalculationException, and elements that
 * are not functional zones end with NoCalculationApplicableException.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaAt_k_fine;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneATCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to calculate the attribute 'FunctionalZone/AtK_fine'
 */
@Deprecated
public class Calculation_FZ_AT_K_FINE extends AbstractFunctionalZoneATCalculationAdapter {
    public Calculation_FZ_AT_K_FINE() {
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
        Result result = null;

        if (abstractElement instanceof FunctionalZone) {
            // RB is the only gate here, much narrower than the conditions Calculation_FZ_AT uses
            // for the plain At value.
            if(((FunctionalZone) abstractElement).isRB()){
                result = evaluate_FUNCTIONALZONE((FunctionalZone) abstractElement);
            }

            // A non-RB zone reaches this point with null and is reported as a calculation failure,
            // not as not applicable.
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            }
            return result;
        } else {
            throw new NoCalculationApplicableException("not applicable");
        }
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE(FunctionalZone functionalZone) throws CalculationException {
        // FunctionalZone.class and the zone share index 0 and describe the formula's single
        // argument.
        List<Class> classList = new ArrayList<>();
        classList.add(FunctionalZone.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(functionalZone);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new  FormulaInvokerConfiguration(FormulaAt_k_fine.class, formulaInvokerResultClass, classList, objectList, functionalZone);
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }
}
