/*
 * Computes a list-valued water result with FormulaEp_water_m for functional zones, via the
 * FormulaInvoker singleton. The residential hook builds the configuration with no gating
 * condition. The non-residential hook forwards to it, so both hooks reach the invoker on every
 * call, and any CalculationException from the invoker propagates to the caller.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEp_water_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_PRIMARY_NEEDS extends AbstractFunctionalZoneCalculationAdapter
{
	public Calculation_WATER_PRIMARY_NEEDS()
	{
		// ValueListResult rather than ValueResult, so the invoker is asked for a list of values,
		// not a single one.
		this.formulaInvokerResultClass = ValueListResult.class;
	}
	
    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(final FunctionalZone zone) throws CalculationException {
        return this.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(zone);
    }
	
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final FunctionalZone zone) throws CalculationException {
        final List<Class> contextObjectsClasses = new ArrayList<Class>();
        contextObjectsClasses.add(FunctionalZone.class);

        final List<Object> contextObjects = new ArrayList<Object>();
        contextObjects.add(zone);

        final FormulaInvokerConfiguration config = new FormulaInvokerConfiguration(FormulaEp_water_m.class,
                this.formulaInvokerResultClass, contextObjectsClasses, contextObjects, zone);

        // Returned directly: unlike the gated adapters in this package, this method has no null
        // fallback of its own.
        return FormulaInvoker.getInstance().evaluate(config);
    }
}
