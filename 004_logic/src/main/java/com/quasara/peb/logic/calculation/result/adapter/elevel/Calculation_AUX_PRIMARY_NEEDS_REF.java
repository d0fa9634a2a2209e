/*
 * Computes the reference auxiliary primary needs for school/office functional zones with
 * FormulaEp_aux_m_ref, returning a ValueListResult from the FormulaInvoker singleton. The formula
 * runs only when two conditions hold together: the e-level equivalent exigence applies to the
 * zone, and the version-dependent values report PEN2017. In every other case the method returns
 * null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.auxiliary.FormulaEp_aux_m_ref;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AUX_PRIMARY_NEEDS_REF extends AbstractFunctionalZoneCalculationAdapter {
	
	public Calculation_AUX_PRIMARY_NEEDS_REF() {
		super();
		this.formulaInvokerResultClass = ValueListResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
		Result results = null;
		// The && short-circuits, so the version check is consulted only after the exigence check
		// succeeds.
		if(functionalZone.isExigenceApplicable(ExigenceService.eLevelEquivalentExigence()) && VersionDependantValues.getInstance().isPEN2017()){
			List<Class> paramList = new ArrayList<Class>();
			paramList.add(FunctionalZone.class);
			List<Object> objectParamList = new ArrayList<Object>();
			objectParamList.add(functionalZone);
			FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaEp_aux_m_ref.class,
					this.formulaInvokerResultClass, paramList, objectParamList, functionalZone);
			results=FormulaInvoker.getInstance().evaluate(configuration);
		}
		return results;
	}
	
}
