/*
 * Maps a cogeneration system's ELECTRICAL_POWER attribute to a constant electrical efficiency
 * node, using a stepped table. Heat and cold production systems each have an overload that reads
 * the attribute, delegates to the shared getEpsilon, and traces the result when debug is on. A
 * power of 25000 or more is rejected with a ValidationException that points at that attribute.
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
 * Electrical efficiency of a cogeneration system, by electrical power
 */
public class FormulaEpsilon_cogen_elec 
{
    /*=======================================*
     * LOG
     *=======================================*/
    private static Class FORMULA_CLASS = FormulaEpsilon_cogen_elec.class;
    protected static Logger log = LogManager.getLogger(FormulaEpsilon_cogen_elec.class);
    
    /**
     * @param systemCogen
     */
    public static ASTNode getTree(HeatProductionSystem systemCogen)
    {
        double power = systemCogen.getAttribute(ElementAttributes.ELECTRICAL_POWER);
        // The system is passed along only so a rejection can name it in the ValidationError.
        ASTNode result = getEpsilon(power, systemCogen);
        
        if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "FormulaEpsilon_cogen_elec", result, systemCogen);
        
        return result;
    }

    /**
     * @param systemCogenerator
     */
    
    public static ASTNode getTree(ColdProductionSystem systemCogenerator) 
    {
        // Same steps as the heat overload, for a cold production system.
        double power = systemCogenerator.getAttribute(ElementAttributes.ELECTRICAL_POWER);
        ASTNode result = getEpsilon(power, systemCogenerator);
        
        if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "FormulaEpsilon_cogen_elec", result, systemCogenerator);
        
        return result;
    }

    /**
     * Nothing is cached here; each call builds a new number node.
     */
    private static ASTNode getEpsilon(double power, AbstractSystem systemCogenerator)
    {
        ASTNode result;
        // Each band includes its lower bound and excludes its upper one: 19.9 gives 0.26, 20 gives
        // 0.27, 499.9 gives 0.32, and 500 gives 0.35. Zero and negative powers fall in the first
        // band.
        if (power < 20.0) {
            result = new ASTNumber(0.26);
        } else if (power < 200.0) {
            result  = new ASTNumber(0.27);
        } else if (power < 500.0) {
            result  = new ASTNumber(0.32);
        } else if (power < 1000.0) {
            result  = new ASTNumber(0.35);
        } else if (power < 25000.0) {
            result  = new ASTNumber(0.36);
        } else {
            // Reached for any power of 25000 or more; no tree is built.
            throw new ValidationException(
            new ValidationError(systemCogenerator, ElementAttributes.ELECTRICAL_POWER, "validation.error.cogenerator.power.tooMuch"));
        }
        return result;
    }
}
