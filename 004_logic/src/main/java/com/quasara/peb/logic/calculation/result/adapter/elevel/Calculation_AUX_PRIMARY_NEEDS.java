/*
 * Calculates auxiliary primary needs for school/office and residential functional zones, picking a
 * different formula class for each zone class. Both paths first ask the zone whether the exigence
 * given by ExigenceService.eLevelEquivalentExigence() applies, and if it does not, no formula runs
 * and null is returned. When it applies, the zone is wrapped in a configuration expecting a
 * ValueListResult and evaluated by the FormulaInvoker singleton.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_aux_m;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AUX_PRIMARY_NEEDS extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_AUX_PRIMARY_NEEDS() {
		super();
		this.formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone)
			throws CalculationException {
		// Stays null unless the exigence check passes, so callers must handle a null result for
		// zones where it does not apply.
		Result results = null;
		if (functionalZone.isExigenceApplicable(ExigenceService.eLevelEquivalentExigence())) {
			List<Class> paramList = new ArrayList<Class>();
			paramList.add(FunctionalZone.class);
			List<Object> objectParamList = new ArrayList<Object>();
			objectParamList.add(functionalZone);
			FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaEp_aux_m.class,
					this.formulaInvokerResultClass, paramList, objectParamList, functionalZone);
			results = FormulaInvoker.getInstance().evaluate(configuration);
		}

		return results;
	}

	// Residential zones use the residential auxiliary formula.
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone)
			throws CalculationException {
		Result results = null;
		if (functionalZone.isExigenceApplicable(ExigenceService.eLevelEquivalentExigence())) {
			List<Class> paramList = new ArrayList<Class>();
			paramList.add(FunctionalZone.class);
			List<Object> objectParamList = new ArrayList<Object>();
			objectParamList.add(functionalZone);
			// The residential formula is written with its full package name because the import
			// already binds the simple name FormulaEp_aux_m to the school/office class.
			FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(
					com.quasara.peb.logic.calculation.residential.FormulaEp_aux_m.class, this.formulaInvokerResultClass,
					paramList, objectParamList, functionalZone);
			results = FormulaInvoker.getInstance().evaluate(configuration);
		}
		return results;
	}

}
