/*
 * Runs the FormulaRl_min formula for a single segment through the FormulaInvoker singleton. Both
 * functional-zone methods have the same body: they read the segment's SEGMENT_LOCATION attribute,
 * return null for ET_SEGMENT_LOCATION_ENVIRONMENT_3, and otherwise build a one-argument invoker
 * configuration. Apart from the formula class, the steps match the FormulaRl_j segment adapter.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.FormulaRl_min;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSegmentCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.result.Result;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_ETECH_CIRC_SEGMENT_R_J_MIN extends AbstractSegmentCalculationAdapter {
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Segment segment) throws CalculationException {
		// The result starts as null, so a segment at the excluded location returns null and not a
		// Result.
		Result result = null;
		
		ElementAttributes segment_location = segment.getAttributeValue(ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class);
		// This is an identity comparison against one constant. Every other location runs the
		// formula, including null if the attribute lookup yields one.
		if (segment_location != ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_3) {
			List<Class> classList = new ArrayList<>();
			classList.add(Segment.class);
			
			List<Object> objectList = new ArrayList<>();
			objectList.add(segment);
	
			// Each list holds one entry, Segment.class and the segment at the same position, and
			// the segment is also passed as the last argument.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaRl_min.class, formulaInvokerResultClass, classList, objectList, segment);
	
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		
		return result;
	}
	
	/**
	 * This duplicates the school and office method instead of calling it, so a change to either
	 * body must be made in both.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Segment segment) throws CalculationException {
		Result result = null;
		
		ElementAttributes segment_location = segment.getAttributeValue(ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class);
		// The same single location value is excluded here as in the school and office branch.
		if (segment_location != ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_3) {
			List<Class> classList = new ArrayList<>();
			classList.add(Segment.class);
			
			List<Object> objectList = new ArrayList<>();
			objectList.add(segment);
	
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaRl_min.class, formulaInvokerResultClass, classList, objectList, segment);
	
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		
		return result;
	}
}
