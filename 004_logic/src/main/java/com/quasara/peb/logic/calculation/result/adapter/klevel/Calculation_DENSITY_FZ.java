/*
 * Computes the density of a functional zone by passing the zone to the FormulaC formula through
 * FormulaInvoker.getInstance(). The residential hook holds the only formula call, and the
 * school-and-office hook forwards to it. The industrial and other hooks forward to
 * school-and-office, which gives one result path for these four zone classes.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaC;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to calculate the attribute 'functionalZone/density'
 */
public class Calculation_DENSITY_FZ extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_DENSITY_FZ() {
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone element) throws CalculationException {
        // Industrial and other zones also arrive here through their own forwarding, so this one
        // delegation decides the path for three zone classes.
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(element);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone element) throws CalculationException {
        // Types and arguments are listed in matching order, so FunctionalZone.class at index 0
        // describes the zone at index 0.
        List<Class> classList = new ArrayList<>();
        classList.add(FunctionalZone.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(element);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaC.class, formulaInvokerResultClass, classList, objectList, element);
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(FunctionalZone element) throws CalculationException, NoCalculationApplicableException {
        // This hook forwards through school-and-office rather than straight to residential, and
        // both routes reach the same formula call.
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(FunctionalZone element) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
    }
}
