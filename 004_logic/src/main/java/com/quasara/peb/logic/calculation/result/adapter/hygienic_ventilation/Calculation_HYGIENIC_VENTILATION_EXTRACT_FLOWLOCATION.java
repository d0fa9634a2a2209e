/*
 * Computes an extract value per FlowLocation by running FormulaV_extr_rmr through the shared
 * FormulaInvoker, but only on the residential route. Each override handles one functional zone
 * class. Residential and shared systems invoke the formula, and common areas choose by
 * isResidential or isPERPEN. School/office, industrial and other all return null. The result type
 * handed to the invoker is the formulaInvokerResultClass field set in the constructor.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_extr_rmr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFlowLocationCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_FLOWLOCATION extends AbstractFlowLocationCalculationAdapter {
	
	/**
	 * Sets the result type before any hook reads it to build a FormulaInvokerConfiguration.
	 */
	public Calculation_HYGIENIC_VENTILATION_EXTRACT_FLOWLOCATION() {
		// this is the default behavior of the adapter
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FlowLocation flowLocation)
			throws CalculationException {
		// Null signals no value for this zone class; industrial, other and non-residential common
		// areas reach here too.
		return null;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FlowLocation flowLocation) throws CalculationException {
		Result result = null;
		// Parallel lists: the formula gets one argument typed FlowLocation whose value is the flow
		// location itself, so both lists must keep the same order and length.
		List<Class> classList = new ArrayList<>();
		classList.add(FlowLocation.class);
		List<Object> objectList = new ArrayList<>();
		objectList.add(flowLocation);
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaV_extr_rmr.class, formulaInvokerResultClass, classList, objectList, flowLocation);

		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		// Tags the result with its flow location; this call expects evaluate to return a non-null
		// result.
		result.setObject(flowLocation);

		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(FlowLocation flowLocation) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(flowLocation);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(FlowLocation flowLocation) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(flowLocation);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(FlowLocation flowLocation) throws CalculationException {
		// Either flag sends the common area to the residential formula; for example, a location
		// with isPERPEN true and isResidential false still gets a value.
		if (flowLocation.isResidential() || flowLocation.isPERPEN()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(flowLocation);
		} else {
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(flowLocation);
		}
	}
	
	@Override
	protected Result evaluate_SHARED_SYSTEM(FlowLocation flowLocation) throws CalculationException, NoCalculationApplicableException
	{
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(flowLocation);
	}

}
