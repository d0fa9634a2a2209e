/*
 * Builds a solar system's residential result by merging one ValueListResult per connected water
 * element. It keeps the solar adapter's shared/non-shared routing and overrides only the
 * residential class hook, which calls the subclass's evaluateWaterElement for each connected
 * element.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractWaterElementSolarSystemCalculationAdapter extends AbstractSolarEnergySystemCalculationAdapter {

	protected AbstractWaterElementSolarSystemCalculationAdapter() {
		// The implicit super() has already registered SolarEnergySystem.class, so this only
		// switches the expected result class to ValueListResult.
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(SolarEnergySystem solarEnergySystem) throws CalculationException, NoCalculationApplicableException {
		// A HashSet keeps one of any results equal under ValueListResult.equals and has no
		// iteration order, so the merge receives them unordered.
		Set<ValueListResult> valueListResults = new HashSet<>();
		for (WaterElement waterElement : solarEnergySystem.getConnectedWaterElements()) {
			ValueListResult valueListResult = evaluateWaterElement(waterElement, solarEnergySystem);
			valueListResults.add(valueListResult);
		}
		Result result = ResultHandler.mergeValueListResults(valueListResults);
		// The merged result is tagged with the solar system itself, not with any single water
		// element.
		result.setObject(solarEnergySystem);
		return result;
	}

	protected abstract ValueListResult evaluateWaterElement(WaterElement waterElement, SolarEnergySystem solarEnergySystem) throws CalculationException;

}
