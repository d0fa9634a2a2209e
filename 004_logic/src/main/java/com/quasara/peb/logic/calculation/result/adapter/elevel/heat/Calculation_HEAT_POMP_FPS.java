/*
 * Evaluates FormulaFPS for an electrical heat pump production system and returns one ValueResult.
 * The school and office branch forwards to the residential one, so both zone classes share the
 * same test and formula. The formula runs only for a system with a parent installation, whose
 * default efficiency is unused and which is not heating under the eco-design regulation; any other
 * system gets null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaFPS;
import com.quasara.peb.logic.calculation.result.adapter.ElectricalHeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_POMP_FPS
  extends ElectricalHeatPumpCalculationAdapter {

	public Calculation_HEAT_POMP_FPS() {
	  formulaInvokerResultClass = ValueResult.class;
	}

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(
    HeatProductionSystem element)
    throws CalculationException {
	// Delegating keeps a single implementation, so any change to the residential branch also
	// changes the school and office result.
	return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(element);
  }

  @Override
  protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(
    HeatProductionSystem element)
    throws CalculationException {
	  	
	  // Default efficiency counts as unused when it is not visible, when the DEFAULT_EFFICIENCY
	  // attribute is null, or when it is false. The null test comes before the negation that
	  // unboxes the Boolean, so a missing attribute does not throw.
	  if (element.getParentInstallation() != null
			  && ( !SystemServices.isDefaultRendementVisible(element) ||
					  element.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == null || !element.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class))
			  && !element.getEcoDesignService(new ServiceOptions[0]).isHeatingUnderEcoDesignRegulation()
			  ) {
		  
		  // The parent installation is passed as ISystemContainer at index 0 and the system itself
		  // at index 1, with both lists filled in the same order.
		  List<Class> classList = new ArrayList<>();
		  classList.add(ISystemContainer.class);
		  classList.add(HeatProductionSystem.class);
	
		  List<Object> objectList = new ArrayList<>();
		  objectList.add(element.getParentInstallation());
		  objectList.add(element);
		  
	    FormulaInvokerConfiguration formulaInvokerConfiguration =
	      new FormulaInvokerConfiguration(
		        FormulaFPS.class,
		        formulaInvokerResultClass,
		        classList,
		        objectList,
	        element);
	    return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	  }
	  // This null is reached when there is no parent installation, when default efficiency is in
	  // use, or when the system is under the eco-design regulation.
	  return null;
  }
}
