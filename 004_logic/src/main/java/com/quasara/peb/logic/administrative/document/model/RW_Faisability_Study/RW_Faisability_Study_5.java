/*
 * Builds the two result blocks for one building when it is constructed, reading building-level
 * calculations directly from the project's result structure instead of summing functional zones.
 * The first block holds heating, cooling and hot-water net needs, and the second holds auxiliary
 * and lighting primary needs. The lists are filled once, so later changes to the project's results
 * are not seen by an existing instance.
 */
package com.quasara.peb.logic.administrative.document.model.RW_Faisability_Study;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class RW_Faisability_Study_5 {

  /* Bâtiment */
  private Building building;

  List<RW_Faisability_Study_5_1> feasibilityStudys = new ArrayList<RW_Faisability_Study_5_1>();

  /**
   * Both blocks are filled here, so the project and its result structure must already be available
   * when this object is created.
   */
  public RW_Faisability_Study_5(Building building) {
    this.building = building;
    feasibilityStudys = new ArrayList<RW_Faisability_Study_5_1>();
    feasibilityStudys.add(new RW_Faisability_Study_5_1("Block4", getEnergyNetNeedMonthResults()));
    feasibilityStudys.add(new RW_Faisability_Study_5_1("Block5", getEnergyFirstCostYearResults()));
  }

  public List<RW_Faisability_Study_5_1> getFeasibilityStudys() {
    return feasibilityStudys;
  }

  /**
   * Les besoins nets annuels en énergie:
   */
  private List<CalculationResult> getEnergyNetNeedMonthResults() {
    List<CalculationResult> calculationResultList = new ArrayList<CalculationResult>();
    calculationResultList.add(getCalculationResult(Calculation.HEAT_NET_NEEDS_BUILDING, building));
    calculationResultList.add(getCalculationResult(Calculation.COOL_NET_NEEDS_BUILDING, building));
    calculationResultList.add(getCalculationResult(Calculation.WATER_NET_NEEDS_BUILDING, building));
    return calculationResultList;
  }

  /**
   * Les besoins en énergie primaire du bâtiment, par :
   * auxiliaires et éclairage.
   */
  private List<CalculationResult> getEnergyFirstCostYearResults() {
    List<CalculationResult> calculationResultList = new ArrayList<CalculationResult>();
    calculationResultList.add(getCalculationResult(Calculation.AUX_PRIMARY_NEEDS_BUILDING, building));
    calculationResultList.add(getCalculationResult(Calculation.LIGHT_PRIMARY_NEEDS_BUILDING, building));
    return calculationResultList;
  }

  /**
   * The looked-up result is stored as returned, with no fallback value when the structure has no
   * result for this calculation and building.
   */
  private CalculationResult getCalculationResult(Calculation calculation, Building building) {
    CalculationResult calculationResult = new CalculationResult();
    calculationResult.setCalculation(calculation);
    calculationResult.setAbstractElement(building);

    calculationResult.setResult(EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResult(calculation, building));

    return calculationResult;
  }
}
