/*
 * Computes a value per ventilation system with FormulaV_supply_new, evaluated on the system's
 * ventilation zone rather than on the system itself. The residential, industrial, other and
 * common-area hooks all delegate to the school-and-office method, so every class gets the same
 * formula. The common-area isResidential check therefore picks between two paths that end in the
 * same place. The constructor sets ValueResult as the expected result type before any hook runs.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_supply_new;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVentilationZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_NEW extends AbstractVentilationZoneCalculationAdapter {

    public Calculation_HYGIENIC_VENTILATION_SUPPLY_NEW() {
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(VentilationSystem ventilationSystem) throws CalculationException {
        Result result = null;
        // The formula argument is the ventilation zone taken from the system, paired with the
        // VentilationZone type. The system itself is passed separately as the last configuration
        // argument and is used to tag the result.
        List<Class> classList = new ArrayList<>();
        classList.add(VentilationZone.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(ventilationSystem.getVentilationZone());
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_supply_new.class, formulaInvokerResultClass, classList, objectList, ventilationSystem);
        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        result.setObject(ventilationSystem);

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(VentilationSystem ventilationSystem) throws CalculationException {
        // Residential has no separate logic, so school-and-office is the one place to change for
        // all classes.
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ventilationSystem);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(VentilationSystem ventilationSystem) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ventilationSystem);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(VentilationSystem ventilationSystem) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ventilationSystem);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(VentilationSystem ventilationSystem) throws CalculationException {
        if (ventilationSystem.isResidential())
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ventilationSystem);
        else
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ventilationSystem);
    }

}
