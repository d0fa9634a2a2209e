/*
 * Computes a building-level ValueResult by summing the per-zone results of another adapter.
 * evaluate checks that the element is a Building and delegates to evaluate_BUILDING. That method
 * visits every visible FunctionalZone, asks calculationAdapter for the zone's result and merges
 * the non-null results with ResultHandler.mergeValueResults, which also gathers their impacts.
 * calculationAdapter starts as null, so it must be assigned before any evaluation.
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
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class AbstractBuildingSumFZATValueResultCalculationAdapter extends AbstractCalculationAdapter<Building>
{
  protected AbstractFunctionalZoneATCalculationAdapter calculationAdapter = null;

  public AbstractBuildingSumFZATValueResultCalculationAdapter()
  {
    super(Building.class);
    formulaInvokerResultClass = ValueResult.class;
  }

  // ###################################BUILDING###################################
  @Override
  protected Result evaluate_BUILDING(Building building) throws CalculationException, NoCalculationApplicableException
  {
    Result result = null;
    List<ValueResult> listOfValueResult = null;

    if (building != null)
    {
      listOfValueResult = new ArrayList<>();
      // Null zones, and zones for which the adapter returns null, are left out of the sum; any
      // other result must be a ValueResult or the cast fails.
      for (FunctionalZone functionalZone : AbstractElementUtil.getAllVisibleElement(building, FunctionalZone.class))
      {
        if (functionalZone != null)
        {
          ValueResult valueResult = (ValueResult) calculationAdapter.evaluate_FUNCTIONALZONE(functionalZone);
          if (valueResult != null)
            listOfValueResult.add(valueResult);
        }
      }
      // With no visible zones the merge still returns a fresh ValueResult, not null.
      result = ResultHandler.mergeValueResults(listOfValueResult);
    }

    // Reached only when building is null, which yields an empty ValueListResult.
    if (result == null)
      result = new ValueListResult();

    // Tags the result with the building it describes, whichever branch produced it.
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
