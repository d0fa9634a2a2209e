/*
 * Computes the reference primary heat needs of school/office functional zones as a ValueListResult
 * via FormulaEp_heat_m_ref. The formula runs only when the VersionDependantValues singleton
 * reports isPEN2017(); otherwise the hook returns null. Residential zones are not overridden here
 * and fall to the base class's default.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.heat.FormulaEp_heat_m_ref;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_PRIMARY_NEEDS_REF extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_HEAT_PRIMARY_NEEDS_REF() {
		super();
		this.formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
		Result result = null;
		// The version flag is read from a global singleton, not from the zone. The same zone can
		// therefore produce a result or null, depending on which version is active.
		if (VersionDependantValues.getInstance().isPEN2017()) {

			List<Class> parameterTypes = new ArrayList<Class>();
			parameterTypes.add(FunctionalZone.class);

			List<Object> parameterValues = new ArrayList<Object>();
			parameterValues.add(functionalZone);

			FormulaInvokerConfiguration f_iConfiguration = new FormulaInvokerConfiguration(FormulaEp_heat_m_ref.class, formulaInvokerResultClass, parameterTypes, parameterValues,
					functionalZone);
			result = FormulaInvoker.getInstance().evaluate(f_iConfiguration);
		}
		// When the version check fails, null is returned and no exception is raised.
		return result;
	}
}
