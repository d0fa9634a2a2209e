/*
 * Produces a single-value ratio result for a functional zone by handing
 * FormulaRatioTransGrossSurface to the FormulaInvoker singleton, gated on isVL(). The residential
 * hook does the work and the school-and-office hook forwards to it. Any change to the gate or to
 * the formula therefore applies to both zone classes.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaRatioTransGrossSurface;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_TRANSPARENT_GROSS_AREA_RATIO_FZ extends AbstractFunctionalZoneCalculationAdapter {
	
	public Calculation_TRANSPARENT_GROSS_AREA_RATIO_FZ() {
		this.formulaInvokerResultClass = ValueResult.class;
	}
	
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone zone) throws CalculationException {
		Result result = null;
    	if(zone.isVL()){
            // The class list and the object list are filled in the same order, so position 0 of
            // each pairs FunctionalZone.class with the zone being evaluated.
            List<Class> contextObjectsClasses = new ArrayList<Class>();
            contextObjectsClasses.add(FunctionalZone.class);
            List<Object> contextObjects = new ArrayList<Object>();
            contextObjects.add(zone);
    	    FormulaInvokerConfiguration config = new FormulaInvokerConfiguration(FormulaRatioTransGrossSurface.class,
                    this.formulaInvokerResultClass, contextObjectsClasses, contextObjects, zone);
    	    result = FormulaInvoker.getInstance().evaluate(config);		
		}
		// Null when isVL() is false; an exception from the invoker is not caught here and reaches
		// the caller.
		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone zone) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(zone);
	}

}
