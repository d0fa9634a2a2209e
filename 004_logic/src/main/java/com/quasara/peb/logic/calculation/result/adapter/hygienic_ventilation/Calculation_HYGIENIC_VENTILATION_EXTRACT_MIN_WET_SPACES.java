/*
 * Computes a minimum required extract value per FlowLocation with FormulaV_req_extr_rmr_mzonez,
 * the same formula the ventilation-system minimum adapter runs, here given a FlowLocation instead.
 * Routing matches the flow-location extract adapter. Residential and shared systems invoke the
 * formula, and common areas go residential when isResidential or isPERPEN is true. School/office,
 * industrial and other return null.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_req_extr_rmr_mzonez;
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

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES extends AbstractFlowLocationCalculationAdapter {
	
	/**
	 * Fixes the result type to ValueResult before any hook builds its configuration.
	 */
	public Calculation_HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES() {
		// this is the default behavior of the adapter
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FlowLocation flowLocation) throws CalculationException {
		// No value for this class; three other hooks delegate here, so changing this return
		// changes them too.
		return null;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FlowLocation flowLocation) throws CalculationException {
		Result result = null;
			List<Class> classList = new ArrayList<>();
			// The parameter type list and the object list are read in pairs, so each holds exactly
			// one FlowLocation entry.
			classList.add(FlowLocation.class);
			List<Object> objectList = new ArrayList<>();
			objectList.add(flowLocation);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaV_req_extr_rmr_mzonez.class, formulaInvokerResultClass, classList, objectList, flowLocation);

			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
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
		// For example, a common-area location flagged only by isPERPEN still takes the residential
		// formula path.
		if (flowLocation.isResidential() || flowLocation.isPERPEN()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(flowLocation);
		} else {
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(flowLocation);
		}
	}
	
	@Override
	protected Result evaluate_SHARED_SYSTEM(FlowLocation flowLocation) throws CalculationException, NoCalculationApplicableException
	{
			// Shared systems skip the zone-class checks and always use the residential formula.
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(flowLocation);
	}

}
