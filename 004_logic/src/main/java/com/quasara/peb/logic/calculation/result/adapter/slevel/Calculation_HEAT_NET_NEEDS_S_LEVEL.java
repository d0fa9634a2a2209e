/*
 * Computes the residential heating net needs of one energetic sector through the shared formula
 * invoker under the S-level context key. The constructor stores the expected list-shaped result
 * type, and the hook reads that field for the configuration. Evaluation runs only when the S-level
 * requirement applies to the sector; otherwise null is returned, which the functional-zone wrapper
 * and its callers receive unchanged.
 */
package com.quasara.peb.logic.calculation.result.adapter.slevel;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.residential.FormulaQheat_net_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_NET_NEEDS_S_LEVEL extends AbstractEnergeticSectorCalculationAdapter {
	public Calculation_HEAT_NET_NEEDS_S_LEVEL() {
		super();
		formulaInvokerResultClass = ValueListResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector es) throws CalculationException {
		Result result = null;
		// Guards the whole invocation; an inapplicable sector never reaches the formula.
		if(es.isExigenceApplicable(Exigence.S_LEVEL)) {
			List<Class> parameterClasses = new ArrayList<Class>();
			parameterClasses.add(EnergeticSector.class);
	
			List<Object> contextObjects = new ArrayList<Object>();
			contextObjects.add(es);
	
			// Each list holds one entry, the sector type and the sector, in matching order.
			FormulaInvokerConfiguration fic = new FormulaInvokerConfiguration(FormulaQheat_net_seci_m.class, formulaInvokerResultClass, parameterClasses, contextObjects, es);
	
			result = FormulaInvoker.getInstance().evaluateWithContext(fic, CalculationContext.Key.S_LEVEL);
		}
		return result;
	}
}
