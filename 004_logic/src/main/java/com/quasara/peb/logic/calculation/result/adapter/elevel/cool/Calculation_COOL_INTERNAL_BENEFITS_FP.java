/*
 * Computes the school-and-office cooling internal benefits per functional part rather than per
 * energetic sector, using the same FormulaQi_cool_seci_m formula with a FunctionalPart argument.
 * It is the counterpart of Calculation_COOL_INTERNAL_BENEFITS. It runs only when the PEN2017 flag
 * is set, which is exactly when the sector adapter returns null. For any one flag value, only one
 * of the two levels invokes the formula.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQi_cool_seci_m;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Calculation_COOL_INTERNAL_BENEFITS_FP adapter.
 *
 */
public class Calculation_COOL_INTERNAL_BENEFITS_FP extends AbstractFunctionalPartCalculationAdapter {

    /**
     * Instantiates a new Calculation_COOL_INTERNAL_BENEFITS_FP adapter.
     */
    public Calculation_COOL_INTERNAL_BENEFITS_FP() {
        super();
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalPart object) throws CalculationException {

        // Stays null when the flag is off, leaving the sector-level adapter to invoke the formula.
        Result res = null;
        if (VersionDependantValues.getInstance().isPEN2017()) {
            List<Class> list = new ArrayList<>();
            // The declared type becomes FunctionalPart here, matching the object placed at the
            // same index of the argument list.
            list.add(FunctionalPart.class);

            List<Object> objects = new ArrayList<>();
            objects.add(object);

            FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaQi_cool_seci_m.class, formulaInvokerResultClass, list, objects, object);

            res = FormulaInvoker.getInstance().evaluate(configuration);
        }
        return res;
    }

}
