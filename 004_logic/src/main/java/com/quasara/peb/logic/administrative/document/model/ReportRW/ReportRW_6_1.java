/*
 * E-level section for one functional zone. At construction it gathers the zone's calculation
 * result groups from the project report structure held by the ResultModel singleton, summary
 * groups first and then detailed groups. Its getters derive three things from the zone: table
 * sections from those groups, overheating sections from the energetic sectors of each ventilation
 * zone, and the E-level result image shown for VL zones.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.logic.calculation.result.model.ResultModel;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.report.ReportStructure;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.report.core.CalculationResultGroup;
import com.quasara.peb.model.report.core.ResultsReport;
import com.quasara.peb.model.report.core.ResultsReportElement;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ReportRW_6_1 extends AbstractReport {
   private FunctionalZone functionalZone;
   
   private List<ReportRW_6_1_1> reportRW_6_1_1s = new ArrayList<ReportRW_6_1_1>();
   private List<ReportRW_6_1_2> reportRW_6_1_2s = new ArrayList<ReportRW_6_1_2>();
   /**
    * Field initializers run before the constructor body, so resultModel and
    * calculationResultGroupList are both ready when constructResultGroups is called.
    */
   protected ResultModel resultModel = ResultModel.getInstance();
   private List<CalculationResultGroup> calculationResultGroupList = new ArrayList<CalculationResultGroup>();

   public ReportRW_6_1(FunctionalZone functionalZone) {
      this.functionalZone = functionalZone;
      constructResultGroups();
   }

   public String getName() {
      return functionalZone.getName();
   }
   
   /**
    * Shows the label only under 2015-or-later regulations, the reverse of ReportRW_6. It falls
    * back to "?" when the zone has no construction type.
    */
   public String getWorkingNature() {
      if(!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
         return "";
      }
      return (AbstractElementUtil.getConstructionTypeValue(functionalZone) != null) ? AbstractElementUtil.getConstructionTypeValue(functionalZone).getAttribLabel() : "?";
   }

   public String getFunctionZoneType() {
      return AbstractElementUtil.getFunctionalClassTypeValue(functionalZone).getAttribLabel();
   }

   public List<ReportRW_6_1_1> getReportRW_6_1_1s() {
      // Keeps only groups whose table result exists and holds a non-null, non-empty result list.
      // Summary groups stay ahead of detailed ones.
      reportRW_6_1_1s = new ArrayList<ReportRW_6_1_1>();
      for (CalculationResultGroup calculationResultGroup : calculationResultGroupList) {
         if (calculationResultGroup.getTableCalculationResult() != null) {
            if (calculationResultGroup.getTableCalculationResult().getCalculationResultList() != null) {
               if (!calculationResultGroup.getTableCalculationResult().getCalculationResultList().isEmpty()) {
                  reportRW_6_1_1s.add(new ReportRW_6_1_1(calculationResultGroup));
               }
            }
         }
      }
      return reportRW_6_1_1s;
   }

   public List<ReportRW_6_1_2> getReportRW_6_1_2s() {
      reportRW_6_1_2s = new ArrayList<ReportRW_6_1_2>();
      // When the OVERHEATING exigence does not apply, the list stays empty. Otherwise there is one
      // entry per non-null energetic sector across all non-null ventilation zones.
      if (functionalZone.getExigence(Exigence.OVERHEATING).isApplicable()) {

         for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
            if (ventilationZone != null) {

               for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
                  if (energeticSector != null) {

                     reportRW_6_1_2s.add(new ReportRW_6_1_2(energeticSector));

                  }

               }

            }
         }
      }
      return reportRW_6_1_2s;
   }

   private void constructResultGroups() {
      
      // A missing project, report structure or element report leaves the group list empty. Once an
      // element report exists, its summary and detailed elements are used without a null check.
      if (resultModel.getModel().getProject() != null) {
         if (resultModel.getModel().getProject().getReportStructure() != null) {
            ReportStructure reportStructure = resultModel.getModel().getProject().getReportStructure();
            AbstractElementReport abstractElementReport = reportStructure.getAbstractElementReport(functionalZone);
            if (abstractElementReport != null) {
               ResultsReport resultsReport = abstractElementReport.getResultsReport();
               ResultsReportElement summaryResultsReport = resultsReport.getSummaryResultsReportElement();
               ResultsReportElement detailedResultsReport = resultsReport.getDetailedResultsReportElement();

               // Summary groups are added before detailed ones, and getReportRW_6_1_1s keeps that
               // order.
               calculationResultGroupList.addAll(summaryResultsReport.getCalculationResultGroups());
               calculationResultGroupList.addAll(detailedResultsReport.getCalculationResultGroups());

            }
         }
      }
   }

   public List<CalculationResultGroup> getCalculationResultGroupList() {
      return calculationResultGroupList;
   }

   /**
    * Returns null when the zone's E_LEVEL result is NOT_APPLICABLE or the zone is not VL.
    * Otherwise it returns the image that DocumentToolsUtil maps from that result.
    */
   public Object getFunctionZoneEExigenceVl(){
   		Object result = null;
	   	if (functionalZone.getExigenceResultResume(Exigence.E_LEVEL)==ExigenceResult.RESULT.NOT_APPLICABLE || !functionalZone.isVL()) {
	   		result = null;
	   	}else {
	   		result = DocumentToolsUtil.getExigenceResultImg(functionalZone.getExigenceResultResume(Exigence.E_LEVEL));
	   	}
	   	return result;
   }
}
