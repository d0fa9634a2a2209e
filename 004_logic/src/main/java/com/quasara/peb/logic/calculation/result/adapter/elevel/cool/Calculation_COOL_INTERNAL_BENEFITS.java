/*
 * Computes the cooling internal-benefits result of one energetic sector and picks the formula by
 * zone class: FormulaQi_cool_seci_m for school and office, FormulaQi_seci_m for residential. Both
 * branches build the same one-argument configuration and ask the shared FormulaInvoker for a
 * ValueListResult. The school-and-office branch runs only when the PEN2017 flag is off. When the
 * flag is on, that branch returns null, and Calculation_COOL_INTERNAL_BENEFITS_FP, which tests the
 * opposite condition, evaluates the formula per functional part instead.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.residential.FormulaQi_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQi_cool_seci_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Calculation_COOL_INTERNAL_BENEFITS adapter.
 *
 */
public class Calculation_COOL_INTERNAL_BENEFITS extends AbstractEnergeticSectorCalculationAdapter {

    /**
     * Instantiates a new Calculation_COOL_INTERNAL_BENEFITS adapter.
     */
    public Calculation_COOL_INTERNAL_BENEFITS() {
        super();
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector object) throws CalculationException {

        // Stays null whenever PEN2017 is set, so callers get no sector value for school and office
        // zones in that mode.
        Result res = null;
        if (!VersionDependantValues.getInstance().isPEN2017()) {
            List<Class> list = new ArrayList<Class>();
            list.add(EnergeticSector.class);

            List<Object> objects = new ArrayList<Object>();
            objects.add(object);

            FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaQi_cool_seci_m.class, formulaInvokerResultClass, list, objects, object);

            res = FormulaInvoker.getInstance().evaluate(configuration);
        }
        return res;
    }

    /**
     * Residential sectors are evaluated with no version check, unlike the school-and-office branch
     * above.
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector object) throws CalculationException {

        List<Class> list = new ArrayList<>();
        list.add(EnergeticSector.class);

        List<Object> objects = new ArrayList<>();
        objects.add(object);

        FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaQi_seci_m.class, formulaInvokerResultClass, list, objects, object);

        return FormulaInvoker.getInstance().evaluate(configuration);
    }

}
