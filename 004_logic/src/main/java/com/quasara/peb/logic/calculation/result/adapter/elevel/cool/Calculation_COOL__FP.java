/*
 * Computes a single-value result for a cold production system in a school-and-office zone by
 * evaluating FormulaFp_dc through the FormulaInvoker singleton. Only systems for which
 * isExternalColdSystem is true are evaluated. Every other system yields null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractColdProductionSystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFp_dc;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_COOL__FP extends AbstractColdProductionSystemCalculationAdapter {

	public Calculation_COOL__FP() {
		// Uses ValueResult here, unlike the value-list results of the ventilation and use-rate
		// adapters in this package.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ColdProductionSystem ele) throws CalculationException {
		Result ret = null;
		
		if (ele.isExternalColdSystem() ) {
			List<Class> parametersClass = new ArrayList<Class>();
			parametersClass.add(ColdProductionSystem.class);
			List<Object> parameters = new ArrayList<Object>();
			parameters.add(ele);
			
			// The system is both the formula's single parameter and the final argument of the
			// configuration.
			FormulaInvokerConfiguration formulaInvoker = new FormulaInvokerConfiguration(FormulaFp_dc.class,
					ValueResult.class,
					parametersClass,
					parameters,
					ele);
			
			ret = FormulaInvoker.getInstance().evaluate(formulaInvoker);
		}
		
		return ret;
	}
}
