/*
 * Evaluates a functional zone through a formula class named FormulaPercentage_RE_FZ, taking the
 * school-and-office or the residential variant according to the zone class. Both overrides pass
 * their formula class to one helper, which applies the shared guard. When the guard holds, the
 * helper wraps the zone as the single argument of a FormulaInvokerConfiguration with ValueResult
 * as the result class and hands it to the shared FormulaInvoker; otherwise it returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.renewable.FormulaPercentage_RE_FZ;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_PERCENTAGE_RE_FZ extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_PERCENTAGE_RE_FZ() {
		 formulaInvokerResultClass = ValueResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone iFunctionalZone) throws CalculationException {
		return getResult(iFunctionalZone,FormulaPercentage_RE_FZ.class );
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone iFunctionalZone) throws CalculationException {
		// The residential class has the same simple name as the imported school-and-office class,
		// so it is written with its full package path.
		return getResult(iFunctionalZone,com.quasara.peb.logic.calculation.residential.renewable.FormulaPercentage_RE_FZ.class );
	}
	
	private Result getResult(FunctionalZone iFunctionalZone, Class iFormula) throws CalculationException {
				Result result=null;
				// Three checks in order: the VersionDependantValues regulation check, a new
				// building, and the zone reporting Exigence.PERCENTAGE_RE_VP as applicable. A zone
				// for which that requirement does not apply returns null even in a new building.
				if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() && iFunctionalZone.getBuilding().isNewBuilding() && iFunctionalZone.isExigenceApplicable(Exigence.PERCENTAGE_RE_VP) ){

					final List<Class> classList = new ArrayList<>();
					classList.add(FunctionalZone.class);
					final List<Object> objectList = new ArrayList<>();
					objectList.add(iFunctionalZone);
					final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
							iFormula, formulaInvokerResultClass, classList,
							objectList, iFunctionalZone);
					// A CalculationException from the invoker propagates to both overrides and on
					// to their callers.
					result =  FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

			}
		return result;
	}
	

}
