/*
 * Maps a cogeneration system's ELECTRICAL_POWER attribute to a constant thermal efficiency node,
 * using a stepped table. Heat and cold production systems each have an overload that reads the
 * attribute, delegates to the shared getEpsilon, and traces the result when debug is on. Powers of
 * 25000 or more are rejected with a ValidationException on that attribute.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Thermal efficiency of a cogeneration system, by electrical power
 */
public class FormulaEpsilon_cogen_th {
    /*=======================================*
     * LOG
     *=======================================*/
    private static Class   FORMULA_CLASS   = FormulaEpsilon_cogen_th.class;
    protected static Logger log             = LogManager.getLogger(FormulaEpsilon_cogen_th.class);

    /**
     * @param systemCogenerator
     */
    
    public static ASTNode getTree(final HeatProductionSystem systemCogenerator) {
        final double power = systemCogenerator.getAttribute(ElementAttributes.ELECTRICAL_POWER);
        // The system is passed along only so a rejection can name it in the ValidationError.
        final ASTNode res = getEpsilon(power, systemCogenerator);
        if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "FormulaEpsilon_cogen_th(", res, systemCogenerator);
        return res;
    }

    /**
     * @param systemCogenerator
     */
    
    public static ASTNode getTree(final ColdProductionSystem systemCogenerator) {
        // Same steps as the heat overload, for a cold production system.
        final double power = systemCogenerator.getAttribute(ElementAttributes.ELECTRICAL_POWER);
        final ASTNode res = getEpsilon(power, systemCogenerator);
        if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "FormulaEpsilon_cogen_th(", res, systemCogenerator);
        return res;
    }

    /**
     * The band limits are the same as in FormulaEpsilon_cogen_elec, so any power lands in the
     * matching band of both tables.
     */
    private static ASTNode getEpsilon(double power, AbstractSystem systemCogenerator) {
        ASTNode res;
        // Bounds are lower-inclusive: 199 gives 0.54, 200 gives 0.5, and 1000 gives 0.4. Zero and
        // negative powers get 0.57.
        if(power < 20) {
            res = new ASTNumber(0.57);
        }
        else if(power < 200) {
            res = new ASTNumber(0.54);
        }
        else if(power < 500) {
            res = new ASTNumber(0.5);
        }
        else if(power < 1000) {
            res = new ASTNumber(0.44);
        }
        else if(power < 25000) {
            res = new ASTNumber(0.4);
        }
        else {
            // Reached for any power of 25000 or more; no tree is built.
            throw new ValidationException(
                    new ValidationError(systemCogenerator, ElementAttributes.ELECTRICAL_POWER, "validation.error.cogenerator.power.tooMuch"));
        }
        return res;
    }
}
