/*
 * Computes the school-and-office net cooling need per functional part, with the schoolsoffices
 * FormulaQ_cool_net_seci_m and the part as the single formula argument. It evaluates only when the
 * part falls under the exigence from ExigenceService.eLevelEquivalentExigence() and the PEN2017
 * flag is set; otherwise it returns null. The sector-level Calculation_COOL_NET_NEEDS checks only
 * the exigence, so this adapter adds the version gate on top.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQ_cool_net_seci_m;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Calculation_COOL_NET_NEEDS_FP adapter.
 *
 */
public class Calculation_COOL_NET_NEEDS_FP extends AbstractFunctionalPartCalculationAdapter {

    /**
     * Instantiates a new Calculation_COOL_NET_NEEDS_FP adapter.
     */
    public Calculation_COOL_NET_NEEDS_FP() {
        super();
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalPart object) throws CalculationException {

        Result res = null;
        // Both conditions are required. For example, an applicable exigence with the flag off
        // gives null, and so does the flag on with no applicable exigence. Because of
        // short-circuiting, the version flag is not read when the exigence test fails.
        if (object.isExigenceApplicable(ExigenceService.eLevelEquivalentExigence()) && VersionDependantValues.getInstance().isPEN2017()) {
            List<Class> list = new ArrayList<>();
            list.add(FunctionalPart.class);

            List<Object> objects = new ArrayList<>();
            objects.add(object);

            // The literal ValueListResult.class matches the inherited field set in the
            // constructor.
            FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaQ_cool_net_seci_m.class, ValueListResult.class, list, objects, object);

            res = FormulaInvoker.getInstance().evaluate(configuration);
        }
        return res;
    }

}
