/*
 * Computes the ΔU,r runoff correction for a roof through FormulaDelta_U_r, starting from the
 * public evaluate entry point. evaluate accepts only a Paroi, and it calls the inherited
 * evaluate_FUNCTIONALZONE dispatch only for a Roof type whose service reports the runoff
 * correction flag. Every zone-class hook here forwards to the residential one, which invokes the
 * formula with the wall type and attaches the Paroi to the result. A Paroi that is not evaluated
 * ends in a CalculationException rather than a null return.
 */
package com.quasara.peb.logic.calculation.result.adapter.general;

import com.quasara.peb.logic.calculation.residential.FormulaDelta_U_r;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculation of ΔU,r (Ecoulement).
 * Result has object - the element (roof)
 * Supported classes for calculation : Roof with ('correction écoulement U' == true)
 * All functional zones use the RESIDENTIAL calculation
 *
 */
public class Calculation_WALL_DELTA_U_ECOULEMENT
extends AbstractCalculationAdapter<Paroi>
{

	public Calculation_WALL_DELTA_U_ECOULEMENT()
	{
		// This registers Paroi as the element type the adapter works on; the result type is set
		// next, before any evaluation.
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
		// This cast is unchecked; evaluate only reaches this path after confirming the type is a
		// Roof, and any other caller passing a non-AbstractWall type would get a
		// ClassCastException here.
		AbstractWall abstractWall = (AbstractWall) paroi.getType();

		
		List<Class> classList = new ArrayList<>();
		classList.add(AbstractWall.class);
		List<Object> objectList = new ArrayList<>();
		objectList.add(abstractWall);
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration
		(FormulaDelta_U_r.class, formulaInvokerResultClass, classList, objectList, abstractWall);
		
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
				if (abstractWall instanceof Roof) 
				{
					// getService is called with an empty options array, meaning no options are
					// passed.
					Roof roof = (Roof) abstractWall;
					// ECOULEMENT result only if the 'correction écoulement U' == true
					if (roof.getService(new ServiceOptions[0]).hasCorrectionEcoulementU()) result = evaluate_FUNCTIONALZONE(paroi);
				}
			}

			// A Paroi reaches this throw unevaluated in three cases: its type is not an
			// AbstractWall, it is a wall but not a Roof, or the roof's correction flag is false.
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
