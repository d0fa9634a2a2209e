/*
 * Runs the pilot auxiliary formula FormulaQpilot_m for a functional zone. School and office zones
 * use the imported schoolsoffices class, and residential zones use the residential class of the
 * same name. Neither path has a version gate, so every call evaluates a
 * FormulaInvokerConfiguration through the FormulaInvoker singleton. Results are requested as
 * ValueListResult, set once in the constructor.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.auxi;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQpilot_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for the PILOT auxiliary energy consumption. It will evaluate the correct formula and return the result or the calculation.
 */
public class Calculation_AUX_PILOT extends AbstractFunctionalZoneCalculationAdapter {

    public  Calculation_AUX_PILOT() {
        // Both evaluate methods read this inherited field when they build their configuration.
        formulaInvokerResultClass = ValueListResult.class;
    }

    /**
     * Evaluate of the result if the functional zone is Class School or a Office
     *
     * @param functionalZone
     * @return the calculated result.
     * @throws CalculationException
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // One type and one argument are added in matching order: the FunctionalZone type and the
        // zone.
        List<Class> classList = new ArrayList<>();
        classList.add(FunctionalZone.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(functionalZone);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaQpilot_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
        // Returns the invoker's result directly; a CalculationException propagates.
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        List<Class> classList = new ArrayList<>();
        classList.add(FunctionalZone.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(functionalZone);

        // The residential FormulaQpilot_m shares its simple name with the imported schoolsoffices
        // class, so it must be written with its full package.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.FormulaQpilot_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }
}
