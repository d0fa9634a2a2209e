/*
 * Computes a value-list result per energetic sector and picks the formula by zone class:
 * FormulaQV_cool_seci_m for school-and-office sectors and FormulaQv_cool_seci_m for residential
 * ones. Each path wraps the sector as the single parameter, builds a FormulaInvokerConfiguration
 * and evaluates it through the FormulaInvoker singleton. The school-and-office path runs only when
 * isPEN2017 is false. When it is true, Calculation_COOL_VENTILATION_LOSS_FP runs the same formula
 * per functional part.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.residential.FormulaQv_cool_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQV_cool_seci_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_COOL_VENTILATION_LOSS extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_COOL_VENTILATION_LOSS() {
		this.formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {
		// With isPEN2017 true, this returns null without invoking any formula.
		if (!VersionDependantValues.getInstance().isPEN2017()) {
			List<Class> parametersClass = new ArrayList<Class>();
			parametersClass.add(EnergeticSector.class);
			List<Object> parameters = new ArrayList<Object>();
			parameters.add(energeticSector);
			
			// Passes the inherited formulaInvokerResultClass, which the constructor sets to
			// ValueListResult, so changing that field changes the result type requested here.
			FormulaInvokerConfiguration formulaInvoker = new FormulaInvokerConfiguration(FormulaQV_cool_seci_m.class,
					this.formulaInvokerResultClass,
					parametersClass,
					parameters,
					energeticSector);
			
			return FormulaInvoker.getInstance().evaluate(formulaInvoker);
		}else {
			return null;
		}
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {
		// This path has no version check, so residential sectors are evaluated whatever the value
		// of isPEN2017.
		List<Class> parametersClass = new ArrayList<Class>();
		parametersClass.add(EnergeticSector.class);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(energeticSector);
		
		FormulaInvokerConfiguration formulaInvoker = new FormulaInvokerConfiguration(FormulaQv_cool_seci_m.class,
				this.formulaInvokerResultClass,
				parametersClass,
				parameters,
				energeticSector);
		
		return FormulaInvoker.getInstance().evaluate(formulaInvoker);
	}
}
