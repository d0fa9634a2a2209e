/*
 * Produces a zone's reference annual primary energy value by handing the zone to a reference
 * formula through the formula invoker singleton. The school/office hook uses the schoolsoffices
 * reference formula and the residential hook uses the residential one. Neither hook checks the
 * zone type, so every zone reaching either hook is evaluated, with none of the gating seen in the
 * sibling adapters.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimencons_ref;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.FormulaEchar_ann_prim_en_cons_ref;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_CHAR_REF extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_E_CHAR_REF() {
		// This result type is shared by both hooks' configurations, so each hook returns a single
		// ValueResult.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {

		// The formula's inputs are one type and one matching value, FunctionalZone.class and the
		// zone; the zone is also passed as the final configuration argument.
		List<Class> classList = new ArrayList<>();
		classList.add(FunctionalZone.class);
		
		List<Object> objectList = new ArrayList<>();
		objectList.add(functionalZone);
		
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaEchar_ann_prim_en_cons_ref.class, formulaInvokerResultClass,
				classList, objectList, functionalZone);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		List<Class> classList = new ArrayList<>();
		classList.add(FunctionalZone.class);
		
		List<Object> objectList = new ArrayList<>();
		objectList.add(functionalZone);
		
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaEcharannprimencons_ref.class, formulaInvokerResultClass,
				classList, objectList, functionalZone);
		// Any CalculationException from the invoker propagates to the caller unchanged, since
		// nothing here catches it.
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
	
}
