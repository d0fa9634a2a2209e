/*
 * Computes a single-value result for a functional zone with the Formulaninst_heat_seci formula,
 * run through the FormulaInvoker singleton. The formula runs only when at least one of the zone's
 * energetic sectors reports through its service that this value is needed; otherwise null is
 * returned. Non-residential zones go through the same residential logic.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulaninst_heat_seci;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_REND_INST extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_HEAT_REND_INST() {
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone)
			throws CalculationException {

		// The gate covers the whole zone: one qualifying sector is enough to run the formula for
		// the zone.
		if (needsToCalculateHeatRendInst(functionalZone)) {
			List<Class> classList = new ArrayList<>();
			classList.add(FunctionalZone.class);
			List<Object> objectList = new ArrayList<>();
			objectList.add(functionalZone);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					Formulaninst_heat_seci.class, formulaInvokerResultClass, classList, objectList, functionalZone);
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		} else {
			// Returned when no sector needs the value, which includes a zone with no energetic
			// sectors at all.
			return null;
		}
	}

	/**
	 * Uses anyMatch, so it stops at the first sector whose service answers true and returns false
	 * for an empty sector list.
	 */
	private boolean needsToCalculateHeatRendInst(FunctionalZone functionalZone) {
		return functionalZone.getEnergeticSectors().stream()
				.anyMatch(energeticSector -> energeticSector.getService().needsToCalculateHeatRendInst());
	}
	
	/**
	 * Delegates so residential and non-residential zones share the same gate and the same formula.
	 */
	@Override
	protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(FunctionalZone functionalZone)
			throws CalculationException, NoCalculationApplicableException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(functionalZone);
	}
	

}
