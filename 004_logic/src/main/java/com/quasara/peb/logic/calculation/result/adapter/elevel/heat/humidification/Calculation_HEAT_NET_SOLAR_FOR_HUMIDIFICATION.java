/*
 * Computes a school-and-office value list for an energetic sector with one call to
 * FormulaQhum_net_j_m_FAS. The sector is both the only formula input and the separate object
 * argument. No per-system loop or merge takes place, and the invoker's result is returned as is.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification;

import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhum_net_j_m_FAS;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_NET_SOLAR_FOR_HUMIDIFICATION extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_HEAT_NET_SOLAR_FOR_HUMIDIFICATION() {

		// The invoker is told to return a ValueListResult.
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector)
			throws CalculationException {

		List<Class> classList = new ArrayList<>();
		classList.add(EnergeticSector.class);

		List<Object> objectList = new ArrayList<>();
		objectList.add(energeticSector);

		FormulaInvokerConfiguration formulaInvokerConfiguration =
				new FormulaInvokerConfiguration(	FormulaQhum_net_j_m_FAS.class,
													formulaInvokerResultClass,
													classList,
													objectList,
													energeticSector);

		// No setObject call follows, so the result keeps whatever object the invoker gave it.
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

}
