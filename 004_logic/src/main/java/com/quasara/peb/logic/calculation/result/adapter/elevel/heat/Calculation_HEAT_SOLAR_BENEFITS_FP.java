/*
 * Computes heating solar gains per FunctionalPart with FormulaQs_heat_seci_m for school and office
 * zones, returning a ValueListResult. It runs only in PEN 2017 mode, which is exactly when the
 * energetic-sector adapter Calculation_HEAT_SOLAR_BENEFITS returns null for these zones.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.residential.FormulaQs_heat_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_SOLAR_BENEFITS_FP extends
		AbstractFunctionalPartCalculationAdapter {

	public Calculation_HEAT_SOLAR_BENEFITS_FP() {
		super();
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(
			FunctionalPart object) throws CalculationException {
		Result result = null;
		// Outside PEN 2017 mode the null result is returned as it is.
		if (VersionDependantValues.getInstance().isPEN2017()) {
			List<Class> classList = new ArrayList<Class>();
			// The functional part takes the energetic sector's place as the first formula
			// argument, followed by HeatingType.HEATING, the same as in the sector version.
			classList.add(FunctionalPart.class);
			classList.add(HeatingType.class);

			List<Object> objectList = new ArrayList<Object>();
			objectList.add(object);
			objectList.add(HeatingType.HEATING);

			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaQs_heat_seci_m.class, this.formulaInvokerResultClass,
					classList, objectList, object);

			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}

		return result;
	}
}
