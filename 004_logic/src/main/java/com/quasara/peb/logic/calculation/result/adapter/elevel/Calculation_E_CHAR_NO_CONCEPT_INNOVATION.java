/*
 * Computes a zone's annual primary energy value through the formula invoker under the
 * NO_CONCEPT_INNOVATION calculation context, for both school/office and residential zones. Each
 * hook passes two gates: the zone must be VL, and its service must report concept innovations
 * activated. The hook then packs the zone into a configuration that names the formula class for
 * that zone class and hands it to the shared invoker singleton. A zone that fails either gate
 * yields null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimencons;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEchar_ann_prim_en_cons;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_CHAR_NO_CONCEPT_INNOVATION extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_E_CHAR_NO_CONCEPT_INNOVATION() {
		// The inherited result type is set once here and passed into every configuration this
		// class builds, so both hooks produce a ValueResult.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
		
		//only for VL zones
		if (functionalZone.isVL()) {
			//only get the calculation if concepts innovation are set
			if (functionalZone.getService(new ServiceOptions[0]).hasConceptInnovationsActivated()){
				// The types list and the values list are filled in step: index 0 holds
				// FunctionalZone.class and index 0 holds the zone itself.
				List<Class> classList = new ArrayList<>();
				classList.add(FunctionalZone.class);
				
				List<Object> objectList = new ArrayList<>();
				objectList.add(functionalZone);
				
				FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaEchar_ann_prim_en_cons.class, formulaInvokerResultClass,
						classList, objectList, functionalZone);
				// The plain evaluate calls in the other E_CHAR adapters take no key, but this call
				// also carries the NO_CONCEPT_INNOVATION context key.
				return FormulaInvoker.getInstance().evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.NO_CONCEPT_INNOVATION);
			}
		}
		return null;//no result
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		
		//only for VL zones
		if (functionalZone.isVL()) {
			//only get the calculation if concepts innovation are set
			if (functionalZone.getService(new ServiceOptions[0]).hasConceptInnovationsActivated()){
				List<Class> classList = new ArrayList<>();
				classList.add(FunctionalZone.class);
				
				List<Object> objectList = new ArrayList<>();
				objectList.add(functionalZone);
				
				// The steps match the school/office hook; only the formula class differs, and it
				// comes from the residential package.
				FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaEcharannprimencons.class, formulaInvokerResultClass,
						classList, objectList, functionalZone);
				return FormulaInvoker.getInstance().evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.NO_CONCEPT_INNOVATION);
			}
		}
		return null;//no result
	}
	
}
