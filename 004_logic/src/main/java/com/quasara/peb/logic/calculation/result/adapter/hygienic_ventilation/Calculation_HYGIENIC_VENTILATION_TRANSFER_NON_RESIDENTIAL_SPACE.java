/*
 * Produces a ValueResult for one space by passing that space to the
 * FormulaV_transfer_non_residential_space formula through the shared FormulaInvoker instance. The
 * base adapter picks one evaluate method per functional-zone class. Only the residential method
 * runs the formula, and it attaches the space to the result. School-and-office returns null, and
 * industrial and other reuse that null path. Common areas choose between the residential path and
 * the null path by asking the space whether it is residential.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_transfer_non_residential_space;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_TRANSFER_NON_RESIDENTIAL_SPACE
	extends AbstractSpaceCalculationAdapter {

    public Calculation_HYGIENIC_VENTILATION_TRANSFER_NON_RESIDENTIAL_SPACE() {
	// Set in the constructor, before any evaluation, so every invocation asks the invoker for a
	// ValueResult.
	formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(
	    Space space) throws CalculationException {
	// A null here means no result for this zone class, and industrial and other zones end up here
	// too.
	return null;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space)
	    throws CalculationException {
	Result result = null;

	// The type list and the argument list are filled in step with one entry each, so Space.class
	// at index 0 matches the space at index 0. A new formula argument must go into both lists at
	// the same position.
	List<Class> classList = new ArrayList<Class>();
	classList.add(Space.class);
	List<Object> objectList = new ArrayList<Object>();
	objectList.add(space);

	FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
		FormulaV_transfer_non_residential_space.class,
		formulaInvokerResultClass, classList, objectList, space);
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
	// A common area follows the space's own residential flag, so a residential common area is
	// computed like a residential space.
	if (space.isResidential()) {
	    return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
	} else {
	    return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
	}
    }
}
