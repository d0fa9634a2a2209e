/*
 * Sums the monthly gross heating need of each heating installation's energetic sector into one
 * ASTSummation. Residential installations use the residential formula. All others use the formula
 * of the same name in the schoolsoffices package.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.systems.InstallationHeating;

import java.util.ArrayList;
import java.util.List;

/**
 * Class FormulaSumQheatGross_m
 */
public class FormulaSumQheatGross_m  {

    /**
     * Sum : ∑  ( $Q_{heat;gross;seci;m}$ )
     *
     * @param installationHeatingList
     * @param month
     * @return
     */
    public static ASTNode getTree(List<InstallationHeating> installationHeatingList, int month) {
        List<ASTNode> listQheat_gross_seci_m = new ArrayList<>();

        for (InstallationHeating installationHeating : installationHeatingList) {
            // The choice is made per installation, so a mixed list combines terms from both
            // formulas.
            if (installationHeating.isResidential()) {
                listQheat_gross_seci_m.add(FormulaQheat_gross_seci_m.getTree(installationHeating.getEnergeticSector(),
                    month));
            } else {
                listQheat_gross_seci_m.add(com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m
                    .getTree(installationHeating.getEnergeticSector(), month));
            }
        }

        // There is one term per installation, in list order. An empty list yields a summation with
        // no terms.
        return new ASTSummation(listQheat_gross_seci_m);
    }
}
