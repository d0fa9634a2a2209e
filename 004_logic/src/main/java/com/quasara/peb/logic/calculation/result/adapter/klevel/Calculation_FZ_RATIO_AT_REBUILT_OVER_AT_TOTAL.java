/*
 * Produces a ValueResult for a FunctionalZone from FormulaRatioAtRebuiltOverAtTotal, called
 * through the FormulaInvoker singleton. Evaluation passes two gates in order. First, evaluate
 * requires a FunctionalZone that is isRB(), or has an applicable K_LEVEL exigence, or shows the
 * SURFACE_ENCODING_METHOD attribute. Second, evaluate_FUNCTIONALZONE requires the regulation check
 * from VersionDependantValues to hold and isBN_RBC() to be false. Failing the first gate ends in
 * CalculationException, failing the second ends in NoCalculationApplicableException, and a
 * non-zone element also gets NoCalculationApplicableException.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaRatioAtRebuiltOverAtTotal;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_FZ_RATIO_AT_REBUILT_OVER_AT_TOTAL extends AbstractFunctionalZoneCalculationAdapter
{

	public Calculation_FZ_RATIO_AT_REBUILT_OVER_AT_TOTAL()
	{
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	public Result evaluate(AbstractElement p_abstractElement) throws CalculationException, NoCalculationApplicableException
	{
		Result			 																						res = null;
		AttributeDependency<FunctionalZone> functionalZoneDependency = null;

		if (p_abstractElement instanceof FunctionalZone)
		{
			FunctionalZone p_functionalZone = (FunctionalZone) p_abstractElement;

			// The dependency helper is built with an empty editor-context array before the test,
			// even when isRB() alone decides it; it is read only for the attribute visibility
			// check.
			functionalZoneDependency = AttributeDependency.attributeDependencyFactory(p_functionalZone, new EditorContext[]{});
			// The tests short-circuit from left to right, so the exigence lookup runs only when
			// isRB() is false and the visibility test only when both earlier tests are false.
			if ( (p_functionalZone.isRB()) || (p_functionalZone.getExigence(Exigence.K_LEVEL).isApplicable()) || (functionalZoneDependency.isVisible(ElementAttributesExtend.SURFACE_ENCODING_METHOD)) )
			{
				res = evaluate_FUNCTIONALZONE(p_functionalZone);
			}
			// If the gate above failed, res is still null, so this branch throws
			// CalculationException rather than NoCalculationApplicableException.
			if (res == null)
			{
				throw new CalculationException("result == null after evaluation");
			}

			return res;
		}
		else
		{
			throw new NoCalculationApplicableException("not applicable");
		}

	}



	@Override
	protected Result evaluate_FUNCTIONALZONE(FunctionalZone p_functionalZone) throws CalculationException, NoCalculationApplicableException
	{
		// Both conditions must hold, the global regulation-date flag and a zone whose isBN_RBC()
		// is false; the exception thrown otherwise propagates out of evaluate unchanged.
		if ( (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) && (!p_functionalZone.isBN_RBC()) )
		{
			List<Class> muclasses = new ArrayList<Class>();
			muclasses.add(FunctionalZone.class);

			List<Object> mlisteParams = new ArrayList<Object>();
			mlisteParams.add(p_functionalZone);

			FormulaInvokerConfiguration myconf = new FormulaInvokerConfiguration(FormulaRatioAtRebuiltOverAtTotal.class, formulaInvokerResultClass, muclasses, mlisteParams, p_functionalZone);
			return FormulaInvoker.getInstance().evaluate(myconf);
		}
		else
		{
			throw new NoCalculationApplicableException("Calcluation only for RB (not new building) after July2017");
		}

	}


}
