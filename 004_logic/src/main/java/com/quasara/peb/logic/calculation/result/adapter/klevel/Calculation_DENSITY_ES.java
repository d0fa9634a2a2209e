/*
 * Computes the density of an energetic sector with the FormulaC formula, called through
 * FormulaInvoker.getInstance(). Of the four class-specific hooks it overrides, only the
 * residential one does the work. School-and-office forwards to residential, while industrial and
 * other forward to school-and-office, so all four end in the same formula call.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaC;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to calculate the attribute 'energeticSector/density'
 */
public class Calculation_DENSITY_ES extends AbstractEnergeticSectorCalculationAdapter {
    public Calculation_DENSITY_ES() {
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector element) throws CalculationException {
        // Industrial and other sectors also take this forwarding path, so changing this line
        // changes three of the four hooks.
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(element);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector element) throws CalculationException {
        // The EnergeticSector type and the sector object share index 0 in their lists. The sector
        // is also given as the element the configuration is built for.
        List<Class> classList = new ArrayList<>();
        classList.add(EnergeticSector.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(element);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaC.class, formulaInvokerResultClass, classList, objectList, element);
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(EnergeticSector element) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(EnergeticSector element) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
    }
}
