/*
 * Computes the net cooling need of one energetic sector. School and office sectors use the
 * schoolsoffices FormulaQ_cool_net_seci_m. Residential sectors use the residential class of the
 * same name, written fully qualified because the imported simple name already means the
 * school-and-office one. Both branches first ask the sector whether the exigence from
 * ExigenceService.eLevelEquivalentExigence() applies, and return null when it does not. Otherwise
 * they pass the sector as the single formula argument and return the ValueListResult from the
 * shared FormulaInvoker.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQ_cool_net_seci_m;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Calculation_COOL_NET_NEEDS adapter.
 *
 */
public class Calculation_COOL_NET_NEEDS extends AbstractEnergeticSectorCalculationAdapter {

    /**
     * Instantiates a new Calculation_COOL_NET_NEEDS adapter.
     */
    public Calculation_COOL_NET_NEEDS() {
        super();
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector object) throws CalculationException {

        Result res = null;
        // A sector outside that exigence gets null rather than an empty or zero list, so callers
        // must tell "not applicable" apart from a computed value.
        if (object.isExigenceApplicable(ExigenceService.eLevelEquivalentExigence())) {
            List<Class> list = new ArrayList<>();
            list.add(EnergeticSector.class);

            List<Object> objects = new ArrayList<>();
            objects.add(object);

            // The result type is written as a literal here instead of the inherited field; it
            // matches what the constructor stores in formulaInvokerResultClass.
            FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaQ_cool_net_seci_m.class, ValueListResult.class, list, objects, object);

            res = FormulaInvoker.getInstance().evaluate(configuration);
        }
        return res;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector object) throws CalculationException {
        // Same exigence gate as the school-and-office branch; only the formula class differs.
        Result res = null;

        if (object.isExigenceApplicable(ExigenceService.eLevelEquivalentExigence())) {
            List<Class> list = new ArrayList<>();
            list.add(EnergeticSector.class);

            List<Object> objects = new ArrayList<>();
            objects.add(object);

            FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.FormulaQ_cool_net_seci_m.class, ValueListResult.class, list, objects, object);

            res = FormulaInvoker.getInstance().evaluate(configuration);
        }
        return res;
    }

}
