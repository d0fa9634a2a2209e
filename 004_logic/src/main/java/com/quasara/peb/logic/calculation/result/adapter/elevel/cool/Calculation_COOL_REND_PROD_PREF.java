package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaNgen_cool_pref;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates FormulaNgen_cool_pref over a sector and keeps only the smallest value. It has the same
 * guards as the NPREF adapter and differs only in the formula class.
 */
public class Calculation_COOL_REND_PROD_PREF extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_COOL_REND_PROD_PREF() {

		// Must stay ValueListResult because the invoker's result is cast to ValueListResult below;
		// any other class makes the cast throw ClassCastException.
		this.formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {

		// Without a cooling installation the result is null, and the formula is never invoked.
		if (energeticSector.getInstallation(InstallationCooling.class) == null) {
			return null;
		}
		
		// get value list result (expects EnergeticSector) if cold production systems are present
		if (energeticSector.getInstallation(InstallationCooling.class).getColdProductionSystems() != null) {
			// Only a null system list is skipped. An empty list still reaches the formula and the
			// smallest-value lookup.
			ValueListResult valueListResult = (ValueListResult)evaluate_ColdProductionSystem(energeticSector);

			// get the smallest value among the values in the given ValueListResult
			Result result = ResultHandler.getSmallestDoubleValue(valueListResult);

			return result;
		}
		return null;
	}

	/**
	 * Uses the formula invoker to evaluate FormulaNgen_cool_pref
	 * and returns the result.
	 * 
	 * @param energeticSector Given energetic sector for performing the calculation on
	 * 
	 * @return The result of the calculation
	 * 
	 * @throws CalculationException if anything goes wrong 
	 */
	private Result evaluate_ColdProductionSystem(EnergeticSector energeticSector) throws CalculationException {
		// create lists for method signature and parameters
		// the number and order must be exactly identical
		List<Class> formulaParameterClasses = new ArrayList<Class>();
		formulaParameterClasses.add(EnergeticSector.class);
		List<Object> formulaParameters = new ArrayList<Object>();
		formulaParameters.add(energeticSector);

		// create configuration for formula invoker
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration( 
				FormulaNgen_cool_pref.class, 
				this.formulaInvokerResultClass,
				formulaParameterClasses,
				formulaParameters,
				energeticSector);

		// invoke calculation
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
