/*
 * Builds the data a feasibility-study document reads from one set of DocumentElements: the studied
 * techniques, the building subdivision, the participants and two titled blocks of energy results.
 * When the studied element is a Building, each energy figure is built by looking up one
 * calculation for every functional zone in the project's result structure and merging the per-zone
 * results through ResultHandler into one CalculationResult. When the element is not a Building,
 * the subdivision and study lists come back empty. Every getter builds a new list on each call,
 * and no state is kept between calls besides the inherited document elements.
 */
package com.quasara.peb.logic.administrative.document.model.RW_Faisability_Study;

import com.quasara.peb.logic.administrative.document.model.common.RW_DocumentAbstractInfo;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_BuidingInfo;
import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RW_Faisability_Study extends RW_DocumentAbstractInfo {

  private static Logger log = LogManager.getLogger(RW_Faisability_Study.class);

  public RW_Faisability_Study(DocumentElements documentElements) {
    super(documentElements);
  }

  public List<StudiedTechnic> getStudiedTechnics() {
    return getDocumentElements().getStudiedTechnics();
  }

  /**
   * Returns one entry wrapping the building when the studied element is a Building, and an empty
   * list otherwise; the deprecated Subdivision_BuidingInfo constructor is used, which is why the
   * warning is suppressed on that local.
   */
  public List<Subdivision_BuidingInfo> getSubdivision_buidingInfos_bat() {
    List<Subdivision_BuidingInfo> subdivision_buidingInfos = new ArrayList<Subdivision_BuidingInfo>();

    if (documentElements.getAbstractElement() instanceof Building) {
      Building building = (Building) documentElements.getAbstractElement();
      @SuppressWarnings("deprecation")
      Subdivision_BuidingInfo subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
      subdivision_buidingInfos.add(subdivision_buidingInfo);
    }
    return subdivision_buidingInfos;
  }

  /**
   * Never returns an empty list. For example, if the first role group has no participants, or
   * there are no role groups at all, the result is a single new Participant with default fields.
   * Participants in the second and later role groups are never included.
   */
  public List<Participant> getFaisStudyActorList() {
    List<Participant> participantList = new ArrayList<Participant>();
    if (documentElements.getRolesList() != null && !documentElements.getRolesList().isEmpty()) {
      // only the participants of the first role group are listed
      participantList.addAll(documentElements.getRolesList().get(0).getParticipantList());
    }
    if (participantList.size() < 1) {
      Participant participant = new Participant();
      participantList.add(participant);
    }
    return participantList;

  }

  /**
   * Produces two blocks in a fixed order. The first holds the three net needs (heating, cooling,
   * hot water). The second holds the five primary-energy figures. Each block's title is read from
   * Messages at call time.
   */
  public List<RW_Faisability_Study_5_1> getFeasibilityStudys() {
    List<RW_Faisability_Study_5_1> feasibilityStudys = new ArrayList<RW_Faisability_Study_5_1>();
    if (documentElements.getAbstractElement() instanceof Building) {
      Building building = (Building) documentElements.getAbstractElement();
      feasibilityStudys.add(new RW_Faisability_Study_5_1(Messages.getString("DOC_RW_FAIS_STUDY_PRESENTATION_ENERGY_SATISFY"),
          getEnergyNetNeedMonthResults(building)));
      feasibilityStudys.add(new RW_Faisability_Study_5_1(Messages.getString("DOC_RW_FAIS_STUDY_EVALUATION_CONS"),
          getEnergyFirstCostYearResults(building)));
    }
    return feasibilityStudys;
  }


  /* Employment des calculs et des récupérations des résultats */

  /**
   * Les besoins nets annuels en énergie:
   */
  private List<CalculationResult> getEnergyNetNeedMonthResults(Building building) {
    // The order heating, cooling, water is the order the rows appear in the first block.
    List<CalculationResult> calculationResultList = new ArrayList<CalculationResult>();
    calculationResultList.add(getCalculationSumFZResult(Calculation.HEAT_NET_NEEDS_FZ, building));
    calculationResultList.add(getCalculationSumFZResult(Calculation.COOL_NET_NEEDS_FZ, building));
    calculationResultList.add(getCalculationSumFZResult(Calculation.WATER_NET_NEEDS, building));
    return calculationResultList;
  }

  /**
   * Les besoins en énergie primaire, par :
   * chauffage, refroidissement, eau chaude, éclairage, ainsi que E_CHAR_M.
   */
  private List<CalculationResult> getEnergyFirstCostYearResults(Building building) {
    List<CalculationResult> calculationResultList = new ArrayList<CalculationResult>();
    calculationResultList.add(getCalculationSumFZResult(Calculation.HEAT_PRIMARY_NEEDS, building));
    calculationResultList.add(getCalculationSumFZResult(Calculation.COOL_PRIMARY_NEEDS, building));
    calculationResultList.add(getCalculationSumFZResult(Calculation.WATER_PRIMARY_NEEDS, building));
    calculationResultList.add(getCalculationSumFZResult(Calculation.LIGHT_PRIMARY_NEEDS, building));
    calculationResultList.add(getCalculationSumFZResult(Calculation.E_CHAR_M, building));
    return calculationResultList;
  }

  /**
   * Sums one calculation over all functional zones of the building and always returns a
   * CalculationResult, never null. If the building is null, the merge throws CalculationException,
   * or the merge returns null, an empty ValueListResult is used so the document still gets a
   * result object.
   */
  private CalculationResult getCalculationSumFZResult(Calculation calculation, Building building) {
    Result result = null;
    List<ValueListResult> listOfValueListResult = new ArrayList<ValueListResult>();
    List<ValueResult> listOfValueResult = new ArrayList<ValueResult>();
    try {
      if (building != null) {
        // Functional zones are collected by walking the building's element tree, and each zone's
        // result is looked up individually in the project's shared calculation result structure.
        for(FunctionalZone functionalZone : AbstractElementUtil.getAllElement(building, FunctionalZone.class)) {
          if (functionalZone != null) {
            Result fzesult = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResult(calculation, functionalZone);
            // A zone result is sorted by its concrete type, so that either kind can be merged
            // below; results of any other type, and missing results, are skipped.
            if (fzesult != null && fzesult instanceof ValueListResult) {
              listOfValueListResult.add((ValueListResult) fzesult);
            }
            if (fzesult != null && fzesult instanceof ValueResult) {
              listOfValueResult.add((ValueResult) fzesult);
            }
          }

        }
        // Annual calculations are merged from the single-value results, and all others from the
        // value-list results. For example, for an annual calculation any value-list results
        // collected above are ignored.
        if (calculation.isAnnualValue()) {
          result = ResultHandler.mergeValueResults(listOfValueResult);
        }
        else {
          result = ResultHandler.mergeValueListResults(listOfValueListResult);
        }
      }
    } catch (CalculationException e) {
      // The exception is only logged, so result stays null and the empty fallback below applies.
      log.error(calculation.name() + "Sum FZ results error ");
    }

    if (result == null) {
      result = new ValueListResult();
    }

    CalculationResult calculationResult = new CalculationResult();
    calculationResult.setCalculation(calculation);
    calculationResult.setAbstractElement(building);
    calculationResult.setResult(result);

    return calculationResult;
  }
}
