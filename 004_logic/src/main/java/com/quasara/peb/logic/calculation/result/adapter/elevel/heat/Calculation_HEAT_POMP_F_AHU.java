/*
 * Evaluates FormulafAHU with the heat production system as the sole formula argument, using a
 * different gate for each zone class. For school and office zones it runs only when the
 * default-efficiency option is hidden or DEFAULT_EFFICIENCY is null or false. For residential
 * zones it also returns null for a gas-engine heat pump, even when the efficiency test would let
 * it through. Neither method checks for a parent installation.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulafAHU;
import com.quasara.peb.logic.calculation.result.adapter.HeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_POMP_F_AHU extends HeatPumpCalculationAdapter {
	public Calculation_HEAT_POMP_F_AHU() {
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
		// The null test comes first, so == false never unboxes a null Boolean; a visible option
		// with DEFAULT_EFFICIENCY TRUE returns null.
		if (!SystemServices.isDefaultRendementVisible(heatProductionSystem) || (heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == null
				|| heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == false)) {
			List<Class> classList = new ArrayList<>();
			classList.add(HeatProductionSystem.class);

			List<Object> objectList = new ArrayList<>();

			objectList.add(heatProductionSystem);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulafAHU.class, formulaInvokerResultClass, classList, objectList, heatProductionSystem);
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return null;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem heatProductionSystem) throws CalculationException {
		// Java groups this as (visible && attribute TRUE) || gas engine. A gas-engine heat pump
		// therefore returns null whatever its efficiency setting, and the != null check keeps the
		// attribute from being unboxed when it is absent.
		if (SystemServices.isDefaultRendementVisible(heatProductionSystem) && (heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) != null
				&& heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class)) || heatProductionSystem.isGazEngineHeatPump(new ServiceOptions[0])) {
			// No FAHU with Gaz
			return null;
		}

		List<Class> classList = new ArrayList<>();
		classList.add(HeatProductionSystem.class);

		List<Object> objectList = new ArrayList<>();

		objectList.add(heatProductionSystem);

		// Uses the formulaInvokerResultClass field, so this path yields the ValueResult type set
		// in the constructor.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulafAHU.class, formulaInvokerResultClass, classList, objectList, heatProductionSystem);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

}
