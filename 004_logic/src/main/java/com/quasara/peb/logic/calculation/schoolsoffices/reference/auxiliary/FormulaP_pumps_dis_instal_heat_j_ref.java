/*
 * Builds the reference power tree for a heating distribution pump from the floor area, or in V4
 * also the volume, of the energetic sectors its heating installations serve, with getTree handing
 * version choice to FormulaVersionHelper. Both variants apply a floor of 70 to the weighted total
 * and scale it by 0.83 when the sector service reports only technical spaces or schools. They
 * return 0 when it reports only technical spaces. getAf_seci supplies the summed floor areas.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.auxiliary;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaVolume;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaAf;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.services.EnergeticSectorServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * V3 : Ppumps,dis,instal,heat,j,ref = max{70; 0.3*TFsecteurenergétique}
 */
public class FormulaP_pumps_dis_instal_heat_j_ref {


    private static final Class<?> FORMULA_CLASS = FormulaP_pumps_dis_instal_heat_j_ref.class;

    public static ASTNode getTree(CirculatorPump pump) {
        return FormulaVersionHelper.invoke(FormulaP_pumps_dis_instal_heat_j_ref.class, pump);
    }

    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(CirculatorPump pump) {
        // V3 reads a single heating installation; if none is attached, the area sum stays 0 and
        // both flags stay false, giving max(70, 0) = 70.
        InstallationHeating installationHeating = pump.getOneContextHolder(InstallationHeating.class);

        ASTNode sum_Afseci = new ASTNumber(0.0);

        boolean onlyTechnicalSpaces = false;
        boolean OnlyTechnicalSpacesAndSchool = false;
        if (installationHeating != null) {
            // For a shared installation the areas of all associated sectors are added, while the
            // flags are reassigned on each pass, so the last associated sector decides them; an
            // unshared installation leaves both flags false.
            if (installationHeating.isShared()) {
                for (InstallationHeating installationHeatingTemp : installationHeating.getAssociatedInstallations()) {
                    sum_Afseci = new ASTSum(sum_Afseci, getAf_seci(installationHeatingTemp.getEnergeticSector()));
                    EnergeticSectorServices service = installationHeatingTemp.getEnergeticSector().getService(ServiceOptions.SOURCE_CALCULATION);
                    onlyTechnicalSpaces = service.containsOnlyTechnicalSpaces();
                    OnlyTechnicalSpacesAndSchool = service.containsOnlyTechnicalSpacesOrSchools();
                }
            } else {
                sum_Afseci = getAf_seci(installationHeating.getEnergeticSector());
            }
        }

        // The technical-only case is checked first. Example: an area sum of 300 gives max(70, 90)
        // = 90, or 0.83 × 90 = 74.7 in the school case; a sum of 150 gives 70.
        if (onlyTechnicalSpaces) {
            return new ASTNumber(0.0);
        } else if (OnlyTechnicalSpacesAndSchool) {
            return new ASTMul(0.83, new ASTMax(70.0, new ASTMul(0.3, sum_Afseci)));
        } else {
            ASTNode res = new ASTMax(70.0, new ASTMul(0.3, sum_Afseci));
            if (FormulaTracer.isDebugEnabled()) {
                FormulaTracer.trace(FORMULA_CLASS, "P_pumps_dis_instal_heat_j_ref", res, pump);
            }
            return res;
        }
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(CirculatorPump pump) {
        // V4 takes every heating installation that holds the pump, with no shared check.
        List<InstallationHeating> installationHeatingList = pump.getContextHolders(InstallationHeating.class);

        Boolean onlyTechnicalSpaces = false;
        Boolean OnlyTechnicalSpacesAndSchool = false;

        ASTNode sum = new ASTNumber(0.0);

        for (InstallationHeating installationHeatingTemp : installationHeatingList) {

            // Residential installations weigh sector volume by 0.084 instead of floor area by 0.3;
            // a volume of 1000 adds 84, a floor area of 200 adds 60.
            if (installationHeatingTemp.isResidential()) {
                sum = new ASTSum(sum, new ASTMul(0.084, FormulaVolume.getTree(installationHeatingTemp.getEnergeticSector())));
            } else {
                sum = new ASTSum(sum, new ASTMul(0.3, getAf_seci(installationHeatingTemp.getEnergeticSector())));
            }

            // As in V3, the flags are overwritten per installation, so the last one in the list
            // decides the branch; an empty list gives max(70, 0) = 70.
            EnergeticSectorServices service = installationHeatingTemp.getEnergeticSector().getService(ServiceOptions.SOURCE_CALCULATION);
            onlyTechnicalSpaces = service.containsOnlyTechnicalSpaces();
            OnlyTechnicalSpacesAndSchool = service.containsOnlyTechnicalSpacesOrSchools();
        }

        ASTNode result;
        if (onlyTechnicalSpaces) {
            result = new ASTNumber(0.0);
        } else if (OnlyTechnicalSpacesAndSchool) {
            result = new ASTMul(0.83, new ASTMax(70.0, sum));
        } else {
            result = new ASTMax(70.0, sum);
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "P_pumps_dis_instal_heat_j_ref", result, pump);
        }
        return result;
    }


    /**
     * Sum of floor areas for this energetic sector
     *
     * @param energeticSector energetic sector
     * @return Sum of floor areas for this energetic sector
     */
    private static ASTNode getAf_seci(EnergeticSector energeticSector) {
        // One Af tree per functional part of the sector, combined into a single summation node.
        List<ASTNode> list = new ArrayList<>();
        for (FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
            list.add(FormulaAf.getTree(functionalPart));
        }
        return new ASTSummation(list);
    }
}
