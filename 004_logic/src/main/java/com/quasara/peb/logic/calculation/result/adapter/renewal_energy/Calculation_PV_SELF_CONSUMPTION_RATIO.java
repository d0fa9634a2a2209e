/*
 * For school-and-office functional zones, obtains a list-valued result from FormulaFsc_factor_m
 * through the shared FormulaInvoker when isVLNonResidentialNewOrIERFrom2027 is true for the zone.
 * Residential zones are left to the base adapter, since only the school-and-office method is
 * overridden.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFsc_factor_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_PV_SELF_CONSUMPTION_RATIO extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_PV_SELF_CONSUMPTION_RATIO() {
        // The expected result type is fixed once here and is read by every evaluation this
        // instance performs.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone fz) throws CalculationException {
        Result result = null;
        // A false version check leaves result null, so no formula call is made for that zone.
        if (VersionDependantValues.getInstance().isVLNonResidentialNewOrIERFrom2027(fz)) {
            List<Class> parameterTypes = new ArrayList<>();
            parameterTypes.add(FunctionalZone.class);

            List<Object> parameterValues = new ArrayList<>();
            parameterValues.add(fz);

            FormulaInvokerConfiguration conf = new FormulaInvokerConfiguration(FormulaFsc_factor_m.class, formulaInvokerResultClass, parameterTypes, parameterValues, fz);

            result = FormulaInvoker.getInstance().evaluate(conf);
        }
        return result;
    }

}
