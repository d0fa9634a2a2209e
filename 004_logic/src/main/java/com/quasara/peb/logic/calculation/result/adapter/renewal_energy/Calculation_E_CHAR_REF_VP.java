/*
 * Evaluates a protected volume through FormulaEcharannprimencons_ref, guarded by the
 * VersionDependantValues regulation check and by the volume's building being new. Inside the
 * guard, the volume is the single entry of matching type and argument lists, bundled with
 * ValueResult as the result class into a FormulaInvokerConfiguration, and passed to the shared
 * FormulaInvoker. Outside the guard the method returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimencons_ref;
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

public class Calculation_E_CHAR_REF_VP extends AbstractProtectedVolumeCalculationAdapter {

	public Calculation_E_CHAR_REF_VP() {
		formulaInvokerResultClass = ValueResult.class;
	}
	
	@Override
	protected Result evaluate_PROTECTEDVOLUME(ProtectedVolume iProtectedVolume) throws CalculationException {
		Result result=null;
		// Unlike the DELTA adapter, this guard consults no derogation attribute, so a new building
		// is evaluated whatever that attribute holds.
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() && iProtectedVolume.getBuilding().isNewBuilding()) {
				final List<Class> classList = new ArrayList<>();
				classList.add(ProtectedVolume.class);
				final List<Object> objectList = new ArrayList<>();
				objectList.add(iProtectedVolume);
		
				final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
						FormulaEcharannprimencons_ref.class, formulaInvokerResultClass, classList,
						objectList, iProtectedVolume);
				// The invoker's result, or its CalculationException, passes straight through to
				// the caller.
				result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			}
		return result;
	}

}
