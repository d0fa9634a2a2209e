/*
 * Computes a heating system efficiency for school and office energetic sectors. It runs
 * FormulaNsys_heat once for each HeatingSystem in the sector and merges the per-system
 * ValueResults with ResultHandler.mergeValueResults. The merged result is then tied to the sector
 * through setObject.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaNsys_heat;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HeatingSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Calculation_HEAT_SYSTEM_EFFICIENCY extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_HEAT_SYSTEM_EFFICIENCY() {
		super();
		formulaInvokerResultClass = ValueResult.class;
	}


	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector)
			throws CalculationException {

		// Each heating system gives one formula call, with the sector and that system as
		// arguments.
		Collection<HeatingSystem> heatingSystemSet = energeticSector.getSystems(HeatingSystem.class);
		// As a HashSet, equal ValueResults collapse into one entry, and the order in which they
		// reach the merge is not fixed.
		Set<ValueResult> valueResults = new HashSet<ValueResult>();

		for (HeatingSystem heatingSystem : heatingSystemSet) {
			List<Class> classList = new ArrayList<Class>();
			classList.add(EnergeticSector.class);
			classList.add(HeatingSystem.class);

			List<Object> objectList = new ArrayList<Object>();
			objectList.add(energeticSector);
			objectList.add(heatingSystem);

			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaNsys_heat.class, this.formulaInvokerResultClass,
					classList, objectList, energeticSector);

			// The cast relies on formulaInvokerResultClass being ValueResult, which the
			// constructor sets.
			ValueResult valueResult = (ValueResult)FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

			valueResults.add(valueResult);
		}
		// setObject is called directly on the merged result, so the merge must return a non-null
		// Result, including when the sector has no heating systems.
		Result result = ResultHandler.mergeValueResults(valueResults);
		result.setObject(energeticSector);
		return result;
	}

}
