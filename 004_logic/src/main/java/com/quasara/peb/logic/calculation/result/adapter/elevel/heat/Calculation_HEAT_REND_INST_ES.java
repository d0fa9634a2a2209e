/*
 * Computes a single-value result for one energetic sector with the Formulaninst_heat_seci formula,
 * the same formula the zone-level adapter uses, but with the sector as its argument. The formula
 * runs only when that sector's service reports the value is needed; otherwise null is returned.
 * Non-residential sectors reuse the residential logic.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulaninst_heat_seci;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_REND_INST_ES extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_HEAT_REND_INST_ES() {
		// Passed to the configuration below, so this adapter yields one value rather than a list.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector)
			throws CalculationException {
		
		// Unlike the zone-level check, only this one sector's service decides.
		if (energeticSector.getService().needsToCalculateHeatRendInst()) {
			List<Class> classList = new ArrayList<>();
			classList.add(EnergeticSector.class);		
			List<Object> objectList = new ArrayList<>();
			objectList.add(energeticSector);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					Formulaninst_heat_seci.class, formulaInvokerResultClass, classList, objectList, energeticSector);
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		} else {
			// Null marks a sector whose service reports no need for this value.
			return null;
		}
	}
	
	/**
	 * Delegates so both zone classes share the same gate and formula.
	 */
	@Override
	protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(EnergeticSector energeticSector)
			throws CalculationException, NoCalculationApplicableException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(energeticSector);
	}
	
	

}
