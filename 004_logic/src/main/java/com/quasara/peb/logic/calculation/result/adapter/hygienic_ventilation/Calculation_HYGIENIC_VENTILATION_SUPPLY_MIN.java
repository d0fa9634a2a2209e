/*
 * Computes a value per ventilation system with FormulaV_req_supply_rmr, but only on the
 * residential path. School-and-office, industrial and other return null, and common area follows
 * the residential path only when the system reports isResidential. Every non-residential override
 * funnels into the school-and-office method, so changing that one method changes all of them. The
 * residential override passes the system as the only formula argument and tags the result with it.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_req_supply_rmr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVentilationZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_MIN extends AbstractVentilationZoneCalculationAdapter {

    public  Calculation_HYGIENIC_VENTILATION_SUPPLY_MIN(){
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(VentilationSystem ventilationSystem) throws CalculationException {
        // Industrial, other and non-residential common-area systems reach this same null through
        // delegation.
        return null;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(VentilationSystem ventilationSystem) throws CalculationException {
        Result result = null;
        // One VentilationSystem type and the matching system object, listed in the same order,
        // form the argument signature the invoker uses for the formula.
        List<Class> classList = new ArrayList<>();
        classList.add(VentilationSystem.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(ventilationSystem);
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_req_supply_rmr.class, formulaInvokerResultClass, classList, objectList, ventilationSystem);
        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        result.setObject(ventilationSystem);

        return result;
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
        // Example: a common-area system whose isResidential is true gets the residential formula
        // value. One where it is false gets null through the school-and-office method.
        if (ventilationSystem.isResidential())
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ventilationSystem);
        else
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ventilationSystem);
    }


}
