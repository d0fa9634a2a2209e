/*
 * Runs FormulaQhum_net_j_m_FAS, the same formula class the sector-level solar adapter uses, on a
 * single SolarEnergySystem instead of an energetic sector. The system is both the only formula
 * input and the separate object argument. The invoker's ValueListResult is returned without
 * merging.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification;

import com.quasara.peb.logic.calculation.result.adapter.AbstractSolarEnergySystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhum_net_j_m_FAS;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_NET_SOLAR_FOR_HUMIDIFICATION_SOLARSYSTEM
		extends AbstractSolarEnergySystemCalculationAdapter
{
	
	public Calculation_HEAT_NET_SOLAR_FOR_HUMIDIFICATION_SOLARSYSTEM() {
		// The invoker is told to produce a ValueListResult.
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(SolarEnergySystem solarEnergySystem) throws CalculationException {
		
		List<Class> classList = new ArrayList<>();
		// Only the solar system is passed, so the formula receives no sector or humidification
		// system from this adapter.
		classList.add(SolarEnergySystem.class);
		
 		List<Object> objectList = new ArrayList<>();
 		objectList.add(solarEnergySystem);
 		
 		FormulaInvokerConfiguration formulaInvokerConfiguration = 
 				new FormulaInvokerConfiguration( FormulaQhum_net_j_m_FAS.class,
 												 formulaInvokerResultClass,
 												 classList,
 												 objectList,
 												 solarEnergySystem );
 		
 		// The result is returned directly; no setObject call follows.
 		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

}
