/*
 * Computes the meal number for a non-residential functional part by passing the part as the single
 * argument of Formulan_meal to the shared FormulaInvoker singleton. It returns null instead when
 * the PEN2017 version flag is off or the part's functional zone has no DHW installation. The
 * constructor fixes the expected result type to ValueResult, which each invocation passes along.
 */
package com.quasara.peb.logic.calculation.result.adapter.general;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulan_meal;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_MEAL_NUMBER extends AbstractFunctionalPartCalculationAdapter
{
	public Calculation_MEAL_NUMBER()
	{
		// This inherited field is read when the invoker configuration is built below, so it must
		// be set before any evaluation.
		formulaInvokerResultClass = ValueResult.class;
	}
	

	@Override
	protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(FunctionalPart functionalPart) throws CalculationException, NoCalculationApplicableException
	{
		// The version gate comes first, so under any other regulation version the zone's
		// installations are not inspected at all.
		if (!VersionDependantValues.getInstance().isPEN2017())
		
			return null; // no calculation
		else
		{
			if (!functionalPart.getFunctionalZone().getInstallationECS().isEmpty()) // a DHW installation is present => calculation to do
			{
				// The class and object lists are built in step with one entry each, so position 0
				// of both describes the same functional part.
				List<Class> classList = new ArrayList<>();
				classList.add(FunctionalPart.class);
				List<Object> objectList = new ArrayList<>();
				objectList.add(functionalPart);
				FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration
				(Formulan_meal.class, formulaInvokerResultClass, classList, objectList, functionalPart);
				
				return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			}
			else
				return null; // no calculation
		}
	}




}
