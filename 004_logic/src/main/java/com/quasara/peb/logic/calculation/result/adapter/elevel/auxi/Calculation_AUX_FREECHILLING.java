package com.quasara.peb.logic.calculation.result.adapter.elevel.auxi;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWaux_free_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for the free-chilling auxiliary energy consumption. It will evaluate the correct formula and return the result or the calculation.
 */
public class Calculation_AUX_FREECHILLING extends AbstractFunctionalZoneCalculationAdapter {

    /**
     * Result class handed to the invoker for this adapter's formula.
     */
    public Calculation_AUX_FREECHILLING() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    /**
     * Evaluate of the result if the functional zone is Class School or a Office
     *
     * @param functionalZone
     * @return the calculated result or null if no calculation is applicable.
     * @throws CalculationException
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // Stays null unless the current version is V2 or later. Only the school and office zone
        // class is handled in this class.
        Result result = null;

        if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
            // The type list and the argument list are paired by index, so both must change
            // together.
            List<Class> classList = new ArrayList<>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(functionalZone);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWaux_free_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        return result;
    }

}
