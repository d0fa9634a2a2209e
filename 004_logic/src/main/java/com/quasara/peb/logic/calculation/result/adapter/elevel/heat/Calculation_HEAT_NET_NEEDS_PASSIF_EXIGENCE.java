/*
 * Computes the net heating needs exigence value for a functional zone as a single ValueResult,
 * using the schoolsoffices or residential FormulaQheat_net_BNC_Exigence according to the zone
 * class. Each branch hands the zone as the only argument to the FormulaInvoker singleton, but only
 * when isRB is true and isRegulationRBCBefore2015 is false; otherwise it returns null. This gate
 * is identical to the one in Calculation_HEAT_NET_NEEDS_LEVEL_X.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_net_BNC_Exigence;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_NET_NEEDS_PASSIF_EXIGENCE
  extends AbstractFunctionalZoneCalculationAdapter {

  public Calculation_HEAT_NET_NEEDS_PASSIF_EXIGENCE() {
    // Both branches request one ValueResult per zone.
    formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(
    FunctionalZone functionalZone)
    throws CalculationException {
	  Result result = null;
	  // A zone that fails either test gets null, so no exigence value is produced for it and
	  // callers must handle the missing result.
	  if ( functionalZone.isRB()
	    	&& !VersionDependantValues.getInstance()
	    	.isRegulationRBCBefore2015()){
		  List<Class> classList = new ArrayList<>();
		  classList.add(FunctionalZone.class);

		  List<Object> objectList = new ArrayList<>();
		  objectList.add(functionalZone);

		  FormulaInvokerConfiguration formulaInvokerConfiguration =
		      new FormulaInvokerConfiguration(
		        FormulaQheat_net_BNC_Exigence.class,
		        formulaInvokerResultClass,
		        classList,
		        objectList,
		        functionalZone);
		  result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	  }
	return result;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(
    FunctionalZone functionalZone)
    throws CalculationException {
	  Result result = null;
	  // This is the same gate as the school and office branch, re-read from the version singleton
	  // on each call.
	  if ( functionalZone.isRB()
	    	&& !VersionDependantValues.getInstance()
	    	.isRegulationRBCBefore2015()){
		  List<Class> classList = new ArrayList<>();
		  classList.add(FunctionalZone.class);

		  List<Object> objectList = new ArrayList<>();
		  objectList.add(functionalZone);
	
		  // The residential class is written with its full package because
		  // FormulaQheat_net_BNC_Exigence is imported from the schoolsoffices package.
		  FormulaInvokerConfiguration formulaInvokerConfiguration =
	      new FormulaInvokerConfiguration(
	        com.quasara.peb.logic.calculation.residential.FormulaQheat_net_BNC_Exigence.class,
	        formulaInvokerResultClass,
	        classList,
	        objectList,
	        functionalZone);
		  result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	  }
	return result;
  }
}
