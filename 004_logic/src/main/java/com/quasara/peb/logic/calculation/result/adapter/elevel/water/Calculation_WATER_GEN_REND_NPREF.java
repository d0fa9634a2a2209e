/*
 * Evaluates the water generation formula for an ECS installation with its Boolean flag set to
 * false, using the FormulaInvoker singleton and a ValueResult result class. Residential and
 * non-residential zones run the same computation. The public evaluate entry accepts only
 * InstallationECS elements and routes them through the inherited evaluate_FUNCTIONALZONE. It turns
 * a null result into a CalculationException.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.Formulangen_water;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_GEN_REND_NPREF extends AbstractCalculationAdapter<InstallationECS> {

	/**
	 * Passes InstallationECS.class to the base constructor and fixes the requested result type to
	 * ValueResult.
	 */
	public Calculation_WATER_GEN_REND_NPREF() {
		super(InstallationECS.class);
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(InstallationECS installationECS)
			throws CalculationException {

		List<Class> classList = new ArrayList<Class>();
		classList.add(InstallationECS.class);
		// The second formula parameter is declared as Boolean and given false here.
		// Calculation_WATER_GEN_REND_PREF passes true, which is the only difference between the
		// two adapters.
		classList.add(Boolean.class);

		List<Object> objectList = new ArrayList<Object>();
		objectList.add(installationECS);
		objectList.add(false);

		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				Formulangen_water.class, formulaInvokerResultClass, classList, objectList, installationECS);

		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

	}

	@Override
	protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(InstallationECS installationECS)
			throws CalculationException, NoCalculationApplicableException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(installationECS);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException,
			NoCalculationApplicableException {
		Result result = null;
		if (abstractElement instanceof InstallationECS) {
			InstallationECS installationECS = (InstallationECS) abstractElement;
			result = evaluate_FUNCTIONALZONE(installationECS);

			// A null from the zone dispatch is not passed on: callers either get a Result or an
			// exception.
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
		}

		return result;
	}

}
