/*
 * Produces a building-wide lighting primary-needs result by running FormulaEp_light on each
 * visible non-residential functional zone and merging the zone results. evaluate is the entry
 * point: it first sets the expected result class from the calculation version, then accepts only a
 * Building and calls evaluate_BUILDING, which walks the zones and calls the private per-zone
 * helper. That order matters, because the helper passes formulaInvokerResultClass to the invoker
 * and the casts in evaluate_BUILDING assume it matches the version branch taken there.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_light;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Building level light primary needs, merged over the non residential functional zones.
 */
public class Calculation_LIGHT_PRIMARY_NEEDS_BUILDING extends AbstractCalculationAdapter<Building> {

  public Calculation_LIGHT_PRIMARY_NEEDS_BUILDING() {
    super(Building.class);
  }

  /* (non-Javadoc)
   * @see com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter#evaluate_BUILDING(com.quasara.peb.model.core.Building)
   */
  @Override
  protected Result evaluate_BUILDING(Building building) throws CalculationException {
    // Stays null for a null building or one with no visible functional zones; in that case it is
    // replaced by an empty ValueResult further down.
    Result result = null;
    if (building != null) {
      // Version V1 produces one ValueResult per zone, merged with mergeValueResults; any other
      // version produces ValueListResults, merged with mergeValueListResults.
      if (VersionDependantValues.getInstance().getCurrentVersion().equals(CalculationsVersion.V1)) {
        List<ValueResult> valueResults = new ArrayList<>();
        // Iterate over FunctionalZones
        for (FunctionalZone functionalZone : AbstractElementUtil
            .getAllVisibleElement(building, FunctionalZone.class)) {

          // Evaluate non residential functional zones
          if (functionalZone.isNonResidential()) {
            // Residential zones are skipped, so they add nothing to the building total. This cast
            // holds only if evaluate set formulaInvokerResultClass to ValueResult for this
            // version.
            valueResults.add((ValueResult) evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(functionalZone));
          }
            // The merge runs after every zone, residential ones included, over all results
            // gathered so far; the value kept is the one from the last pass. Example: zone A
            // (non-residential) then zone B (residential) gives merge([A]) twice, so the result
            // covers A only.
            result = ResultHandler.mergeValueResults(valueResults);
        }
      } else {
        List<ValueListResult> valueResults = new ArrayList<>();
        // Iterate over FunctionalZones
        for (FunctionalZone functionalZone : AbstractElementUtil
            .getAllVisibleElement(building, FunctionalZone.class)) {

          // Evaluate non residential functional zones
          if (functionalZone.isNonResidential()) {
            // Same filter as the V1 branch; this cast relies on formulaInvokerResultClass being
            // ValueListResult.
            valueResults.add((ValueListResult) evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(functionalZone));
          }
          result = ResultHandler.mergeValueListResults(valueResults);
        }
      }
    }
    // Covers a null building, a building without visible zones, or a merge that returned null, so
    // that setObject below and the check in evaluate get a non-null result.
    if (result == null) {
        result = new ValueResult();
    }
    // Ties the result to the building rather than to any single zone.
    result.setObject(building);
    return result;
  }

  /**
   * Private per-zone step, reached only from evaluate_BUILDING; it reads
   * formulaInvokerResultClass, so evaluate must have set that field before this runs.
   */
  private Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone)
      throws CalculationException {
    List<Class> classList = new ArrayList<>();
    classList.add(FunctionalZone.class);

    List<Object> objectList = new ArrayList<>();
    objectList.add(functionalZone);

    // Invoke formula
    FormulaInvokerConfiguration formulaInvokerConfiguration =
        new FormulaInvokerConfiguration(FormulaEp_light.class, formulaInvokerResultClass,
            classList, objectList, functionalZone);
    return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
  }

  /* (non-Javadoc)
   * @see com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter#evaluate(com.quasara.peb.model.core.AbstractElement)
   */
  @Override
  public Result evaluate(AbstractElement abstractElement) throws CalculationException,
      NoCalculationApplicableException {

    // Must run before evaluate_BUILDING: the per-zone helper reads this field, and the casts there
    // expect ValueListResult from V2 and ValueResult before.
    if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
      formulaInvokerResultClass = ValueListResult.class;
    } else {
      formulaInvokerResultClass = ValueResult.class;
    }

    // Test if element type is applicable
    Result result = null;
    // Any element that is not a Building, null included, is rejected with
    // NoCalculationApplicableException.
    if (abstractElement instanceof Building) {
      Building building = (Building) abstractElement;

      // Evaluate building
      result = evaluate_BUILDING(building);
      // Check if result is valid !
      if (result == null) {
        // evaluate_BUILDING as written replaces a null result with an empty ValueResult, so this
        // guard only fires if that method changes.
        throw new CalculationException("result == null after evaluation");
      }
    } else {
      throw new NoCalculationApplicableException("At must be a building !");
    }

    return result;
  }

}
