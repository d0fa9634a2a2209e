/*
 * Computes the ΔU,f fixation correction for a wall element through FormulaDelta_U_f, starting from
 * the public evaluate entry point. evaluate accepts only a Paroi, and it calls the inherited
 * evaluate_FUNCTIONALZONE dispatch only when the Paroi's type is an AbstractWall that reports
 * fixations. Every zone-class hook here forwards to the residential one, which invokes the formula
 * with the wall type as sole argument and attaches its Paroi to the result.
 */
package com.quasara.peb.logic.calculation.result.adapter.general;

import com.quasara.peb.logic.calculation.residential.FormulaDelta_U_f;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculation of ΔU,f (fixation).
 * Result has object - the element (walls, roofs, floors non directly on soil..)
 * Supported classes for calculation : any element which has fixations
 * All functional zones use the RESIDENTIAL calculation
 *
 */
public class Calculation_WALL_DELTA_U_FIXATION
extends AbstractCalculationAdapter<Paroi>
{

	public Calculation_WALL_DELTA_U_FIXATION()
	{
		// This registers Paroi as the element type the adapter works on; the ValueResult type is
		// set right after, before any evaluation can build a configuration.
		super(Paroi.class);
		formulaInvokerResultClass = ValueResult.class;

	}

	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Paroi paroi) throws CalculationException
	{
		// Zone class does not change the formula, so each of these hooks forwards to the
		// residential one.
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(paroi);
	}
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Paroi paroi) throws CalculationException
	{
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(paroi);
	}
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Paroi paroi) throws CalculationException
	{
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(paroi);
	}
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SERVICES(Paroi paroi) throws CalculationException, NoCalculationApplicableException
	{
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(paroi);
	}
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Paroi paroi) throws CalculationException, NoCalculationApplicableException
	{
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(paroi);
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Paroi paroi) throws CalculationException
	{
		
		// This cast is unchecked; evaluate only dispatches here after confirming the type is an
		// AbstractWall, otherwise a ClassCastException would be raised.
		AbstractWall abstractWall = (AbstractWall) paroi.getType();

		
		List<Class> classList = new ArrayList<>();
		classList.add(AbstractWall.class);
		List<Object> objectList = new ArrayList<>();
		objectList.add(abstractWall);
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration
		(FormulaDelta_U_f.class, formulaInvokerResultClass, classList, objectList, abstractWall);
		
		Result result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		// Attaches the Paroi that owns the wall type, so callers can tell which element the value
		// belongs to.
		result.setObject(abstractWall.getParoi());
		
		return result;
		
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException
	{
		Result result = null;

		if (abstractElement instanceof Paroi)
		{
			Paroi paroi = (Paroi) abstractElement;

			if (paroi.getType() instanceof AbstractWall) // it is a Paroi with an editable type
			{
				AbstractWall abstractWall = (AbstractWall) paroi.getType();	
				// Unlike the runoff adapter, this has no Roof restriction: any AbstractWall
				// subtype with fixations qualifies.
				if (abstractWall.hasFixations()) // only if it has fixations
				{
					result = evaluate_FUNCTIONALZONE(paroi);
				}
			}

			// A Paroi reaches this throw unevaluated when its type is not an AbstractWall or when
			// the wall reports no fixations.
			if (result == null) throw new CalculationException("result == null after evaluation");
			else return result;
		}
		else
		{
			// Non-Paroi input is reported as not applicable, whereas a skipped Paroi fails with
			// the CalculationException above.
			throw new NoCalculationApplicableException("abstractElement must be of type abstractWall !");
		}
	}


}
