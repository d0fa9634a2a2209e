/*
 * Computes a measured extract value for one residential Space with FormulaV_meas_mech_extr_rm.
 * Before that, isWithMeasuredDebitsForRbcBefore2019 is checked on the first ventilation system of
 * the space's zone. The gate reads the system, but the formula and the result tag use the space,
 * so each space in a zone gets the same check result.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_meas_mech_extr_rm;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE extends AbstractSpaceCalculationAdapter {
	
	public Calculation_HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE() {
		// this is the default behavior of the adapter
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
		// Only the first ventilation system of the space's zone decides whether a value is
		// computed; a zone without a system yields no result.
		Result result = null;

		// TODO should be cleaner
		if (space.getVentilationZone().getVentilationSystems().isEmpty()) {
			// Returning early avoids get(0) on an empty list, which would throw
			// IndexOutOfBoundsException.
			return result;
		}
		VentilationSystem ventilationSystem = space.getVentilationZone().getVentilationSystems().get(0);
		
		if (AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(ventilationSystem)) {
			List<Class> classList = new ArrayList<>();
			// One argument typed Space, matching the single space in objectList; the zone-level
			// measured adapter runs the same formula class with a VentilationZone argument
			// instead.
			classList.add(Space.class);
			List<Object> objectList = new ArrayList<>();
			objectList.add(space);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaV_meas_mech_extr_rm.class, formulaInvokerResultClass, classList, objectList, space);

			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			// Attaches the space to the result; this expects evaluate to return a non-null result.
			result.setObject(space);
		}

		return result;
	}

}
