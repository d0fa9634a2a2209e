package com.quasara.peb.logic.calculation.result.adapter.elevel.auxi;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWpumps_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for the circulation pumps auxiliary energy consumption. It will evaluate the correct formula and return the result or the calculation.
 */
public class Calculation_AUX_CIRC extends AbstractFunctionalZoneCalculationAdapter {
    /**
     * Every formula this adapter runs is asked for a ValueListResult; the helper below passes this
     * field straight into the invoker configuration.
     */
    public Calculation_AUX_CIRC() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    /**
     * Evaluate of the result if the functional zone is one of Class School / Office.
     *
     * @param functionalZone
     * @return the calculated result or null if the version is PER2017.
     * @throws CalculationException
     */
    private Result evaluateFunctionalZone_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICES(FunctionalZone functionalZone) throws CalculationException, NoCalculationApplicableException {
        // Shared by the school and office overrides, so a change here applies to both zone
        // classes. Under PER2017 no formula is invoked and null is returned.
        Result result = null;
        if (!VersionDependantValues.getInstance().isPER2017()) {
            // The type list and the argument list are paired by position: index 0 declares
            // FunctionalZone for the zone at index 0. An added argument needs an entry in both
            // lists at the same index.
            List<Class> classList = new ArrayList<>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(functionalZone);
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWpumps_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }


    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL(FunctionalZone functionalZone) throws CalculationException, NoCalculationApplicableException {
        return this.evaluateFunctionalZone_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICES(functionalZone);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OFFICE(FunctionalZone functionalZone) throws CalculationException, NoCalculationApplicableException {
        return this.evaluateFunctionalZone_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICES(functionalZone);
    }
}
