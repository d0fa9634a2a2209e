/*
 * Builds a monthly ratio for an energetic sector. The numerator is the summed gross monthly
 * cooling need of the contributing cooling installations. The denominator is the summed generator
 * power of this sector's cold production systems, multiplied by 1000. getTree passes the class,
 * sector and month to FormulaVersionHelper.invoke; the two variants carry CalculationVersion
 * annotations for V1 and V4 and differ only in which installations feed the numerator. A sector
 * without a cooling installation yields 0.0, and nothing here is cached.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

public class Formulat_cool_seci_m {
    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        return FormulaVersionHelper.invoke(Formulat_cool_seci_m.class, energeticSector, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {
        ASTNode result = new ASTNumber(0.0);

        InstallationCooling installationCooling = energeticSector.getInstallationCooling();

        if (installationCooling != null) {
            List<ASTNode> grossList = new ArrayList<>();
            // V1 sums over the installations associated with this one, mapping each back to one
            // energetic sector for FormulaQ_cool_gross_seci_m.
            for (final InstallationCooling installationCoolingTemp : installationCooling.getAssociatedInstallations()) {
                grossList.add(FormulaQ_cool_gross_seci_m.getTree(installationCoolingTemp.getOneContextHolder(EnergeticSector.class), month));
            }
            List<ASTNode> powerGenerators = new ArrayList<>();
            for (final ColdProductionSystem coldProductionSystem : installationCooling.getColdProductionSystems()) {
                powerGenerators.add(new ASTNumber(FormulaP_gen_cool.getTree(coldProductionSystem)));
            }
            // With gross needs of 2000 and 1000 and generator powers of 5 and 10, this gives 3000
            // / (15 · 1000) = 0.2.
            result = new ASTDiv(new ASTSummation(grossList), new ASTMul(new ASTSummation(powerGenerators), 1000));
        }
        return result;
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(EnergeticSector energeticSector, int month) {
        ASTNode result = new ASTNumber(0.0);

        InstallationCooling installationCooling = energeticSector.getInstallationCooling();

        if (installationCooling != null) {
            // The project system must be a CoolingProjectSystem or null; anything else makes the
            // cast throw ClassCastException.
            CoolingProjectSystem coolingProjectSystem = (CoolingProjectSystem) installationCooling.getProjectSystem();
            List<InstallationCooling> installationCoolingList = new ArrayList<>();
            // Without a project system only this installation counts. With one, every installation
            // held by its primary distributor contributes, while the denominator still uses only
            // this installation's generators.
            if (coolingProjectSystem == null) {
                installationCoolingList.add(installationCooling);
            } else {
                installationCoolingList.addAll(coolingProjectSystem.getPrimaryDistributor().getContextHolders(InstallationCooling.class));
            }

            List<ASTNode> grossList = new ArrayList<>();
            for (final InstallationCooling installationCoolingTemp : installationCoolingList) {
                grossList.add(FormulaQ_cool_gross_seci_m.getTree(installationCoolingTemp.getOneContextHolder(EnergeticSector.class), month));
            }
            List<ASTNode> powerGenerators = new ArrayList<>();
            for (final ColdProductionSystem coldProductionSystem : installationCooling.getColdProductionSystems()) {
                powerGenerators.add(new ASTNumber(FormulaP_gen_cool.getTree(coldProductionSystem)));
            }
            result = new ASTDiv(new ASTSummation(grossList), new ASTMul(new ASTSummation(powerGenerators), 1000));
        }
        return result;
    }
}
