/*
 * Computes a value per flow location with FormulaV_req_supply_rmr, applying the formula on the
 * residential path and returning null for school-and-office, industrial and other zone classes.
 * Common-area locations use the formula when they are residential or isPERPEN. Shared systems
 * always go through the residential path. The residential override passes the flow location as the
 * only argument and tags the returned result with it.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_req_supply_rmr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFlowLocationCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES extends AbstractFlowLocationCalculationAdapter {

    public Calculation_HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES() {
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FlowLocation flowLocation) throws CalculationException {
        // Null is the no-value outcome shared by industrial, other, and common-area locations that
        // are neither residential nor isPERPEN.
        return null;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FlowLocation flowLocation) throws CalculationException {
        Result result = null;
        // This uses the same formula class as the ventilation-system adapter, but the invoker
        // receives FlowLocation as the single parameter type instead of VentilationSystem.
        List<Class> classList = new ArrayList<>();
        classList.add(FlowLocation.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(flowLocation);
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_req_supply_rmr.class, formulaInvokerResultClass, classList, objectList, flowLocation);
        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        result.setObject(flowLocation);

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(FlowLocation flowLocation) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(flowLocation);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(FlowLocation flowLocation) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(flowLocation);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(FlowLocation flowLocation) throws CalculationException {
        // Either flag is enough. A common-area location that is not residential but is isPERPEN
        // still gets the residential formula value.
        if (flowLocation.isResidential() || flowLocation.isPERPEN())
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(flowLocation);
        else
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(flowLocation);
    }

    @Override
    protected Result evaluate_SHARED_SYSTEM(FlowLocation flowLocation) throws CalculationException, NoCalculationApplicableException {
        // Shared systems skip every zone-class check and always compute the residential value,
        // whatever class the location has. NoCalculationApplicableException is declared but not
        // thrown on this path.
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(flowLocation);
    }
}
