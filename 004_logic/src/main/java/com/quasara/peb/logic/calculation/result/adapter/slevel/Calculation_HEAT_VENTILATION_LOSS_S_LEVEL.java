/*
 * Computes the residential heating ventilation loss of one energetic sector through the shared
 * formula invoker, evaluated under the S-level context key. The constructor stores the expected
 * result type and the hook reuses that field, so changing the type needs one edit only. No
 * applicability check comes first, so every residential sector dispatched here is evaluated.
 */
package com.quasara.peb.logic.calculation.result.adapter.slevel;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.residential.FormulaQv_heat_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_VENTILATION_LOSS_S_LEVEL extends AbstractEnergeticSectorCalculationAdapter {
	public Calculation_HEAT_VENTILATION_LOSS_S_LEVEL() {
		super();
		formulaInvokerResultClass = ValueListResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector es) throws CalculationException {
		List<Class> parameterClasses = new ArrayList<Class>();
		parameterClasses.add(EnergeticSector.class);
		
		List<Object> contextObjects = new ArrayList<Object>();
		contextObjects.add(es);
		
		// Each list holds one entry, the sector type and the sector, in matching order.
		FormulaInvokerConfiguration fic = new FormulaInvokerConfiguration(FormulaQv_heat_seci_m.class, formulaInvokerResultClass, parameterClasses, contextObjects, es);

		return FormulaInvoker.getInstance().evaluateWithContext(fic, CalculationContext.Key.S_LEVEL);
	}
}
