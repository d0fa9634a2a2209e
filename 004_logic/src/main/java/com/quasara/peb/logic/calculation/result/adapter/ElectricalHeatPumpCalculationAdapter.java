/*
 * Narrows the heat-pump adapter to electrical heat pumps by overriding evaluate. A
 * HeatProductionSystem that is not an electrical heat pump raises
 * NoCalculationApplicableException. One attached to an InstallationECS context holder is not
 * evaluated, which ends in a CalculationException. The class takes the HeatProductionSystem
 * registration from the parent through its implicit default constructor.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;

public class ElectricalHeatPumpCalculationAdapter extends HeatPumpCalculationAdapter {

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		if (abstractElement instanceof HeatProductionSystem heatProductionSystem) {
			// Replaces the parent's isHeatPump test rather than adding to it, since super.evaluate
			// is never called.
			if (heatProductionSystem.isElectricalHeatPump() == false) {
				throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
			}
			if (heatProductionSystem.isElectricalHeatPump() == false || heatProductionSystem.getOneContextHolder(InstallationECS.class) == null) {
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
