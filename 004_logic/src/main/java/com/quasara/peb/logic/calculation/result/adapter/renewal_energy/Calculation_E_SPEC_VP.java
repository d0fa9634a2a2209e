/*
 * Evaluates a protected volume through FormulaEspec_VP only when three checks pass in order: the
 * VersionDependantValues regulation check, the building being new, and the building having a
 * residential functional zone. The volume is then wrapped as the single argument of a
 * FormulaInvokerConfiguration with ValueResult as the result class and evaluated by the shared
 * FormulaInvoker. A failed check returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.residential.FormulaEspec_VP;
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

public class Calculation_E_SPEC_VP extends AbstractProtectedVolumeCalculationAdapter {
	
	public Calculation_E_SPEC_VP() {
		formulaInvokerResultClass = ValueResult.class;
	}
	
	@Override
	protected Result evaluate_PROTECTEDVOLUME(ProtectedVolume iProtectedVolume) throws CalculationException {
		Result result=null;
		// Because of the extra hasResidentialFZ() check, a new building without any residential
		// functional zone gets null here, whereas the EW_VP and E_CHAR adapters, which lack this
		// check, still invoke their formulas.
		if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() && iProtectedVolume.getBuilding().isNewBuilding() && iProtectedVolume.getBuilding().hasResidentialFZ()) {
				final List<Class> classList = new ArrayList<>();
				classList.add(ProtectedVolume.class);
				final List<Object> objectList = new ArrayList<>();
				objectList.add(iProtectedVolume);
		
				final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
						FormulaEspec_VP.class, formulaInvokerResultClass, classList,
						objectList, iProtectedVolume);
				result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			}
		return result;
	}

}
