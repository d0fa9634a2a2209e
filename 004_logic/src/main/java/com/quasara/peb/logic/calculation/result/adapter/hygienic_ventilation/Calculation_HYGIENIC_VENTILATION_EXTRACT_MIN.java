/*
 * Computes a minimum required extract value per VentilationSystem with
 * FormulaV_req_extr_rmr_mzonez, on the residential route only. School/office, industrial and other
 * return null, and common areas follow the system's isResidential flag. Unlike the measured and
 * new zone adapters, the formula here takes the VentilationSystem itself as its argument, and the
 * result is tagged with the system.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_req_extr_rmr_mzonez;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVentilationZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_MIN
		extends AbstractVentilationZoneCalculationAdapter {

	public Calculation_HYGIENIC_VENTILATION_EXTRACT_MIN() {
		// this is the default behavior of the adapter
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(VentilationSystem system)
			throws CalculationException {
		// Null means no value; industrial, other and non-residential common areas all resolve to
		// this.
		return null;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(VentilationSystem system) throws CalculationException {
		Result result = null;
			List<Class> classList = new ArrayList<>();
			// The argument type VentilationSystem must match the object added below, position by
			// position.
			classList.add(VentilationSystem.class);
			List<Object> objectList = new ArrayList<>();
			objectList.add(system);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaV_req_extr_rmr_mzonez.class, formulaInvokerResultClass, classList, objectList, system);

			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			// setObject is called on the returned result directly, so evaluate must yield a
			// non-null result on this path.
			result.setObject(system);
		return result;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(VentilationSystem system) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(system);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(VentilationSystem system) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(system);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(VentilationSystem system) throws CalculationException {
		// Only isResidential is checked here, while the flow-location adapters also accept
		// isPERPEN.
		if (system.isResidential()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(system);
		} else {
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(system);
		}
	}


}
