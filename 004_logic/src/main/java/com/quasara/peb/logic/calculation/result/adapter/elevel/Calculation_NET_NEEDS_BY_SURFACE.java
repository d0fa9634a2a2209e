/*
 * Computes net needs per surface for functional zones flagged VL by invoking
 * FormulaQnet_by_surface with the zone as its only argument. Residential and school-and-office
 * zones share one implementation, and any zone whose isVL() is false gets a null result.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaQnet_by_surface;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_NET_NEEDS_BY_SURFACE extends AbstractFunctionalZoneCalculationAdapter {

    /**
     * Single-value result type, fixed for every call of both override paths.
     */
    public Calculation_NET_NEEDS_BY_SURFACE() {
        formulaInvokerResultClass = ValueResult.class;
    }

    /**
     * Only evaluated for VL functional zones.
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
    	// Stays null unless the VL check passes.
    	Result result = null;
    	// Only VL zones reach the formula; the restriction in the Javadoc is enforced by this
    	// test.
    	if(functionalZone.isVL()) {
    		List<Class> classList = new ArrayList<>();
    		classList.add(FunctionalZone.class);
    		
    		List<Object> objectList = new ArrayList<>();
    		objectList.add(functionalZone);
    		
    		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
    				FormulaQnet_by_surface.class, 
    				formulaInvokerResultClass, 
    				classList, 
    				objectList,
    				functionalZone);
    		
    		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    	}
        return result;
    }

    /* (non-Javadoc)
     * @see com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter#evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(com.quasara.peb.model.core.FunctionalZone)
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // School-and-office zones pass through the same VL filter, so a non-VL office zone also
        // returns null.
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(functionalZone);
    }

}
