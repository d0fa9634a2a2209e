/*
 * Evaluates FormulaV_extract_with_transfer_and_recycle on a ventilation system's zone through
 * FormulaInvoker. Only the residential hook is overridden here. The other functional-zone classes
 * keep whatever AbstractVentilationZoneCalculationAdapter provides.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_extract_with_transfer_and_recycle;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVentilationZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_EXTRACT__INCL_RECYC_TRANSF_NON_RESIDENTIAL extends AbstractVentilationZoneCalculationAdapter {

	/**
	 * Fixes ValueResult as the result type handed to the invoker by the configuration below.
	 */
	public Calculation_HYGIENIC_VENTILATION_EXTRACT__INCL_RECYC_TRANSF_NON_RESIDENTIAL() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}


	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(VentilationSystem system) throws CalculationException {
		Result result = null;

		List<Class> parametersType = new ArrayList<Class>();
		// The formula takes the VentilationZone rather than the system, so the declared type is
		// VentilationZone.class and the value is the system's zone; the system itself goes in as
		// the configuration's last argument.
		parametersType.add(VentilationZone.class);
		List<Object> parametersValue = new ArrayList<Object>();
		parametersValue.add(system.getVentilationZone());
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaV_extract_with_transfer_and_recycle.class, this.formulaInvokerResultClass, parametersType, parametersValue, system);
		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		// The result is returned exactly as the invoker produced it; unlike the per-space
		// adapters, no setObject call is made here.
		return result;
	}

}
