/*
 * Computes the precool factor, a list of values, for a ventilation zone, with a ventilation system
 * as the entry point. Both hooks hand the system's ventilation zone to a FormulaRprecool_zonez_m
 * formula through the invoker singleton, passing the system itself as the configuration's last
 * argument. The residential hook runs only from calculation version V2 onwards and returns null
 * for earlier versions, while the school/office hook always evaluates.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaRprecool_zonez_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVentilationZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculation of the "precooling" factor of a ventilation zone
 *
 */
public class Calculation_FACTOR_PRECOOL extends AbstractVentilationZoneCalculationAdapter {

	public Calculation_FACTOR_PRECOOL() {
		// ValueListResult makes the invoker return a list result rather than the single value the
		// E_CHAR adapters get.
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(VentilationSystem ventilationSystem) throws CalculationException {

		Result result = null;
		
		// Calculation versions older than V2 skip the block, which leaves null as the residential
		// result.
		if ( VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)){
			
			List<Class> classList = new ArrayList<>();
			// The formula's input type is VentilationZone, and its value is the zone obtained from
			// the system, not the system itself.
			classList.add(VentilationZone.class);

			List<Object> objectList = new ArrayList<>();
			objectList.add(ventilationSystem.getVentilationZone());

			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaRprecool_zonez_m.class, formulaInvokerResultClass, classList, objectList, ventilationSystem);
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}

		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(VentilationSystem ventilationSystem) throws CalculationException {
		
		Result result = null;

		List<Class> classList = new ArrayList<>();
		classList.add(VentilationZone.class);

		List<Object> objectList = new ArrayList<>();
		objectList.add(ventilationSystem.getVentilationZone());

		// The class is fully qualified because the simple name FormulaRprecool_zonez_m is already
		// imported for the residential package's class of the same name.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.schoolsoffices.FormulaRprecool_zonez_m.class, formulaInvokerResultClass, classList, objectList, ventilationSystem);
		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		
		return result;
	
	}
}
