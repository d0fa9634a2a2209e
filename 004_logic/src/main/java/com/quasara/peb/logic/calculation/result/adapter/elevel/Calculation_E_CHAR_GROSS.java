/*
 * Computes a gross value for a functional zone, but only when functionalZone.isVL() is true;
 * otherwise no formula runs and the result is null. Schools and offices use schoolsoffices
 * FormulaEcharGross. Residential zones use the residential class of the same simple name. Each
 * passes the zone as the only formula argument and expects a ValueResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEcharGross;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_CHAR_GROSS extends AbstractFunctionalZoneCalculationAdapter {

    /**
     * Constructor.
     */
    public Calculation_E_CHAR_GROSS() {
        // Both overrides pass this field as the result class.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(final FunctionalZone functionalZone)
            throws CalculationException {
    	Result result = null;
        // When isVL() is false the method returns null without calling the invoker, and callers
        // must handle that null.
        if (functionalZone.isVL()) {
	        final List<Class> classList = new ArrayList<>();
	        classList.add(FunctionalZone.class);
	        final List<Object> objectList = new ArrayList<>();
	        objectList.add(functionalZone);
	        final FormulaInvokerConfiguration formulaInvokerConfiguration =
	                   new FormulaInvokerConfiguration(FormulaEcharGross.class, formulaInvokerResultClass, classList, objectList,
	                           functionalZone);
	        // result is assigned only inside this branch, so null is the only other possible
	        // return.
	        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final FunctionalZone functionalZone)
            throws CalculationException {
    	Result result = null;
        // This is the same isVL() gate as the school path, so a zone failing it yields null here
        // too.
        if (functionalZone.isVL()) {
	        final List<Class> classList = new ArrayList<>();
	        classList.add(FunctionalZone.class);
	        final List<Object> objectList = new ArrayList<>();
	        objectList.add(functionalZone);
	        final FormulaInvokerConfiguration formulaInvokerConfiguration =
	                   new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.FormulaEcharGross.class, formulaInvokerResultClass, classList, objectList,
	                           functionalZone);
	        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

}
