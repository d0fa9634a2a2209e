/*
 * Evaluates FormulaQheat_net_by_surface_m for a residential functional zone and returns the
 * invoker's ValueListResult unchanged, without reducing it to one value. Zones for which isRW() is
 * false get null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaQheat_net_by_surface_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_BNE_BY_ACH extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_HEAT_BNE_BY_ACH() {
        // The evaluate method below reads this field as the result class it requests from the
        // invoker, so the formula's output is kept as a list.
        this.formulaInvokerResultClass = ValueListResult.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        Result result = null;
        // This check gates the whole computation, and no fallback value is produced when it fails.
        if (functionalZone.isRW()) {
            List<Class> objectList = new ArrayList<Class>();
            objectList.add(FunctionalZone.class);

            List<Object> objects = new ArrayList<Object>();
            objects.add(functionalZone);
            FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaQheat_net_by_surface_m.class, formulaInvokerResultClass, objectList, objects, functionalZone);
            // The functional zone is both the single formula argument and the configuration's
            // context object.
            result = FormulaInvoker.getInstance().evaluate(invokerConfiguration);
        }
        return result;
    }
}
