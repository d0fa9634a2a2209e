/*
 * Runs the Formulanem_heat_seci_m formula on an energetic sector through the FormulaInvoker
 * singleton and returns a list result. Only the residential zone class is overridden here.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulanem_heat_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_REND_EMISSION extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_HEAT_REND_EMISSION() {
		// Passed to the configuration below as the requested result class.
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector)
			throws CalculationException {
		List<Class> classList = new ArrayList<>();
		classList.add(EnergeticSector.class);
		List<Object> objectList = new ArrayList<>();
		objectList.add(energeticSector);
		// The formula's single argument is the sector, declared as EnergeticSector.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulanem_heat_seci_m.class,
				formulaInvokerResultClass, classList, objectList, energeticSector);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

}
