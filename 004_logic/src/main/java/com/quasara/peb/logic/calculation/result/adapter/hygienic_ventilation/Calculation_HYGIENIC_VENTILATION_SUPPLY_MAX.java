/*
 * Computes a per-volume value with FormulaV_max_req_supply_rmr via FormulaInvoker, for the
 * residential functional-zone class only. The other classes keep the
 * AbstractVolumeCalculationAdapter behaviour. The volume is both the sole formula argument and the
 * object recorded on the result.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_max_req_supply_rmr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVolumeCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_MAX extends AbstractVolumeCalculationAdapter {

	/**
	 * Sets ValueResult as the result type the invoker is asked for.
	 */
	public Calculation_HYGIENIC_VENTILATION_SUPPLY_MAX() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Volume element) throws CalculationException {
		Result result = null;

		// Types and values are filled in the same order, so Volume.class pairs with the volume.
		List<Class> parametersType = new ArrayList<Class>();
		parametersType.add(Volume.class);
		List<Object> parametersValue = new ArrayList<Object>();
		parametersValue.add(element);
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_max_req_supply_rmr.class,
				this.formulaInvokerResultClass, parametersType, parametersValue, element);
		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		// Attaches the volume to the evaluated result.
		result.setObject(element);

		return result;
	}
}
