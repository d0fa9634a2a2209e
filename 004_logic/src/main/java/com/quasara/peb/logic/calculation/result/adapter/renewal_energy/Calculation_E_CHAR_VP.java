/*
 * Evaluates a protected volume through FormulaEcharannprimencons when the VersionDependantValues
 * regulation check passes and the building is new; every other volume gets null. The volume is the
 * one parameter type and the one argument of a FormulaInvokerConfiguration that also carries
 * ValueResult as the result class, and the shared FormulaInvoker evaluates it.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimencons;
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

public class Calculation_E_CHAR_VP extends AbstractProtectedVolumeCalculationAdapter {

	public Calculation_E_CHAR_VP() {
		formulaInvokerResultClass = ValueResult.class;
	}
	
	@Override
	protected Result evaluate_PROTECTEDVOLUME(ProtectedVolume iProtectedVolume) throws CalculationException {
		Result result=null;
	
		// Same guard as the reference variant built on FormulaEcharannprimencons_ref, so for a
		// given volume either both adapters invoke their formula or both return null.
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() && iProtectedVolume.getBuilding().isNewBuilding()) {

			final List<Class> classList = new ArrayList<>();
			classList.add(ProtectedVolume.class);
			final List<Object> objectList = new ArrayList<>();
			objectList.add(iProtectedVolume);
	
			final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaEcharannprimencons.class, formulaInvokerResultClass, classList,
					objectList, iProtectedVolume);
			// A CalculationException from the formula is not caught here and leaves this method.
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}

		return result;
	}

}
