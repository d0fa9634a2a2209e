/*
 * Evaluates FormulaV_supply_rmr for a flow location, with the location as the only formula
 * argument, but only on residential paths. School-and-office returns null, and industrial and
 * other classes delegate to it, so they yield null too. Common areas are evaluated as residential
 * when the location is residential or isPERPEN. Shared systems always take the residential path.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_supply_rmr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFlowLocationCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION extends AbstractFlowLocationCalculationAdapter {

	public Calculation_HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FlowLocation element) throws CalculationException {
		// Null for this class and, through delegation, for industrial and other classes; no
		// formula is invoked.
		return null;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FlowLocation element) throws CalculationException {
		Result result = null;

		// Parallel lists: FlowLocation.class at index 0 describes the location at index 0.
		List<Class> parametersType = new ArrayList<>();
		parametersType.add(FlowLocation.class);
		List<Object> parametersValue = new ArrayList<>();
		parametersValue.add(element);
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_supply_rmr.class,
				this.formulaInvokerResultClass, parametersType, parametersValue, element);
		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

		// Records the flow location on the result.
		result.setObject(element);
		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(FlowLocation element) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(FlowLocation element) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(FlowLocation element) throws CalculationException {
		// Either flag is enough; a common area with neither falls through to the school-and-office
		// hook and gets null.
		if (element.isResidential() || element.isPERPEN()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(element);
		}

		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
	}

	@Override
	protected Result evaluate_SHARED_SYSTEM(FlowLocation element) throws CalculationException, NoCalculationApplicableException {
		// Shared systems skip the residential check and always run the formula.
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(element);
	}
}
