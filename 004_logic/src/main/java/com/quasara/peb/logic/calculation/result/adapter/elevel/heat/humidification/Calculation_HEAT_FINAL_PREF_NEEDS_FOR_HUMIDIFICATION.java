/*
 * Computes a school-and-office value list for an energetic sector by running
 * FormulaQhum_final_j_m_pref once per humidification system and merging the per-system lists into
 * one result attached to the sector. The constructor fixes the invoker's result type, and the cast
 * on each per-system result relies on it. The sector method loops and merges, and
 * evaluateHumidificationSystem builds each invoker call from the sector and one system.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhum_final_j_m_pref;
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

public class Calculation_HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION extends AbstractEnergeticSectorCalculationAdapter {

	/**
	 * Makes the invoker produce ValueListResult, which the cast in evaluateHumidificationSystem
	 * requires.
	 */
	public Calculation_HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION() {

		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector)
			throws CalculationException {

		// Equal per-system results collapse to one entry in this HashSet, and their iteration
		// order is unspecified.
		Set<ValueListResult> valueListResults = new HashSet<>();

		// Only when the HumidificationsSystem collection is non-empty are the HumidificationSystem
		// entries evaluated; otherwise an empty set is merged.
		if(!energeticSector.getSystems(HumidificationsSystem.class).isEmpty()) {
			Collection<HumidificationSystem> humidificationSystemSet = energeticSector.getSystems(HumidificationSystem.class);
			for (HumidificationSystem humidificationSystem:humidificationSystemSet){
				ValueListResult valueListResult = evaluateHumidificationSystem(energeticSector, humidificationSystem );
				valueListResults.add(valueListResult);
			}
		}

		// The merged result is attached to the sector even when the set is empty.
		Result result = ResultHandler.mergeValueListResults(valueListResults);
		result.setObject(energeticSector);

		return result;
	}

	protected ValueListResult evaluateHumidificationSystem(EnergeticSector energeticSector, HumidificationSystem humidificationSystem)
			throws CalculationException
	{
		// Sector then system, in the same order in both lists, so each class lines up with its
		// object.
		List<Class> classList = new ArrayList<>();
		classList.add(EnergeticSector.class);
		classList.add(HumidificationSystem.class);

		List<Object> objectList = new ArrayList<>();
		objectList.add(energeticSector);
		objectList.add(humidificationSystem);

		// Unlike the net-need adapter's five-argument call, this one repeats the sector as a
		// separate argument and appends a true flag.
		FormulaInvokerConfiguration formulaInvokerConfiguration =
				new FormulaInvokerConfiguration(	FormulaQhum_final_j_m_pref.class,
						formulaInvokerResultClass,
						classList,
						objectList,
						energeticSector,
						true);

		// A CalculationException here ends the sector loop before any merge.
		return (ValueListResult) FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

}
