/*
 * Computes internal heating benefits for one energetic sector by choosing a formula from the zone
 * class and evaluating it through the FormulaInvoker singleton, with the sector as the only
 * argument. The school and office branch depends on the global version flag, while the residential
 * branch evaluates on every call; both ask for a ValueListResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaQi_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQi_heat_seci_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_INTERNAL_BENEFITS
  extends AbstractEnergeticSectorCalculationAdapter {

  public Calculation_HEAT_INTERNAL_BENEFITS() {
    formulaInvokerResultClass = ValueListResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(
    EnergeticSector energeticSector)
    throws CalculationException {
	Result result = null;
	// When isPEN2017 is true, this sector-level branch returns null.
	// Calculation_HEAT_INTERNAL_BENEFITS_FP runs the same formula per functional part under the
	// opposite check, so exactly one of the two evaluates for a given flag value.
	if(!VersionDependantValues.getInstance().isPEN2017()) {
		List<Class> classList = new ArrayList<>();
		classList.add(EnergeticSector.class);
	
		List<Object> objectList = new ArrayList<>();
		objectList.add(energeticSector);
		
		FormulaInvokerConfiguration formulaInvokerConfiguration =
		  new FormulaInvokerConfiguration(
		    FormulaQi_heat_seci_m.class,
		    formulaInvokerResultClass,
		    classList,
		    objectList,
		    energeticSector);
		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
	return result;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(
    EnergeticSector energeticSector)
    throws CalculationException {

	  List<Class> classList = new ArrayList<>();
	  classList.add(EnergeticSector.class);

	  List<Object> objectList = new ArrayList<>();
	  objectList.add(energeticSector);

	// The residential branch uses FormulaQi_seci_m from the residential package with no version
	// check, so it yields a result under both flag values.
	FormulaInvokerConfiguration formulaInvokerConfiguration =
      new FormulaInvokerConfiguration(
        FormulaQi_seci_m.class,
        formulaInvokerResultClass,
        classList,
        objectList,
        energeticSector);
    return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
  }
}
