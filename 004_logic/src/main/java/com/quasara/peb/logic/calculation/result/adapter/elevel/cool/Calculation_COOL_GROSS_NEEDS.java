/*
 * Computes the gross cooling need of one school or office energetic sector. It hands
 * FormulaQ_cool_gross_seci_m to the shared FormulaInvoker and returns the ValueListResult it gets
 * back. Only the school-and-office branch is overridden here, so other zone classes fall to the
 * parent adapter.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQ_cool_gross_seci_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Calculation_COOL_GROSS_NEEDS adapter.
 *
 */
public class Calculation_COOL_GROSS_NEEDS extends AbstractEnergeticSectorCalculationAdapter {

    /**
     * Instantiates a new Calculation_COOL_GROSS_NEEDS adapter.
     */
    public Calculation_COOL_GROSS_NEEDS() {
        super();
        // Sets the inherited result type so the invoker is asked for a ValueListResult rather than
        // a single ValueResult.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector object) throws CalculationException {

        // The type list and the object list are built in step, so index 0 of each describes the
        // same argument: this sector, declared as EnergeticSector.
        List<Class> list = new ArrayList<>();
        list.add(EnergeticSector.class);

        List<Object> objects = new ArrayList<>();
        objects.add(object);

        // The sector appears twice, once inside the argument list and once as the configuration's
        // final parameter.
        FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaQ_cool_gross_seci_m.class, formulaInvokerResultClass, list, objects,object);

        return FormulaInvoker.getInstance().evaluate(configuration);
    }

}
