/*
 * Computes net heating needs for one energetic sector through the FormulaInvoker singleton,
 * choosing the schoolsoffices or residential FormulaQheat_net_seci_m from the zone class. Both
 * branches first ask the sector whether the exigence returned by
 * ExigenceService.eLevelEquivalentExigence applies, and return null when it does not. As a result,
 * only sectors under that exigence get a ValueListResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_net_seci_m;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_NET_NEEDS
  extends AbstractEnergeticSectorCalculationAdapter {

  public Calculation_HEAT_NET_NEEDS() {
    formulaInvokerResultClass = ValueListResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(
    EnergeticSector energeticSector)
    throws CalculationException {
	Result result = null;
	// The applicability test runs before any list is built, so a sector outside the exigence never
	// reaches the invoker. Callers of this branch must therefore handle a null result.
	if(energeticSector.isExigenceApplicable(ExigenceService.eLevelEquivalentExigence())) {
		List<Class> classList = new ArrayList<>();
		classList.add(EnergeticSector.class);
	
		List<Object> objectList = new ArrayList<>();
		objectList.add(energeticSector);
	
		FormulaInvokerConfiguration formulaInvokerConfiguration =
		  new FormulaInvokerConfiguration(
		    FormulaQheat_net_seci_m.class,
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
	  Result result = null;
	  // This is the same exigence gate as the school and office branch; only the package of the
	  // formula class differs.
	  if(energeticSector.isExigenceApplicable(ExigenceService.eLevelEquivalentExigence())) {
		  List<Class> classList = new ArrayList<>();
		  classList.add(EnergeticSector.class);

		  List<Object> objectList = new ArrayList<>();
		  objectList.add(energeticSector);

		  // The residential formula shares its simple name with the imported schoolsoffices class,
		  // so it is written with its fully qualified name.
		  FormulaInvokerConfiguration formulaInvokerConfiguration =
	      new FormulaInvokerConfiguration(
	        com.quasara.peb.logic.calculation.residential.FormulaQheat_net_seci_m.class,
	        formulaInvokerResultClass,
	        classList,
	        objectList,
	        energeticSector);
	    result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	  }
	return result;
  }
}
