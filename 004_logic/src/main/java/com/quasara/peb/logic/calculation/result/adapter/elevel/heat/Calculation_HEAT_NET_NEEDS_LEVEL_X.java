/*
 * Computes the level X net heating needs value for a functional zone as a single ValueResult
 * rather than a list. Each zone class branch evaluates its own FormulaQheat_net_Level_X, from the
 * schoolsoffices or residential package, through the FormulaInvoker singleton with the zone as the
 * only argument. Both branches compute only when the zone reports isRB and
 * isRegulationRBCBefore2015 is false; otherwise they return null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_net_Level_X;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_NET_NEEDS_LEVEL_X
  extends AbstractFunctionalZoneCalculationAdapter {

  public Calculation_HEAT_NET_NEEDS_LEVEL_X() {
    // ValueResult is requested instead of ValueListResult, so callers receive one value per zone
    // rather than a list.
    formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(
    FunctionalZone functionalZone)
    throws CalculationException {
	Result result = null;
	
	// Both conditions must hold; if either fails, no formula runs and the method returns null. For
	// example, an isRB zone under a version where isRegulationRBCBefore2015 is true yields null.
	if(functionalZone.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
		  List<Class> classList = new ArrayList<>();
		  classList.add(FunctionalZone.class);
	
		  List<Object> objectList = new ArrayList<>();
		  objectList.add(functionalZone);
	
		  FormulaInvokerConfiguration formulaInvokerConfiguration =
		      new FormulaInvokerConfiguration(
		        FormulaQheat_net_Level_X.class,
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
	  
    // The residential branch uses the same gate, read again from the version singleton on each
    // call.
    if (functionalZone.isRB()
    	&& !VersionDependantValues.getInstance()
    	.isRegulationRBCBefore2015()){
    	  List<Class> classList = new ArrayList<>();
    	  classList.add(FunctionalZone.class);

    	  List<Object> objectList = new ArrayList<>();
    	  objectList.add(functionalZone);

	      // The class is written with its full package because the imported simple name
	      // FormulaQheat_net_Level_X names the schoolsoffices class.
	      FormulaInvokerConfiguration formulaInvokerConfiguration =
	        new FormulaInvokerConfiguration(
      		    com.quasara.peb.logic.calculation.residential.FormulaQheat_net_Level_X.class,
	          formulaInvokerResultClass,
	          classList,
	          objectList,
	          functionalZone);
	      result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	    }
    return result;
  }
}
