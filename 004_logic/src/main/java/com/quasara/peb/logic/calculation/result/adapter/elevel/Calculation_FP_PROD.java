/*
 * Computes a value result for a heat production system by passing the system to the Formulafp
 * formula through the FormulaInvoker singleton. The public evaluate method is the entry point. It
 * accepts only HeatProductionSystem elements, passes them to the inherited evaluate_FUNCTIONALZONE
 * and rejects a null outcome. The two overridden methods, named for the school/office and
 * residential cases, build identical one-argument invoker configurations, so both cases make the
 * same formula call.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

// calcul PROD
public class Calculation_FP_PROD extends AbstractCalculationAdapter<AbstractSystem> {

	/**
	 * Sets the result class before any evaluation, because every invoker configuration built below
	 * reads formulaInvokerResultClass.
	 */
	public Calculation_FP_PROD() {
		super(AbstractSystem.class);
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(AbstractSystem system) throws CalculationException {
		List<Class> parameterTypes = new ArrayList<Class>();
		parameterTypes.add(AbstractSystem.class);

		List<Object> parameterValues = new ArrayList<Object>();
		parameterValues.add(system);

		// The types list and the values list run in parallel: entry 0 declares AbstractSystem and
		// holds the system itself. The system is also passed as the element the configuration is
		// built for.
		FormulaInvokerConfiguration f_iConfiguration = new FormulaInvokerConfiguration(Formulafp.class, formulaInvokerResultClass, parameterTypes, parameterValues, system);
		return FormulaInvoker.getInstance().evaluate(f_iConfiguration);

	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(AbstractSystem system) throws CalculationException {
		List<Class> parameterTypes = new ArrayList<Class>();
		parameterTypes.add(AbstractSystem.class);

		List<Object> parameterValues = new ArrayList<Object>();
		parameterValues.add(system);

		FormulaInvokerConfiguration f_iConfiguration = new FormulaInvokerConfiguration(Formulafp.class, formulaInvokerResultClass, parameterTypes, parameterValues, system);
		return FormulaInvoker.getInstance().evaluate(f_iConfiguration);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		// The check is on HeatProductionSystem, not AbstractSystem. Any other element, and null
		// (instanceof is false for null), goes to the exception branch.
		if (abstractElement instanceof HeatProductionSystem) {
			AbstractSystem abstractSystem = (AbstractSystem) abstractElement;
			result = evaluate_FUNCTIONALZONE(abstractSystem);
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type : AbstractSystem !");
		}

		// A null from the evaluation becomes a CalculationException, so callers never receive null
		// from this method.
		if (result == null) {
			throw new CalculationException("result == null after evaluation");
		}
		return result;
	}
}
