/*
 * Evaluates a protected volume through FormulaEw_VP when the VersionDependantValues regulation
 * check passes and the volume's building is new, and returns null in every other case. The volume
 * is the only entry in both the parameter type list and the argument list of a
 * FormulaInvokerConfiguration that also names ValueResult as the result class. The shared
 * FormulaInvoker does the computation.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.residential.FormulaEw_VP;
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

public class Calculation_EW_VP extends AbstractProtectedVolumeCalculationAdapter {

	public Calculation_EW_VP() {
		 formulaInvokerResultClass = ValueResult.class;
	}
	
	@Override
	protected Result evaluate_PROTECTEDVOLUME(ProtectedVolume iProtectedVolume) throws CalculationException {
		Result result =null;
		// The regulation check runs first, and getBuilding() is called only when it passes, so a
		// failed regulation check yields null without touching the building.
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() && iProtectedVolume.getBuilding().isNewBuilding()) {
			final List<Class> classList = new ArrayList<>();
			classList.add(ProtectedVolume.class);
			final List<Object> objectList = new ArrayList<>();
			objectList.add(iProtectedVolume);
	
			final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaEw_VP.class, formulaInvokerResultClass, classList,
					objectList, iProtectedVolume);
			
			// Any CalculationException raised by the formula propagates out of this method.
			result =  FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return result;
	}

}
