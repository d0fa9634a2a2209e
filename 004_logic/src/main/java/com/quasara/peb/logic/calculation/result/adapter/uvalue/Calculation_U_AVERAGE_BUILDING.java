/*
 * Computes a building value with FormulaUm. evaluate accepts only a Building and hands it to
 * evaluate_BUILDING, turning a null outcome into a CalculationException. Any other element raises
 * NoCalculationApplicableException. evaluate_BUILDING runs the formula only when the building isVL
 * and at least one functional zone has an applicable E_LEVEL exigence. A building failing those
 * tests therefore ends as an exception from evaluate, not a null.
 */
package com.quasara.peb.logic.calculation.result.adapter.uvalue;

import com.quasara.peb.logic.calculation.residential.FormulaUm;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_U_AVERAGE_BUILDING extends AbstractCalculationAdapter<Building> {

  /**
   * The constructor.
   */
  public Calculation_U_AVERAGE_BUILDING() {
    // Passes Building.class to the generic base, matching the type parameter.
    super(Building.class);
    formulaInvokerResultClass = ValueResult.class;
  }

  @Override
  protected Result evaluate_BUILDING(Building pBuilding) throws CalculationException {
    Result result = null;

    // anyMatch stops at the first zone with an applicable E_LEVEL exigence. A building with no
    // functional zones gives false, so the formula does not run.
    if (pBuilding.isVL() && pBuilding.getFunctionalZones().stream().anyMatch(fz -> fz.getExigence(Exigence.E_LEVEL).isApplicable())) {
      List<Class> classList = new ArrayList<>();
      classList.add(Building.class);

      List<Object> objectList = new ArrayList<>();
      objectList.add(pBuilding);

      FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaUm.class, formulaInvokerResultClass, classList, objectList, pBuilding);

      // Unlike the Paroi adapters, the result is not tagged with setObject; the building only
      // travels in the configuration.
      result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    return result;
  }

  @Override
  public Result evaluate(AbstractElement pAbstractElement) throws CalculationException, NoCalculationApplicableException {
    Result result = null;

    if (pAbstractElement instanceof Building) {
      Building building = (Building) pAbstractElement;
      result = evaluate_BUILDING(building);
      // A null from evaluate_BUILDING, for example for a non-VL building, becomes an error, so
      // callers of evaluate get either a Result or an exception.
      if (result == null) {
        throw new CalculationException("result == null after evaluation");
      }
    } else {
      // Any non-Building element, whatever its type, is rejected with this exception.
      throw new NoCalculationApplicableException("Must be a VL building !");
    }

    return result;
  }
}
