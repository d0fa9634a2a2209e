/*
 * Computes heating transmission losses per energetic sector as a ValueListResult. It uses two
 * formula classes that share the simple name FormulaQT_heat_seci_m: the imported schools-offices
 * one for school and office zones, and the fully qualified residential one for residential zones.
 * School and office sectors are computed only when PEN 2017 mode is off.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQT_heat_seci_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_TRANSMISSION_LOSS extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_HEAT_TRANSMISSION_LOSS() {
		super();
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector)
			throws CalculationException {

		Result result = null;

		// In PEN 2017 mode, school and office sectors return null without calling any formula.
		if (!VersionDependantValues.getInstance().isPEN2017()) {
			List<Class> classList = new ArrayList<Class>();
			classList.add(EnergeticSector.class);

			List<Object> objectList = new ArrayList<Object>();
			objectList.add(energeticSector);

			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaQT_heat_seci_m.class, this.formulaInvokerResultClass,
					classList, objectList, energeticSector);

			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}

		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector)
			throws CalculationException {

		List<Class> classList = new ArrayList<Class>();
		classList.add(EnergeticSector.class);
		
		List<Object> objectList = new ArrayList<Object>();
		objectList.add(energeticSector);
		
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
			com.quasara.peb.logic.calculation.residential.FormulaQT_heat_seci_m.class, this.formulaInvokerResultClass,
			classList, objectList, energeticSector);
		
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

}
