/*
 * Evaluates the FormulaLrmr formula for a single space of a school-and-office zone and returns the
 * invoker's ValueResult unchanged.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.light;

import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaLrmr;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_LIGHT_AUXILIAR_R extends AbstractSpaceCalculationAdapter {

	public Calculation_LIGHT_AUXILIAR_R() {
		// Fixed once in the constructor because this adapter always expects a single value,
		// whatever the calculation version.
		formulaInvokerResultClass = ValueResult.class;
	}

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {
		Result result = null;

		// Class and object lists stay index-aligned: the space is the formula's only argument and
		// also the configuration's last argument.
		List<Class> classList = new ArrayList<>();
		classList.add(Space.class);

		List<Object> objectList = new ArrayList<>();
		objectList.add(space);

		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaLrmr.class, formulaInvokerResultClass, classList, objectList, space);

        // A CalculationException from the invoker reaches the caller unchanged.
        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

        return result;
	}
}
