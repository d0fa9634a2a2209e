/*
 * Builds the thermal efficiency of a cogeneration heat production system as a formula tree and
 * caches it per system. Internal-combustion units look the efficiency up in reference data from
 * their fuel type and electrical power. That electrical power is either entered directly or
 * derived from thermal power. Other technologies use a fixed share of thermal over total power.
 * The result is traced when debugging is on and then stored, so later calls for the same system
 * get a plain number node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.CogeneratorRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula EPSILON_COGEN_TH - Residential : cogen
 *
 * kwh/(kwh) /! Rendement thermique de la cogénération/
 */
public class FormulaEpsilon_cogen_th {
    /**
     * Key that identifies this formula in the result cache and in the trace output.
     */
    private static Class FORMULA_CLASS = FormulaEpsilon_cogen_th.class;
    protected static Logger log = LogManager.getLogger(FormulaEpsilon_cogen_th.class);

    public static ASTNode getTree(HeatProductionSystem heatProductionSystem) {

        Double val = null;
        // A cache hit returns only the stored value as a constant node, so later calls skip both
        // the detailed tree and the trace step.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, heatProductionSystem)) != null) {
            return new ASTNumber(val);
        }

        ASTNode result = null;
            if (heatProductionSystem.isCogenerator()) {
                ElementAttributes tecType = heatProductionSystem.getAttribute(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE,
                        ElementAttributes.class);

                // Any technology other than internal combustion goes to the else branch, which
                // computes 0.77 × P_th / (P_el + P_th). For 60 kW thermal and 40 kW electrical
                // that is 0.77 × 0.6 = 0.462.
                if (tecType == ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION) {
                    ElementAttributes fuelType = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_FUEL_TYPE,ElementAttributes.class);
                    double pCogen_elec;
                    // If the flag is true, the entered electrical power is used. Otherwise the
                    // power is derived from thermal power and fuel type through the reference
                    // table.
                    if (heatProductionSystem.getAttribute(ElementAttributes.ELECTRICAL_POWER_KNOWN, Boolean.class)) {
                        // P_cogen_elec (kW) - Puissance électrique produite par la cogénération est connue,
                        // donc on la prend directement
                        pCogen_elec = heatProductionSystem.getAttribute(ElementAttributes.ELECTRICAL_POWER);
                    } else {
                        //  P_cogen_th (kW) - Puissance thermique produite par la cogénération
                        double pCogen_th = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER);
                        //  P_cogen_elec (kW) - Puissance électrique produite par la cogénération
                        pCogen_elec = CogeneratorRefData.getPcogen_elec(fuelType, pCogen_th);
                    }

                    // epsilon_cogen_th (kwhth / kwhe) : rendement thermique de la cogénération
                    result = new ASTNumber(CogeneratorRefData.getEpsilonCogen_th(fuelType, pCogen_elec));
                } else {
                    //  P_cogen_th (kW) - Puissance thermique produite par la cogénération
                    double pCogen_th = heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER);

                    //  P_cogen_elec (kW) - Puissance électrique produite par la cogénération
                    double pCogen_elec = heatProductionSystem.getAttribute(ElementAttributes.ELECTRICAL_POWER);

                    //= 0.77 * P_cog_th / (P_cog_el + P_cog_th)
                    result = new ASTMul(0.77, new ASTDiv(pCogen_th, new ASTSum(pCogen_elec, pCogen_th)));
                }
            } else {
                // A system that is not a cogenerator leaves the result null. The error is only
                // logged, and the null still passes through tracing and caching below.
                log.error("System is not a cogenerator : " + heatProductionSystem);
            }


        if(FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaEpsilon_cogen_th",result,heatProductionSystem);
        }

        // Stores the tree under this class and system so that the check at the top can return
        // early on later calls.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, heatProductionSystem);
        return result;
    }

}
