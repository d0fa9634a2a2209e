/*
 * Computes the effective heat capacity for schools and offices from the functional part that owns
 * a thermal capacity, using FormulaCseci through the shared FormulaInvoker. It runs only when
 * isPEN2017 holds and otherwise returns the null it starts with. Unlike
 * Calculation_HEAT_CAPACITY_EFFECTIVE_SO, which passes the energetic sector to the same formula
 * class, this adapter passes the functional part itself. The capacity is the last configuration
 * argument.
 */
package com.quasara.peb.logic.calculation.result.adapter.general;

import com.quasara.peb.logic.calculation.result.adapter.AbstractThermalCapacityCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaCseci;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapteur.
 */
public class Calculation_HEAT_CAPACITY_EFFECTIVE_FP extends AbstractThermalCapacityCalculationAdapter {

	/**
	 * Create an instance of this adapter.
	 */
	public Calculation_HEAT_CAPACITY_EFFECTIVE_FP() {
		// The expected single-value result type must be set before the hook builds its
		// configuration.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * Only the school and office zone class is handled by this adapter.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(final ThermalCapacity parameter)
			throws CalculationException		{
		
		// The result starts as null and stays null unless the version check below passes.
		Result result = null;
		
		// Outside that version the method skips the formula and returns null without touching the
		// parameter.
		if (VersionDependantValues.getInstance().isPEN2017()) {
			// Classes of parameters passed to the formula.
			final List<Class> classList = new ArrayList<>();
			// The formula is declared to take a FunctionalPart here, so the value at index 0 must
			// be a part.
			classList.add(FunctionalPart.class);
	
			// Values of the parameters.
			final List<Object> objectList = new ArrayList<>();
			// The part is read from the capacity without a null check, so a null parameter throws
			// here.
			objectList.add(parameter.getFunctionalPart());
	
			// The corresponding formulas Invoker parameter.
			final FormulaInvokerConfiguration formulaInvokerConfiguration =
					new FormulaInvokerConfiguration(FormulaCseci.class, this.formulaInvokerResultClass, classList,
							objectList, parameter);
	
			// Call the generic formulas Invoker.
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		
		// A single return point gives either the invoker's result or null.
		return result;
	}

}
