/*
 * Runs FormulaV_meas_mech_extr_rm for a residential Space with no gate, unlike the measured space
 * adapter, which checks the zone's first ventilation system before invoking the same formula.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_meas_mech_extr_rm;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_MECH_SPACE extends AbstractSpaceCalculationAdapter {
	
	public Calculation_HYGIENIC_VENTILATION_EXTRACT_MECH_SPACE() {
		// this is the default behavior of the adapter
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
		Result result = null;

		// Single argument of type Space; the space is also passed as the configuration's last
		// argument.
		List<Class> classList = new ArrayList<>();
		classList.add(Space.class);
		List<Object> objectList = new ArrayList<>();
		objectList.add(space);
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaV_meas_mech_extr_rm.class, formulaInvokerResultClass, classList, objectList, space);

		// The invoker's result is returned as is, without setObject, so unlike the other space
		// adapters it is not tagged with the space.
		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

		return result;
	}

}
