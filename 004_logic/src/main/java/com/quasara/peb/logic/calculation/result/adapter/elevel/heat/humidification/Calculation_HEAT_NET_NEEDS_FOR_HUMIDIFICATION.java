/*
 * Computes a school-and-office value list for an energetic sector by running FormulaQhum_net_j_m
 * on each humidification system alone and merging the per-system lists into one result attached to
 * the sector. Unlike the final-need adapters, the per-system call passes only the system and
 * returns a plain Result, which the loop casts to ValueListResult. That cast holds because the
 * constructor sets the invoker's result type.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhum_net_j_m;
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

public class Calculation_HEAT_NET_NEEDS_FOR_HUMIDIFICATION extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_HEAT_NET_NEEDS_FOR_HUMIDIFICATION() {

		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector)
			throws CalculationException {

		Set<ValueListResult> valueListResults = new HashSet<>();

		// With an empty HumidificationsSystem collection, the loop is skipped and an empty set is
		// merged.
		if(!energeticSector.getSystems(HumidificationsSystem.class).isEmpty()){
			Collection<HumidificationSystem> humidificationSystemSet = energeticSector.getSystems(HumidificationSystem.class);
			for (HumidificationSystem humidificationSystem:humidificationSystemSet) {
				// The cast is safe only while the constructor keeps formulaInvokerResultClass as
				// ValueListResult.
				ValueListResult hresult = (ValueListResult) evaluateHumidificationSystem(humidificationSystem);
				valueListResults.add(hresult);
			}
		}

		// The result is attached to the sector, not to any single system.
		Result result = ResultHandler.mergeValueListResults(valueListResults);
		result.setObject(energeticSector);
		return result;
	}

	/**
	 * Only the system reaches the formula; the sector is neither passed in the lists nor given as
	 * the separate object argument.
	 */
	protected Result evaluateHumidificationSystem(HumidificationSystem humidificationSystem) throws CalculationException {

		List<Class> classList = new ArrayList<>();
		classList.add(HumidificationSystem.class);

		List<Object> objectList = new ArrayList<>();
		objectList.add(humidificationSystem);

		FormulaInvokerConfiguration formulaInvokerConfiguration =
				new FormulaInvokerConfiguration(	FormulaQhum_net_j_m.class,
						formulaInvokerResultClass,
						classList,
						objectList,
						humidificationSystem);

		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

	}

}
