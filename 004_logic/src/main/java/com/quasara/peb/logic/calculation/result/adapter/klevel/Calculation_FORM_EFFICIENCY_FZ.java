/*
 * Computes the form efficiency of a functional zone with the Formulav formula through
 * FormulaInvoker.getInstance(). The residential hook is the only one that does work. It runs the
 * formula only when AbstractElementUtil.isFormEfficiencyCalculationNeeded accepts the zone, and
 * returns null otherwise. The non-residential, school-and-office and common-area hooks forward
 * straight to it, so the same check and formula govern all four zone classes.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.Formulav;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to calculate the attribute 'functionalZone/formEfficiency'
 */
public class Calculation_FORM_EFFICIENCY_FZ extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_FORM_EFFICIENCY_FZ() {
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone element) throws CalculationException {
        // Null is the outcome whenever the form-efficiency check rejects the zone, and no
        // exception is raised here for that case.
        Result result = null;
        if (AbstractElementUtil.isFormEfficiencyCalculationNeeded(element)) {
            // The FunctionalZone type and the zone line up at index 0 of the type and argument
            // lists.
            List<Class> classList = new ArrayList<>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(element);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulav.class, formulaInvokerResultClass, classList, objectList, element);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(FunctionalZone element) throws CalculationException {
        // Each of the three forwarding hooks, this one included, applies the residential check
        // unchanged, so no zone class gets a separate rule.
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(element);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone element) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(element);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(FunctionalZone element) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(element);
    }

}
