/*
 * Evaluates the _standard variant of the per-surface primary energy formula through the
 * non-residential hook. Two conditions gate it: the zone must be RB, and the RBC regulation
 * version must be July 2017 or later. In every other case the method returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimenParUniteSurface_standard;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_CHAR_SURFACE_RB_STANDARD extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_E_CHAR_SURFACE_RB_STANDARD() {
		// This is the result type placed in the configuration, so the invoker is asked for a
		// ValueResult.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	public Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {

		Result result = null;

		//Standard is for and after 2017_july
		
		if (functionalZone.isRB()&& VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()){
			List<Class> classList = new ArrayList<>();
			classList.add(FunctionalZone.class);

			List<Object> objectList = new ArrayList<>();
			objectList.add(functionalZone);

			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaEcharannprimenParUniteSurface_standard.class, formulaInvokerResultClass,classList, objectList, functionalZone);
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}

		return result;
	}


}
