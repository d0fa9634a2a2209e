/*
 * Gives the cooling pre-heating factor for an energetic sector or functional part by delegating to
 * FormulaRpreh_cool_zonez with the matching ventilation zone. Nothing is computed or cached here.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRpreh_cool_sec_i {
    private static Class FORMULA_CLASS = FormulaRpreh_cool_sec_i.class;
    protected static Logger log = LogManager.getLogger(FormulaRpreh_cool_sec_i.class);

    public static ASTNode getTree(EnergeticSector energeticsector){
        return FormulaRpreh_cool_zonez.getTree(energeticsector.getVentilationZone());
    }
    
    /**
     * A functional part is resolved through its energetic sector to that sector's ventilation
     * zone.
     */
    public static ASTNode getTree(FunctionalPart functionPart){
        return FormulaRpreh_cool_zonez.getTree(functionPart.getEnergeticSector().getVentilationZone());
    }

}
