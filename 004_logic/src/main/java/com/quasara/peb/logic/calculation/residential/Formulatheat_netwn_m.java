/*
 * Gives the monthly heating time of an installation's network from the sector-level heating time
 * formula. FormulaVersionHelper chooses between the V1 and V4 variants tagged below.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulatheat_netwn_m {

    private static Class FORMULA_CLASS = Formulatheat_netwn_m.class;

    protected static Logger log = LogManager.getLogger(Formulatheat_netwn_m.class);

    public static com.quasara.peb.logic.calculation.ast.ASTNode getTree(InstallationHeating installationHeating, int month) {
        return FormulaVersionHelper.invoke(Formulatheat_netwn_m.class, installationHeating, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(InstallationHeating installationHeating, int month) {
        // Because the result starts at 0, a collective installation with no associated
        // installations yields 0, and the result is never below 0.
        ASTNode toReturn = new ASTNumber(0d);

        if (installationHeating.isCollectif()) {
            for (InstallationHeating heating : installationHeating.getAssociatedInstallations()) {
                // Each step wraps the running node in a new max with the evaluated sector value.
                // Values 3 then 5 give max(max(0, 3), 5) = 5.
                toReturn = new ASTMax(toReturn, Formulat_heat_seci_m.getTree(heating.getEnergeticSector(), month).eval());
            }
        } else {
            // A non-collective installation returns its own sector's tree unchanged.
            toReturn = Formulat_heat_seci_m.getTree(installationHeating.getEnergeticSector(), month);
        }

        return toReturn;
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(InstallationHeating installationHeating, int month) {

        // V4 ignores whether the installation is collective and always uses the installation's own
        // sector.
        return com.quasara.peb.logic.calculation.residential.Formulat_heat_seci_m.getTree(installationHeating.getEnergeticSector(), month);
    }

}
