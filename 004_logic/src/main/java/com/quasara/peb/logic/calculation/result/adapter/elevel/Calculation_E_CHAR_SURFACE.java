/*
 * Computes annual primary energy per unit of surface for non-RB zones and rounds the value up for
 * RW zones. The residential hook does the work, and the school/office hook reuses it, except that
 * an RW zone under a regulation before 2017 gets no result. RB zones return null here and are left
 * to the separate RB surface adapter.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimenParUniteSurface;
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

public class Calculation_E_CHAR_SURFACE extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_E_CHAR_SURFACE() {
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		
		ValueResult result = null;
		
		//for RB zones the calculation is not done here, see Calculation_E_CHAR_SURFACE_RB
		if (! functionalZone.isRB()){
			List<Class> classList = new ArrayList<>();
			classList.add(FunctionalZone.class);
			
			List<Object> objectList = new ArrayList<>();
			objectList.add(functionalZone);
			
			// One per-surface formula serves both zone classes, because the school/office hook
			// delegates here.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaEcharannprimenParUniteSurface.class,
					formulaInvokerResultClass, classList, objectList, functionalZone);
			// The cast relies on the ValueResult type set in the constructor, which is what makes
			// getValue and setValue usable on the result.
			result = (ValueResult)FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			// Math.ceil rounds up to a whole number for RW zones only: 87.2 becomes 88, while 87.0
			// stays 87.
			if (functionalZone.isRW())
				result.setValue(Math.ceil(result.getValue()));
			
		}
		
		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
		//same configuration as residential
		if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017() && functionalZone.isRW()){
			return null;
		}
		else{
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(functionalZone);
		}
	}
	
}
