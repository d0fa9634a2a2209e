/*
 * Computes the reference-scenario cooling primary needs for school/office functional zones with
 * FormulaEp_cool_m_ref, returning a ValueListResult from the FormulaInvoker singleton. The formula
 * runs only when VersionDependantValues reports PEN2017, and otherwise the method returns null.
 * There is no exigence check here, so under PEN2017 every school/office zone routed to this hook
 * is evaluated.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.cool.FormulaEp_cool_m_ref;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_COOL_PRIMARY_NEEDS_REF extends AbstractFunctionalZoneCalculationAdapter {
	
	public Calculation_COOL_PRIMARY_NEEDS_REF() {
		super();
		this.formulaInvokerResultClass = ValueListResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
		// The result is null whenever the PEN2017 check fails, and callers receive that null
		// unchanged.
		Result result = null;
		if (VersionDependantValues.getInstance().isPEN2017()) {
			// The reference scenario!!!
			List<Class> paramList = new ArrayList<Class>();
			paramList.add(FunctionalZone.class);
			List<Object> objectParamList = new ArrayList<Object>();
			objectParamList.add(functionalZone);
			// The zone is both the lone formula argument and the configuration's final argument.
			FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaEp_cool_m_ref.class,
					this.formulaInvokerResultClass, paramList, objectParamList, functionalZone);
			result = FormulaInvoker.getInstance().evaluate(configuration);
		}
		
		return result;
	}
}
