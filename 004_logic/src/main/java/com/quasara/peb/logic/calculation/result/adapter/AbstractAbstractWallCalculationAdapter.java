/*
 * Evaluates walls at the functional-zone level: evaluate accepts only AbstractWall elements and
 * computes a result through evaluate_FUNCTIONALZONE only for roofs or walls with fixations. Every
 * other case ends in an exception.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.result.Result;

public abstract class AbstractAbstractWallCalculationAdapter extends AbstractCalculationAdapter<AbstractWall>
{
  protected AbstractAbstractWallCalculationAdapter()
  {
    super(AbstractWall.class);
  }

  @Override
  public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException
  {
    Result result = null;

    if (abstractElement instanceof AbstractWall)
    {
      AbstractWall abstractWall = (AbstractWall) abstractElement;
      // A wall that is neither a Roof nor has fixations skips evaluation and leaves result null,
      // which ends in the CalculationException below.
      if (abstractWall instanceof Roof || abstractWall.hasFixations())
        result = this.evaluate_FUNCTIONALZONE(abstractWall);

      if (result == null)
        throw new CalculationException("result == null after evaluation");
    }
    else
      throw new NoCalculationApplicableException("abstractElement must be of type AbstractWall !");

    return result;
  }
}
