/*
 * Computes FormulaWequiv for an ET_Space with ValueResult as the result class. It overrides
 * evaluate so that a null result becomes a CalculationException rather than being returned.
 * evaluate accepts only ET_Space elements, throws NoCalculationApplicableException for anything
 * else, and passes the space to the inherited evaluate_FUNCTIONALZONE. Among the zone methods
 * shown, residential and school-and-office build the same configuration, industrial and other
 * reuse school-and-office, and common areas choose by the space's isResidential flag, so each one
 * ends in the same formula call.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWequiv;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_ETECH_W_EQUIV extends AbstractCalculationAdapter<ET_Space>
{
	/**
	 * The constructor must run before evaluate, because it fixes both the element type and the
	 * result class used by the zone methods.
	 */
	public Calculation_E_ETECH_W_EQUIV()
	{
		// Passes ET_Space.class to the parent constructor, matching the type argument of
		// AbstractCalculationAdapter.
		super(ET_Space.class);
		// Each configuration built by this instance asks the invoker for a ValueResult.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException
	{
		Result result = null;
		// instanceof is false for null, so a null element also takes the
		// NoCalculationApplicableException branch.
		if (abstractElement instanceof ET_Space)
		{
			ET_Space et_installationCooling = (ET_Space) abstractElement;
			result = evaluate_FUNCTIONALZONE(et_installationCooling);
			// A null from the zone evaluation is never passed on: it becomes a
			// CalculationException, so this method either returns a non-null result or throws.
			if (result == null)
			{
				throw new CalculationException("result == null after evaluation");
			}
		}
		else
		{
			throw new NoCalculationApplicableException("abstractElement must be of type : ET_installationCooling !");
		}

		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_Space element) throws CalculationException
	{
		// The space is the single formula argument, listed with ET_Space as its declared type at
		// the same index of the two parallel lists.
		List<Class> listOfParameterTypes = new ArrayList<>();
		listOfParameterTypes.add(ET_Space.class);
		List<Object> listOfParameterValues = new ArrayList<>();
		listOfParameterValues.add(element);
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWequiv.class, formulaInvokerResultClass,
							listOfParameterTypes, listOfParameterValues, element);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_Space element) throws CalculationException
	{
		// Builds exactly the same configuration as the school and office method, so a residential
		// space gets the same FormulaWequiv evaluation.
		List<Class> listOfParameterTypes = new ArrayList<>();
		listOfParameterTypes.add(ET_Space.class);
		List<Object> listOfParameterValues = new ArrayList<>();
		listOfParameterValues.add(element);
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWequiv.class, formulaInvokerResultClass,
							listOfParameterTypes, listOfParameterValues, element);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(ET_Space element)
						throws CalculationException, NoCalculationApplicableException
	{
		// Industrial spaces reuse the school and office path and the same formula.
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(ET_Space element)
						throws CalculationException, NoCalculationApplicableException
	{
		// Spaces of the other zone class are also sent to the school and office path.
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(ET_Space element)
						throws CalculationException, NoCalculationApplicableException
	{
		Result result;
		// A common area is routed by its own isResidential flag; both targets currently build the
		// same configuration, so the choice only matters if one of them is changed.
		if (element.isResidential())
		{
			result = evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(element);
		}
		else
		{
			result = evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
		}

		return result;
	}

}
