/*
 * Computes a minimum required extract value per Space with FormulaV_req_extr_rmr, using the same
 * routing as the ventilation-system minimum. Residential spaces get a formula result tagged with
 * the space. Common areas go residential only when space.isResidential is true, and school/office,
 * industrial and other return null. The configuration carries the space both as the single typed
 * argument and as the last constructor argument.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_req_extr_rmr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE extends AbstractSpaceCalculationAdapter {
	
	public Calculation_HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE() {
		// this is the default behavior of the adapter
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {
		// Null stands for no value; industrial, other and non-residential common-area spaces get
		// it too.
		return null;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
		Result result = null;
			List<Class> classList = new ArrayList<>();
			classList.add(Space.class);
			List<Object> objectList = new ArrayList<>();
			objectList.add(space);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaV_req_extr_rmr.class, formulaInvokerResultClass, classList, objectList, space);

			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			// Attaches the space to the result; this expects evaluate never to return null on this
			// path.
			result.setObject(space);
		return result;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Space space) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Space space) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Space space) throws CalculationException {
		// A common-area space that is not residential ends up with null through the school/office
		// hook.
		if (space.isResidential()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
		} else {
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
		}
	}

}
