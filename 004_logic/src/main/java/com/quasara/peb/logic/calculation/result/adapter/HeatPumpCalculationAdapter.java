/*
 * Evaluates HeatProductionSystem elements that are heat pumps. evaluate applies two filters in
 * order: systems that are not heat pumps are rejected as not applicable, then systems with an
 * InstallationECS context holder skip evaluate_FUNCTIONALZONE. The electrical and gas subclasses
 * repeat this flow and swap in their own heat-pump test.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;

/**
 * Calculation adapter for heat pumps
 * If heatProductionSystem has an InstallationECS context holder, it is not evaluated
 */
public class HeatPumpCalculationAdapter extends AbstractCalculationAdapter<HeatProductionSystem> {

	/**
	 * Protected, yet the subclasses' implicit default constructors call it, which registers
	 * HeatProductionSystem.class for them too.
	 */
	protected HeatPumpCalculationAdapter() {
		super(HeatProductionSystem.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		if (abstractElement instanceof HeatProductionSystem heatProductionSystem) {
			if (heatProductionSystem.isHeatPump() == false) {
				throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
			}
			if (heatProductionSystem.isHeatPump() == false || heatProductionSystem.getOneContextHolder(InstallationECS.class) == null) {
				// Example: a heat pump held by an InstallationECS keeps result null here, so it
				// ends in a CalculationException, not a NoCalculationApplicableException.
				result = evaluate_FUNCTIONALZONE(heatProductionSystem);
			}
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
		}
		return result;
	}

}
