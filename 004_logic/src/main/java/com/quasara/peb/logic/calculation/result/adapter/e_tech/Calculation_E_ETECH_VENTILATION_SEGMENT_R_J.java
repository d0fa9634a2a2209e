/*
 * Runs FormulaRl_j for a segment whose ET_InstallationVentilation context holder meets three
 * conditions: the DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR flag is set, METHOD_ISOLATION_TUBE equals
 * DETAILED_CALCUL_ET, and MEET_INSULATION_PROVISIONS is set. The segment, not the installation, is
 * the formula argument; the installation only decides whether the formula runs. If any condition
 * fails, including when the segment has no such holder, the result stays null. Residential zones
 * delegate to the school-and-office method, so both zone classes share the same checks.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.FormulaRl_j;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_InstallationVentilationSegmentCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * E_ETECH_VENTILATION_SEGMENT_R_J_i
 *
 *
 */
public class Calculation_E_ETECH_VENTILATION_SEGMENT_R_J extends AbstractET_InstallationVentilationSegmentCalculationAdapter
{
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Segment segment) throws CalculationException
	{
		// The lookup result is tested for null before any attribute is read, so a segment without
		// a ventilation installation holder simply yields null.
		ET_InstallationVentilation installationVentilation = segment.getOneContextHolder(
							ET_InstallationVentilation.class);
		// Starts as null, so it is returned unchanged whenever the guard below fails.
		Result result = null;
		// The conditions short-circuit in order. For example, with the duct flag set but any
		// isolation method other than DETAILED_CALCUL_ET, the insulation flag is never read and
		// null is returned.
		if (installationVentilation != null
							&& installationVentilation.getAttributeBooleanValue(ElementAttributesExtend.DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR)
							&& installationVentilation
												.getAttributeValue(
																	ElementAttributesExtend.METHOD_ISOLATION_TUBE, ElementAttributesExtend.class)
												== ElementAttributesExtend.DETAILED_CALCUL_ET
							&& installationVentilation.getAttributeBooleanValue(ElementAttributesExtend.MEET_INSULATION_PROVISIONS))
		{
			List<Class> listOfParameterTypes = new ArrayList<>();
			listOfParameterTypes.add(Segment.class);
			List<Object> listOfParameterValues = new ArrayList<>();
			// The segment itself is passed, so the formula receives the segment and not the
			// installation that gated the call.
			listOfParameterValues.add(segment);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaRl_j.class, formulaInvokerResultClass,
								listOfParameterTypes, listOfParameterValues, segment);
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Segment segment) throws CalculationException
	{
		// Delegation gives residential segments exactly the same conditions and formula as school
		// and office segments.
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(segment);
	}
}
