/*
 * Evaluates a protected volume through FormulaDelta under three conditions checked in order: the
 * regulation-version check from VersionDependantValues passes, the owning building is new, and the
 * building's DEROGATION_EXIGENCE_RE attribute is false. When all three hold, the volume is wrapped
 * as the single argument of a FormulaInvokerConfiguration with the ValueResult result class and
 * evaluated by the shared FormulaInvoker. Otherwise null is returned.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.residential.renewable.FormulaDelta;
import com.quasara.peb.logic.calculation.result.adapter.AbstractProtectedVolumeCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_DELTA_VP extends AbstractProtectedVolumeCalculationAdapter  {

	public Calculation_DELTA_VP() {
		formulaInvokerResultClass = ValueResult.class;
	}
	
	@Override
	protected Result evaluate_PROTECTEDVOLUME(ProtectedVolume iProtectedVolume) throws CalculationException {
		// Delegates to the helper, which takes the formula class as a parameter so the guard and
		// the invocation code stay in one place.
		return getResult(iProtectedVolume, FormulaDelta.class);
	}

	private Result getResult(ProtectedVolume iProtectedVolume, Class iFormula) throws CalculationException {
				Result result=null;
				// The && operator short-circuits, so the building is read only after the
				// regulation check passes. For example, a new building whose derogation attribute
				// is true gets null, and so does an existing building whatever its attribute
				// holds. The attribute is read with an empty ServiceOptions array, that is, with
				// no options.
				if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() && iProtectedVolume.getBuilding().isNewBuilding() && !iProtectedVolume.getBuilding().getAttributeBooleanValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE, new ServiceOptions[0])) { 
					final List<Class> classList = new ArrayList<>();
					classList.add(ProtectedVolume.class);
					final List<Object> objectList = new ArrayList<>();
					objectList.add(iProtectedVolume);
			
					final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
							iFormula, formulaInvokerResultClass, classList,
							objectList, iProtectedVolume);
					result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
				}
				return result;
	}





}
