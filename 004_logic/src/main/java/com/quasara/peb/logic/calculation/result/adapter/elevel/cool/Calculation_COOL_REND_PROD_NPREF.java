package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaNgen_cool_npref;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * This class evaluates FormulaNgen_cool_npref and returns the smallest value found.
 */
public class Calculation_COOL_REND_PROD_NPREF extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_COOL_REND_PROD_NPREF() {

		// Must stay ValueListResult because the invoker's result is cast to ValueListResult below;
		// any other result class makes that cast throw ClassCastException.
		this.formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {

		// A sector with no cooling installation yields null, and the formula is not invoked.
		if (energeticSector.getInstallation(InstallationCooling.class) == null) {
			return null;
		}

		// if no cold production systems are present, null is returned
		if (energeticSector.getInstallation(InstallationCooling.class).getColdProductionSystems() != null) {
			// An empty system list is not null, so the formula still runs in that case and the
			// smallest value is taken from whatever list it returns.
			ValueListResult valueListResult = (ValueListResult)evaluate_ColdProductionSystem(energeticSector);

			// return the smallest value found in the given value list result
			Result result = ResultHandler.getSmallestDoubleValue(valueListResult);

			return result;
		}
		return null;
	}

	/**
	 * Despite the name, the whole energetic sector is the single formula argument.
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
				FormulaNgen_cool_npref.class, 
				this.formulaInvokerResultClass,
				formulaParameterClasses,
				formulaParameters,
				energeticSector);

		// invoke calculation
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
