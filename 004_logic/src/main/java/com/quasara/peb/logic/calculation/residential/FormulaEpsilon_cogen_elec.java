/*
 * Returns the electrical efficiency tree of one heat production system and caches it per system
 * only, with no month involved. Internal-combustion units take a constant from CogeneratorRefData.
 * Every other cogenerator technology gets a ratio built from its rated electrical and thermal
 * powers.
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
 * Rendement de production d'électricité d'un système de cogénération :
 * - moteur à combustion interne : valeur de référence selon le combustible et la puissance
 * électrique
 * - autres technologies : 0.77 * Pelec / (Pelec + Pth)
 */
public class FormulaEpsilon_cogen_elec {
    private static Class FORMULA_CLASS = FormulaEpsilon_cogen_elec.class;
    /**
     * Logger used only to report a system that is not a cogenerator.
     */
    protected static Logger log = LogManager.getLogger(FormulaEpsilon_cogen_elec.class);

    public static ASTNode getTree(HeatProductionSystem heatProductionSystem) {
        Double val = null;
        // A cached value for this system is returned as a constant node before any attribute is
        // read.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, heatProductionSystem)) != null) {
            return new ASTNumber(val);
        }

        // Stays null when the system is not a cogenerator, and that null is what is traced, cached
        // and returned.
        ASTNode result = null;

        // At least it must be a cogenerator
        if (heatProductionSystem.isCogenerator()) {
            ElementAttributes tecType = heatProductionSystem
                    .getAttribute(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, ElementAttributes.class);

            if (tecType == ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION) {
                ElementAttributes fuelType = heatProductionSystem
                        .getAttribute(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
                double pCogen_elec;
                // The declared electrical power is used when ELECTRICAL_POWER_KNOWN is true.
                // Otherwise it is looked up from fuel type and thermal generator power.
                if (heatProductionSystem
                        .getAttribute(ElementAttributes.ELECTRICAL_POWER_KNOWN, Boolean.class)) {
                    pCogen_elec = heatProductionSystem
                            .getAttribute(ElementAttributes.ELECTRICAL_POWER);
                } else {
                    double pCogen_th = heatProductionSystem
                            .getAttribute(ElementAttributes.GENERATOR_POWER);
                    pCogen_elec = CogeneratorRefData.getPcogen_elec(fuelType, pCogen_th);
                }
                // The efficiency is a reference value keyed on fuel type and the electrical power
                // chosen above, so the result is a constant node.
                result = new ASTNumber(
                        CogeneratorRefData.getEpsilonCogen_elec(fuelType, pCogen_elec));
            } else {
                double pCogen_th = heatProductionSystem
                        .getAttribute(ElementAttributes.GENERATOR_POWER);
                double pCogen_elec = heatProductionSystem
                        .getAttribute(ElementAttributes.ELECTRICAL_POWER);

                // Example: 50 electrical and 100 thermal give 0.77 × 50 / 150 ≈ 0.257.
                result = new ASTMul(0.77, new ASTDiv(pCogen_elec, new ASTSum(pCogen_elec, pCogen_th)));
            }
        } else {
            // No exception is thrown here; the call only logs and continues with a null result.
            log.error("System is not a cogenerator : {}", heatProductionSystem);
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaEpsilon_cogen_elec", result,
                    heatProductionSystem);
        }

        // The cache key is the system alone, so the same tree serves every caller for that system.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, heatProductionSystem);
        return result;
    }
}
