/*
 * Computes a building-level ValueListResult as the element-wise sum of the per-zone lists produced
 * by calculationAdapter. evaluate accepts only a Building and delegates to evaluate_BUILDING. That
 * method visits every visible FunctionalZone and merges the non-null zone results with
 * ResultHandler.mergeValueListResults. calculationAdapter starts as null and must be assigned
 * before evaluation.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class AbstractBuildingSumFZValueListResultCalculationAdapter extends AbstractCalculationAdapter<Building>
{
	protected AbstractFunctionalZoneCalculationAdapter calculationAdapter = null;

	public AbstractBuildingSumFZValueListResultCalculationAdapter()
	{
		super(Building.class);
		formulaInvokerResultClass = ValueListResult.class;
	}

	// ###################################BUILDING###################################
	@Override
	protected Result evaluate_BUILDING(Building building) throws CalculationException, NoCalculationApplicableException
	{
		Result result = null;
		List<ValueListResult> listOfValueListResult = null;

		if (building != null)
		{
			listOfValueListResult = new ArrayList<>();
			// Each zone result is cast to ValueListResult, and null zones or null results are
			// skipped.
			for (FunctionalZone functionalZone : AbstractElementUtil.getAllVisibleElement(building, FunctionalZone.class))
			{
				if (functionalZone != null)
				{
					ValueListResult valueListResult = (ValueListResult) calculationAdapter.evaluate_FUNCTIONALZONE(functionalZone);
					if (valueListResult != null)
						listOfValueListResult.add(valueListResult);
				}
			}
			// All zone lists must have the same length, or the merge throws a
			// CalculationException; e.g. zones with [1, 2] and [3, 4] give [4, 6]. The impacts
			// come from the last zone whose set is not empty.
			result = ResultHandler.mergeValueListResults(listOfValueListResult);
		}

		// Reached only when building is null, in which case an empty ValueListResult is returned.
		if (result == null)
			result = new ValueListResult();

		result.setObject(building);

		return result;
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException
	{
		Result result = null;

		if (abstractElement instanceof Building)
		{
			Building building = (Building) abstractElement;
			result = this.evaluate_BUILDING(building);

			if (result == null)
				throw new CalculationException("result == null after evaluation");
		}
		else
			throw new NoCalculationApplicableException("At must be a building !");

		return result;
	}
}
