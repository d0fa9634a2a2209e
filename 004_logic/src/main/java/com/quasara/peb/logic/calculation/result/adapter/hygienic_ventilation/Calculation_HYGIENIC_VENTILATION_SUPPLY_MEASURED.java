/*
 * Computes a measured supply value for a ventilation system's zone with
 * FormulaV_meas_mech_supply_rm. This happens only for the residential class and only when the
 * measured-debits check in AbstractElementUtil accepts the system. Otherwise null is returned
 * without invoking the formula.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_meas_mech_supply_rm;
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

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_MEASURED extends AbstractVentilationZoneCalculationAdapter {

	public Calculation_HYGIENIC_VENTILATION_SUPPLY_MEASURED() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(VentilationSystem system) throws CalculationException {
		Result result = null;

		// When this check fails, result stays null and is returned as is.
		if (AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(system)) {
			List<Class> parametersType = new ArrayList<Class>();
			parametersType.add(VentilationZone.class);
			List<Object> parametersValue = new ArrayList<Object>();
			// The zone is held in a local because it serves three roles: formula argument, the
			// configuration's final argument (where the other zone adapters pass the system), and
			// the object set on the result.
			VentilationZone ventilationZone = system.getVentilationZone();
			parametersValue.add(ventilationZone);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_meas_mech_supply_rm.class,
					this.formulaInvokerResultClass, parametersType, parametersValue, ventilationZone);
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			// Records the zone, not the system, on the result.
			result.setObject(ventilationZone);
		}
		return result;
	}
}
