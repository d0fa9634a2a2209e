/*
 * Builds the report model for one functional zone. The constructor fetches nine stored results
 * from the project's calculation result structure: heating and cooling transmission loss,
 * ventilation loss, solar benefits and net needs, plus the zone's total net needs. It wraps each
 * one in a CalculationResult and groups them under a single titled ReportS_Level_1_1 section. The
 * results are captured once, so the list does not follow later changes to the project's results.
 * The other getters read labels and requirement status from the zone on each call.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class ReportS_Level_1 extends AbstractReport {


    private FunctionalZone functionalZone;

    /**
     * This list is passed by reference to the ReportS_Level_1_1 section built in the constructor,
     * which reads its rows from it.
     */
    private List<CalculationResult> calculationResultList = new ArrayList<>();
    private List<ReportS_Level_1_1> reportS_level_1_1 = new ArrayList<>();

    public ReportS_Level_1(FunctionalZone functionalZone) {

        List<Calculation> calculationList = new ArrayList<>();

        this.functionalZone = functionalZone;
        calculationList = new ArrayList<>();


        // The order added here sets the row order in the section: heating transmission,
        // ventilation, solar and net, then the same four for cooling, then the total.
        calculationList.add(Calculation.HEAT_TRANSMISSION_LOSS_S_LEVEL_FZ);
        calculationList.add(Calculation.HEAT_VENTILATION_LOSS_S_LEVEL_FZ);
        calculationList.add(Calculation.HEAT_SOLAR_BENEFITS_FZ);
        calculationList.add(Calculation.HEAT_NET_NEEDS_S_LEVEL_FZ);

        calculationList.add(Calculation.COOL_TRANSMISSION_LOSS_S_LEVEL_FZ);
        calculationList.add(Calculation.COOL_VENTILATION_LOSS_S_LEVEL_FZ);
        calculationList.add(Calculation.COOL_SOLAR_BENEFITS_FZ);
        calculationList.add(Calculation.COOL_NET_NEEDS_S_LEVEL_FZ);

        calculationList.add(Calculation.NET_TOTAL_NEEDS_S_LEVEL_FZ_M);



        // Each calculation gives one entry, so the list ends with nine entries in the order above.
        for (Calculation calculation : calculationList) {
            calculationResultList.add(getCalculationResult(calculation, functionalZone));
        }

        // Only one section is ever created, titled from the message bundle key.
        reportS_level_1_1.add(new ReportS_Level_1_1(Messages.getString("AbstractElementResultView.LEVEL_S_GROUP"),
                calculationResultList));
    }

    public List<ReportS_Level_1_1> getReportS_level_1_1() {
        return reportS_level_1_1;
    }

    public String getName() {
        return functionalZone.getName();
    }


    // seulement si rbc >= 2015
    // On fait en sorte que ca RBC2010 ca soit vide :
    // c'est le mode de construction qui est concerne
    public String getWorkingNature() {

        // Before the 2015 regulation the value is blank.
        if ( !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() )
            return "";

        // This returns "?" when no construction type is set, which keeps a missing value distinct
        // from the blank returned for older regulations.
        return AbstractElementUtil.getConstructionTypeValue(functionalZone) != null ? AbstractElementUtil.getConstructionTypeValue(functionalZone).getAttribLabel() : "?" ;


    }

    public FunctionalZone getFunctionalZone() {
        return functionalZone;
    }

    public Building getBuilding(){
        return functionalZone.getBuilding();
    }

    public String getFunctionZoneType() {

        return AbstractElementUtil.getFunctionalClassTypeValue(functionalZone).getAttribLabel();

    }

    public Object getFunctionZoneSLevelExigence() {

        // When the S-level requirement does not apply, this returns null so no image is shown;
        // otherwise it returns the image for the summary result.
        if (functionalZone.getExigenceResultResume(Exigence.S_LEVEL) == ExigenceResult.RESULT.NOT_APPLICABLE)
            return null;


        return DocumentToolsUtil.getExigenceResultImg(functionalZone.getExigenceResultResume(Exigence.S_LEVEL));
    }

    /**
     * The result comes from the EnergyStructureModel singleton, so a project must be loaded before
     * the constructor runs.
     */
    private CalculationResult getCalculationResult(Calculation calculation, FunctionalZone functionalZone) {

        CalculationResult calculationResult = new CalculationResult();
        calculationResult.setCalculation(calculation);
        calculationResult.setAbstractElement(functionalZone);
        calculationResult.setResult(EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResult(calculation, functionalZone));

        return calculationResult;
    }

    public String getAffection() {
        IElementAttributes affection = AbstractElementUtil.getFunctionalClassTypeValue(functionalZone);
        // This returns an empty string when the zone has no functional class type.
        return affection !=null ? affection.getAttribLabel() : "";
    }
}
