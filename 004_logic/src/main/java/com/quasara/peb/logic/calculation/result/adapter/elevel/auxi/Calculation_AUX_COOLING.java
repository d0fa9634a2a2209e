package com.quasara.peb.logic.calculation.result.adapter.elevel.auxi;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWaux_cool_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWaux_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for the COOLING auxiliary energy consumption. It will evaluate the correct formula and return the result or the calculation.
 */
public class Calculation_AUX_COOLING extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_AUX_COOLING() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    /**
     * Evaluate of the result if the functional zone is Class School or a Office and the version is V2 or later.
     *
     * @param functionalZone
     * @return the calculated result or null if no calculation is applicable.
     * @throws CalculationException
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        Result result = null;

        // Versions before V2 invoke nothing, and the method returns null.
        if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
            // The type list and the argument list are paired by position.
            List<Class> classList = new ArrayList<>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(functionalZone);

            // PEN2017 gets the dedicated cooling formula. Every other version from V2 on falls
            // back to FormulaWaux_m, so a new version that needs the cooling formula must be added
            // to this test.
            Class clazz;
            if (VersionDependantValues.getInstance().isPEN2017()) {
                clazz = FormulaWaux_cool_m.class;
            } else {
                clazz = FormulaWaux_m.class;
            }

            // The zone goes in the argument list and also as the last parameter.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(clazz, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        return result;
    }
}
