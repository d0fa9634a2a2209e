/*
 * Computes a single-value net cooling need by surface for a school or office functional zone. It
 * invokes FormulaQcool_net_kWh_bySurface with the zone as the only argument. Unlike the
 * list-valued need adapters, it asks for a ValueResult. It has no exigence or version gate, so
 * every school-and-office zone reaches the formula.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQcool_net_kWh_bySurface;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates directly at functional-zone level, handing the zone itself to the formula, so no
 * delegate adapter is set.
 */
public class Calculation_COOL_NET_NEEDS_FZ_KWH_BY_SURFACE extends AbstractFunctionalZoneCalculationAdapter {

    /**
     * Instantiates a new Calculation_COOL_NET_NEEDS_FZ_KWH_BY_SURFACE adapter.
     */
    public Calculation_COOL_NET_NEEDS_FZ_KWH_BY_SURFACE() {
        super();
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone object) throws CalculationException {
        List<Class> list = new ArrayList<>();
        list.add(FunctionalZone.class);

        List<Object> objects = new ArrayList<>();
        objects.add(object);

        FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaQcool_net_kWh_bySurface.class, ValueResult.class, list, objects,object);

        return FormulaInvoker.getInstance().evaluate(configuration);
    }


}
