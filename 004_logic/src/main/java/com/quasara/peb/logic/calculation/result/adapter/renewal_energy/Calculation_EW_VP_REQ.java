/*
 * Evaluates a protected volume through FormulaEw_VP_req under the same two conditions as the
 * FormulaEw_VP adapter: the VersionDependantValues regulation check and a new building. When both
 * hold, the volume becomes the single argument of a FormulaInvokerConfiguration carrying the
 * ValueResult result class and is evaluated by the shared FormulaInvoker. Otherwise the method
 * returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.residential.FormulaEw_VP_req;
import com.quasara.peb.logic.calculation.result.adapter.AbstractProtectedVolumeCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_EW_VP_REQ extends AbstractProtectedVolumeCalculationAdapter {

	public Calculation_EW_VP_REQ() {
		// Set at construction so that the configuration built in evaluate_PROTECTEDVOLUME carries
		// ValueResult.
		formulaInvokerResultClass =ValueResult.class;
	}
	
	@Override
	protected Result evaluate_PROTECTEDVOLUME(ProtectedVolume iProtectedVolume) throws CalculationException {
		Result result=null;
		// An existing building or a failed regulation check leaves result null; because of &&, the
		// building is not read when the regulation check fails.
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() && iProtectedVolume.getBuilding().isNewBuilding()) {
			final List<Class> classList = new ArrayList<>();
			classList.add(ProtectedVolume.class);
			final List<Object> objectList = new ArrayList<>();
			objectList.add(iProtectedVolume);
	
			final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaEw_VP_req.class, formulaInvokerResultClass, classList,
					objectList, iProtectedVolume);
			
			result =  FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return result;
	}

}
