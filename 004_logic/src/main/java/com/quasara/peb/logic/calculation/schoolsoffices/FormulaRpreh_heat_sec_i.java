/*
 * Gives the heating pre-heating factor for an energetic sector or functional part by delegating to
 * FormulaRpreh_heat_zonez with the matching ventilation zone. Nothing is computed or cached in
 * this class.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRpreh_heat_sec_i {
    private static Class FORMULA_CLASS = FormulaRpreh_heat_sec_i.class;
    protected static Logger log = LogManager.getLogger(FormulaRpreh_heat_sec_i.class);

    public static ASTNode getTree(EnergeticSector energeticsector){
        return FormulaRpreh_heat_zonez.getTree(energeticsector.getVentilationZone());
    }

    /**
     * A functional part is resolved through its energetic sector to that sector's ventilation
     * zone, so it shares the sector's zone result.
     */
    public static ASTNode getTree(FunctionalPart functionalPart){
        return FormulaRpreh_heat_zonez.getTree(functionalPart.getEnergeticSector().getVentilationZone());
    }
}
