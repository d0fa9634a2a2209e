/*
 * Computes a measured extract value for the ventilation zone of a residential VentilationSystem
 * with FormulaV_meas_mech_extr_rm. It does so only when
 * AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019 holds for the system; otherwise the
 * result stays null. Only the residential hook is overridden here, so the other zone classes keep
 * the inherited behaviour.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_meas_mech_extr_rm;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVentilationZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_MEASURED
		extends AbstractVentilationZoneCalculationAdapter {

	public Calculation_HYGIENIC_VENTILATION_EXTRACT_MEASURED() {
		// this is the default behavior of the adapter
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(VentilationSystem ventilationSystem)
			throws CalculationException {
		Result result = null;
		
		// The gate is evaluated on the system; when it is false nothing is computed and null is
		// returned.
		if (AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(ventilationSystem)) {
			List<Class> classList = new ArrayList<>();
			classList.add(VentilationZone.class);
			List<Object> objectList = new ArrayList<>();
			// The formula takes the zone, not the system, and the result is tagged with that same
			// zone.
			VentilationZone ventilationZone = ventilationSystem.getVentilationZone();
			objectList.add(ventilationZone);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaV_meas_mech_extr_rm.class, formulaInvokerResultClass, classList, objectList, ventilationZone);

			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			result.setObject(ventilationZone);
		}
		
		return result;
	}

}
