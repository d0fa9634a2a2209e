/*
 * Builds the tree for a circulator pump's monthly operating time from the installations that hold
 * it in context, with two calculation-version variants reached through FormulaVersionHelper.
 * Heating and cooling installations delegate to the per-sector formulas of this package; in V4,
 * residential heating sectors use the residential heating formula instead. Several sectors are
 * combined with nested ASTMax nodes, so the result equals the longest sector time. Hot-water and
 * combined installations use the month value from Formulatm directly, zeroed for school-only pumps
 * in months 7 and 8 (in V3 only under the 2018 text).
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulat_on_dis_heat_j_m;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.services.systems.CirculatorPumpService;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Formulat_on_dis_j
{
    public static ASTNode getTree(CirculatorPump pump, int month)
    {
        // Passes this class and the arguments to FormulaVersionHelper; getTreeV3 and getTreeV4
        // carry the @CalculationVersion marks it selects from.
        return FormulaVersionHelper.invoke(Formulat_on_dis_j.class, pump, month);
    }

    @CalculationVersion(version=CalculationsVersion.V3)
    public static ASTNode getTreeV3(CirculatorPump pump, int month)
    {
        InstallationHeating contextHeating = pump.getOneContextHolder(InstallationHeating.class);
        InstallationECS contextECS = pump.getOneContextHolder(InstallationECS.class);
        InstallationCooling contextCooling = pump.getOneContextHolder(InstallationCooling.class);
        CombilusInstallation contextCombilus = pump.getOneContextHolder(CombilusInstallation.class);

        ASTNode result = new ASTNumber(0.0);
        ASTNode tm = Formulatm.getTree(month);

        // Heating is used only when no cooling installation is attached; when both are present,
        // the cooling branch below takes over, and hot water or combined installations count only
        // when neither is present.
        if (contextHeating != null && contextCooling == null)
        {
            if (contextHeating.isShared())
            {
                // A shared installation seeds the result from its first associated installation,
                // so that list must not be empty. The loop then wraps each sector's tree in
                // ASTMax, including the first one again, which leaves the maximum unchanged. With
                // sectors giving 300 and 450 the tree evaluates to 450.
                EnergeticSector es = contextHeating.getAssociatedInstallations().get(0).getEnergeticSector();
                result = Formulat_on_dis_heat_j_m_seci.getTree(pump, es, month);
                for (InstallationHeating installationHeating : contextHeating.getAssociatedInstallations())
                {
                    ASTNode t_heat_seci_m_TEMP = (Formulat_on_dis_heat_j_m_seci.getTree(pump,
                            installationHeating.getEnergeticSector(),
                            month));
                    result = new ASTMax(t_heat_seci_m_TEMP, result);                    
                }
            }
            else
            {
                result = Formulat_on_dis_heat_j_m_seci.getTree(pump, contextHeating.getEnergeticSector(), month);
            }
        }
        else if (contextCooling != null)
        {
            if (contextCooling.isShared())
            {
                // Cooling installations find their sector through getOneContextHolder rather than
                // getEnergeticSector, but otherwise follow the same shared and unshared logic as
                // heating.
                EnergeticSector es = contextCooling.getAssociatedInstallations().get(0).getOneContextHolder(EnergeticSector.class);
                result = Formulat_on_dis_cool_j_m_seci.getTree(pump, es, month);
                for (InstallationCooling installationCooling : contextCooling.getAssociatedInstallations())
                {
                    ASTNode t_cool_seci_m_TEMP = (Formulat_on_dis_cool_j_m_seci.getTree(pump,
                            installationCooling.getOneContextHolder(EnergeticSector.class),
                            month));
                    result = new ASTMax(t_cool_seci_m_TEMP, result);                    
                }
            }
            else
            {
                result = Formulat_on_dis_cool_j_m_seci.getTree(pump, contextCooling.getOneContextHolder(EnergeticSector.class), month);
            }
        }
        else if (contextECS != null || contextCombilus != null)
        {
	        // In V3 the school summer zero applies only under the 2018 text; otherwise hot-water
	        // and combined pumps run the full month value.
	        if (VersionDependantValues.getInstance().isTextPERPEN2018()
	        && CirculatorPumpService.isOnlyUsedFor(pump, ElementAttributesExtend.FP_FUNCTION_SCHOOL)
	        && (month == 7 || month == 8) )
	        {
	            result = new ASTNumber(0.0);
	        }
	        else
	        	result = tm;
        }
        return result;
    }

    @CalculationVersion(version=CalculationsVersion.V4)
    public static ASTNode getTreeV4(CirculatorPump circulatorPump,int month)
    {
        // V4 considers every context holder of each kind, copied into lists, and tests them in the
        // order hot water, heating, cooling; a pump with none of them keeps the zero result.
        List<InstallationHeating> installationHeatingList = new ArrayList<>(circulatorPump.getContextHolders(InstallationHeating.class));
        List<InstallationECS> installationECSList = new ArrayList<>(circulatorPump.getContextHolders(InstallationECS.class));
        List<InstallationCooling> installationCoolingList = new ArrayList<>(circulatorPump.getContextHolders(InstallationCooling.class));
        ASTNode result = new ASTNumber(0.0);
        ASTNode tm = Formulatm.getTree(month);
        EnergeticSector es;
        ASTNode t_heat_seci_m_TEMP;
        ASTNode t_cool_seci_m_TEMP;

        // Any hot-water installation takes priority, and here the school summer zero applies
        // regardless of the text version.
        if (!installationECSList.isEmpty())
        {
            if (CirculatorPumpService.isOnlyUsedFor(circulatorPump, ElementAttributesExtend.FP_FUNCTION_SCHOOL)
                    && (month == 7 || month == 8))
            {
                result = new ASTNumber(0.0);
            }
            else{
                result = tm;
            }
        }
        else if (!installationHeatingList.isEmpty())
        {
            es = installationHeatingList.get(0).getEnergeticSector();
            // Residential sectors go to the residential heating formula and others to the
            // schools-and-offices one. The seed checks the sector's flag, while the loop checks
            // each installation's own isResidential.
            if(es.isResidential())
                result = Formulat_on_dis_heat_j_m.getTree(es, circulatorPump, month);
            else
                result = Formulat_on_dis_heat_j_m_seci.getTree(circulatorPump, es, month);

            for (InstallationHeating installationHeating : installationHeatingList)
            {
                if(installationHeating.isResidential())
                    t_heat_seci_m_TEMP = (Formulat_on_dis_heat_j_m.getTree(installationHeating.getEnergeticSector(), circulatorPump, month));
                else
                    t_heat_seci_m_TEMP = (Formulat_on_dis_heat_j_m_seci.getTree(circulatorPump, installationHeating.getEnergeticSector(), month));
                // The seed is the first installation's tree, so the loop compares it with itself
                // once, which does not change the maximum.
                result = new ASTMax(t_heat_seci_m_TEMP, result);
            }

        }
        else if(!installationCoolingList.isEmpty()){
            // Cooling always uses the schools-and-offices formula, seeded from the first
            // installation and combined with ASTMax the same way as heating.
            result = Formulat_on_dis_cool_j_m_seci.getTree(circulatorPump, installationCoolingList.get(0).getEnergeticSector(), month);

            for (InstallationCooling installationCooling : installationCoolingList)
            {
                t_cool_seci_m_TEMP = (Formulat_on_dis_cool_j_m_seci.getTree(circulatorPump, installationCooling.getEnergeticSector(), month));
                result = new ASTMax(t_cool_seci_m_TEMP, result);
            }
        }

        return result;
    }
}
