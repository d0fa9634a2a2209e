/*
 * Produces a ValueResult for one space by passing it to the FormulaV_transfer formula through the
 * FormulaInvoker instance. The base adapter dispatches on functional-zone class. Only the
 * residential branch runs the formula, and it attaches the space to the result it returns. The
 * school-and-office, industrial and other branches all return null. Common areas are routed to the
 * residential branch or the null branch according to the space's residential flag.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_transfer;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_TRANSFER_SPACE extends
	AbstractSpaceCalculationAdapter {

    public Calculation_HYGIENIC_VENTILATION_TRANSFER_SPACE() {
	// Fixes the result type that the invoker is asked to build for every zone class.
	formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(
	    Space space) throws CalculationException {
	return null;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space)
	    throws CalculationException {
	Result result = null;

	// The parameter types and argument values are kept as parallel lists, so Space.class pairs
	// with the space at the same index. Change both lists together.
	List<Class> classList = new ArrayList<Class>();
	classList.add(Space.class);
	List<Object> objectList = new ArrayList<Object>();
	objectList.add(space);

	FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
		FormulaV_transfer.class, formulaInvokerResultClass, classList,
		objectList, space);
	result = FormulaInvoker.getInstance().evaluate(
		formulaInvokerConfiguration);

	result.setObject(space);

	return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Space space)
	    throws CalculationException {
	return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Space space)
	    throws CalculationException {
	return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Space space)
	    throws CalculationException {
	// A non-residential common area falls through to the null branch, the same as an office.
	if (space.isResidential()) {
	    return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
	} else {
	    return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
	}
    }

}
