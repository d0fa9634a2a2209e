/*
 * Computes a value result for an energetic sector, choosing the formula by functional zone class.
 * The school and office path uses FormulaF_reduc_vent_heat_seci, and the residential path uses
 * FormulaF_reduc_vent_seci. Both paths pass the sector as the only argument and as the
 * configuration's context object, check no precondition, and return whatever the shared invoker
 * produces.
 */
package com.quasara.peb.logic.calculation.result.adapter.wind;

import com.quasara.peb.logic.calculation.residential.FormulaF_reduc_vent_seci;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaF_reduc_vent_heat_seci;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_F_REDUC_HEAT extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_F_REDUC_HEAT() {
		// Sets the inherited result type, which both evaluate methods pass into their
		// configurations.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {
		// The type and value lists are filled side by side, so the entry at each index describes
		// the same argument; here that is only the sector.
		List<Class> parametersType = new ArrayList<Class>();
		parametersType.add(EnergeticSector.class);

		List<Object> parametersValue = new ArrayList<Object>();
		parametersValue.add(energeticSector);

		final FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaF_reduc_vent_heat_seci.class, this.formulaInvokerResultClass, parametersType, parametersValue, energeticSector);
		return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {
		List<Class> parametersType = new ArrayList<Class>();
		parametersType.add(EnergeticSector.class);

		List<Object> parametersValue = new ArrayList<Object>();
		parametersValue.add(energeticSector);

		// Uses the same argument shape as the school and office path; only the formula class
		// differs.
		final FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaF_reduc_vent_seci.class, this.formulaInvokerResultClass, parametersType, parametersValue, energeticSector);
		return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
	}

}
