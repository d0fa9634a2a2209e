/*
 * For school-and-office functional zones, obtains a list-valued result from FormulaDeltaWsc_m
 * through the shared FormulaInvoker. This happens only when isVLNonResidentialNewOrIERFrom2027
 * holds for the zone. Residential zones fall back to the base adapter because no residential
 * method is overridden.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaDeltaWsc_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_PV_SELF_CONSUMPTION_INCREASE_BY_STORAGE extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_PV_SELF_CONSUMPTION_INCREASE_BY_STORAGE() {
        // The invoker receives this as the expected result type; it must agree with what
        // FormulaDeltaWsc_m produces for the evaluation to return a usable result.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone fz) throws CalculationException {
        Result result = null;
        // Zones failing this version check skip the invoker entirely and yield null.
        if (VersionDependantValues.getInstance().isVLNonResidentialNewOrIERFrom2027(fz)) {
            List<Class> parameterTypes = new ArrayList<>();
            parameterTypes.add(FunctionalZone.class);

            List<Object> parameterValues = new ArrayList<>();
            parameterValues.add(fz);

            FormulaInvokerConfiguration conf = new FormulaInvokerConfiguration(FormulaDeltaWsc_m.class, formulaInvokerResultClass, parameterTypes, parameterValues, fz);

            result = FormulaInvoker.getInstance().evaluate(conf);
        }
        return result;
    }

}
