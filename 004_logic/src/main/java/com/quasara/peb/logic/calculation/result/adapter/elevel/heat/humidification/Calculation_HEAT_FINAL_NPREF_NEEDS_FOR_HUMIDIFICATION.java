/*
 * Computes a school-and-office value list for an energetic sector by running
 * FormulaQhum_final_j_m_npref once per humidification system and merging the per-system lists into
 * one result attached to the sector. The constructor fixes the invoker's result type, and the cast
 * on each per-system result depends on it. evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE drives
 * the loop and merge, while evaluateHumidificationSystem builds and fires each invoker call.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhum_final_j_m_npref;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Calculation_HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION extends AbstractEnergeticSectorCalculationAdapter {

	/**
	 * Sets the inherited formulaInvokerResultClass to ValueListResult, which is the type the cast
	 * in evaluateHumidificationSystem expects back.
	 */
	public Calculation_HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION() {

		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector)
			throws CalculationException {

		// A HashSet collects the per-system lists, so a result equal to one already added is
		// stored once, and the merge sees them in no fixed order.
		Set<ValueListResult> valueListResults = new HashSet<>();

		// The guard tests the HumidificationsSystem collection while the loop reads the
		// HumidificationSystem one; when the guard collection is empty, no formula runs and the
		// merge receives an empty set.
		if(!energeticSector.getSystems(HumidificationsSystem.class).isEmpty()) {
			Collection<HumidificationSystem> humidificationSystemSet = energeticSector.getSystems(HumidificationSystem.class);
			for (HumidificationSystem humidificationSystem:humidificationSystemSet){
				ValueListResult valueListResult = evaluateHumidificationSystem(energeticSector, humidificationSystem );
				valueListResults.add(valueListResult);
			}
		}

		// The merged result is tied to the sector even when no system was evaluated.
		Result result = ResultHandler.mergeValueListResults(valueListResults);
		result.setObject(energeticSector);

		return result;
	}

	protected ValueListResult evaluateHumidificationSystem(EnergeticSector energeticSector, HumidificationSystem humidificationSystem)
   	throws CalculationException
	{
		// Both lists are filled in the same order, sector then system, so a class and its object
		// sit at the same position; change both together.
		List<Class> classList = new ArrayList<>();
		classList.add(EnergeticSector.class);
		classList.add(HumidificationSystem.class);

		List<Object> objectList = new ArrayList<>();
		objectList.add(energeticSector);
		objectList.add(humidificationSystem);

		FormulaInvokerConfiguration formulaInvokerConfiguration =
				new FormulaInvokerConfiguration(	FormulaQhum_final_j_m_npref.class,
													formulaInvokerResultClass,
													classList,
													objectList,
													energeticSector,
													true);

		// Any CalculationException raised here leaves the sector method before the merge, so no
		// partial result is returned.
		ValueListResult valueListResult = (ValueListResult) FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

		return valueListResult;
	}

}
