/*
 * Wraps one formula evaluation for a single cold production system. The school-and-office hook
 * builds a one-entry signature and argument list, packs them with FormulaNgen_cool and the
 * expected ValueResult type into a FormulaInvokerConfiguration, and returns whatever the shared
 * FormulaInvoker singleton produces.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractColdProductionSystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaNgen_cool;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_COOL_REND_PROD extends AbstractColdProductionSystemCalculationAdapter {

	/**
	 * The constructor fixes the result type once, so every call of the hook below asks the invoker
	 * for a ValueResult.
	 */
	public Calculation_COOL_REND_PROD() {

		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ColdProductionSystem coldProductionSystem) throws CalculationException {

		// create lists for method signature and parameters
		// the number and order must be exactly identical
		List<Class> formulaParameterClasses = new ArrayList<Class>();
		// The only signature entry is ColdProductionSystem, so FormulaNgen_cool is addressed with
		// exactly one parameter of that type; the same system object also goes in as the
		// configuration's last argument.
		formulaParameterClasses.add(ColdProductionSystem.class);
		List<Object> formulaParameters = new ArrayList<Object>();
		formulaParameters.add(coldProductionSystem);

		// create configuration for formula invoker
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration( 
				FormulaNgen_cool.class, 
				this.formulaInvokerResultClass,
				formulaParameterClasses,
				formulaParameters,
				coldProductionSystem);

		// invoke calculation
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
