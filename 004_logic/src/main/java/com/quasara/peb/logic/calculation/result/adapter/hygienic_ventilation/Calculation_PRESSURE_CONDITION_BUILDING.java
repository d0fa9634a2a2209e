/*
 * Computes a building-level ValueResult by passing the building to the FormulaPc formula through
 * the FormulaInvoker instance. The overridden evaluate is the entry point. It accepts only
 * Building elements, delegates to evaluate_BUILDING, and turns a missing result into an exception.
 * Callers of evaluate therefore get either a non-null result or an exception, never null.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaPc;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_PRESSURE_CONDITION_BUILDING extends
	AbstractCalculationAdapter<Building> {

    public Calculation_PRESSURE_CONDITION_BUILDING() {
	// Binds the generic base adapter to the Building element type; the result class is set
	// afterwards.
	super(Building.class);
	formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    public Result evaluate_BUILDING(Building building)
	    throws CalculationException {
	// One type and one matching argument, so the formula receives the building alone.
	List<Class> classList = new ArrayList<Class>();
	classList.add(Building.class);
	List<Object> objectList = new ArrayList<Object>();
	objectList.add(building);

	FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
		FormulaPc.class, formulaInvokerResultClass, classList,
		objectList, building);
	return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }
    
    @Override
	public Result evaluate(AbstractElement abstractElement)
			throws CalculationException, NoCalculationApplicableException {
    	Result result = null;
    	// Any element that is not a Building is rejected with NoCalculationApplicableException
    	// instead of producing a result.
    	if (abstractElement instanceof Building){
    		Building building = (Building) abstractElement;
    		result = evaluate_BUILDING(building);
    		// A null result from the invoker becomes a CalculationException. This keeps "the
    		// formula gave nothing" apart from "wrong element type".
    		if (result==null){
	    			throw new CalculationException("result == null after evaluation");
    			}
    		else {
    			return result;
    		}
    	}
    	else {
    		throw new NoCalculationApplicableException("AbstractElement must be a building !");
    	}
    	
	}

}
