/*
 * Finds the monthly temperature of a pipe network's fluid. Water-type fluids take the sector value
 * from FormulaThetac_seci_m, and air takes 8 + 0.6 times the design supply temperature. The public
 * entry delegates to FormulaVersionHelper. V1 reads the fluid type from the network itself, while
 * V4 reads it from the heating or Combilus project system that holds the network. Both variants
 * raise a negative value to 0.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulathetac_netwn_m {

    private static Class FORMULA_CLASS = Formulathetac_netwn_m.class;
    protected static Logger log = LogManager.getLogger(Formulathetac_netwn_m.class);

    public static ASTNode getTree(EnergeticSector es, PipeNetwork netwn, int month) {
        return FormulaVersionHelper.invoke(Formulathetac_netwn_m.class, es, netwn, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(EnergeticSector es, PipeNetwork netwn, int month) {
        double thetac_netwn_m = 0d;
        double thetac_seci_m = 0d;

        // The fluid attribute must be set, because a null value makes the switch throw
        // NullPointerException. Any fluid other than water or air leaves the value at 0.
        ElementAttributes heat_bearing_fluid_type = netwn.getAttribute(ElementAttributes.HEAT_BEARING_FLUID, ElementAttributes.class);
        switch (heat_bearing_fluid_type) {
            case HEAT_BEARING_FLUID_WATER:
                thetac_seci_m = FormulaThetac_seci_m.getTree(es, month).eval();
                break;

            case HEAT_BEARING_FLUID_AIR:
                double theta_design_supply_seci = netwn.getAttribute(ElementAttributes.THETA_DESIGN_SUPPLY);
                // Example: a design supply of 40 gives 8 + 0.6 × 40 = 32.
                thetac_seci_m = 8 + 0.6 * theta_design_supply_seci;
                break;
        }

        // The network value starts at 0 and takes the sector value only when that value is larger,
        // so the result is max(0, thetac_seci_m).
        if (thetac_netwn_m < thetac_seci_m) {
            thetac_netwn_m = thetac_seci_m;
        }

        return new ASTNumber(thetac_netwn_m);

    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(EnergeticSector es, PipeNetwork netwn, int month) {
        double thetac_netwn_m = 0d;
        double thetac_seci_m = 0d;

        ProjectSystem projectSystem = netwn.getOneContextHolder(ProjectSystem.class);
        // Only heating and Combilus project systems are accepted. A missing or different project
        // system falls through to the RuntimeException at the end.
        if (projectSystem != null && (projectSystem instanceof HeatingProjectSystem || projectSystem instanceof CombilusProjectSystem)) {
           ElementAttributes heat_bearing_fluid_type;
           if (projectSystem instanceof CombilusProjectSystem){
                // A Combilus system is always treated as water, without reading the attribute.
                heat_bearing_fluid_type = ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER;
           } else {
               heat_bearing_fluid_type = projectSystem.getAttribute(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, ElementAttributes.class);
           }

            switch (heat_bearing_fluid_type) {
                case PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER:
                case PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER:
                case PUMPING_SYSTEM_HEAT_BEARING_FLUID_COOLANT:
                case PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_COOLANT:
                    thetac_seci_m = FormulaThetac_seci_m.getTree(es, month).eval();
                    break;

                case PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR:
                    // In V4 the design supply temperature is read from the project system, not
                    // from the network.
                    double theta_design_supply_seci = projectSystem.getAttribute(ElementAttributes.THETA_DESIGN_SUPPLY);
                    thetac_seci_m = 8 + 0.6 * theta_design_supply_seci;
                    break;
            }

            if (thetac_netwn_m < thetac_seci_m) {
                thetac_netwn_m = thetac_seci_m;
            }

            return new ASTNumber(thetac_netwn_m);
        }

        throw new RuntimeException("Pipe network should be in a heating or combilus project system");
    }
}
