/*
 * Builds the monthly expression for the humidification share of a cogenerator's heat, or returns a
 * cached value for the same key. Both overloads share one rule: the result is the sector's
 * preference heat factor times the net humidification demand. This applies only when a sector and
 * a humidification system are present and the sector holds at least one HumidificationsSystem;
 * otherwise the result is null. Results are stored in FormulaResultHolder under this class, the
 * key object and the month, so a later call with the same arguments returns a plain ASTNumber.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQcogen_hum_m {

    private static Class FORMULA_CLASS = FormulaQcogen_hum_m.class;

    protected static Logger log = LogManager.getLogger(FormulaQcogen_hum_m.class);

    public static ASTNode getTree(HeatProductionSystem cogenerator, int month) {

        // A cached number short-circuits the whole build, so the returned node is an ASTNumber
        // rather than the ASTMul tree built below.
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, cogenerator, month)) != null)
            return new ASTNumber(val);

        ASTNode result = null;

        // Both the humidification system and the sector are looked up from the cogenerator's
        // context holders; either may be null.
        HumidificationSystem humidificationSystem = cogenerator.getOneContextHolder(HumidificationSystem.class);
        EnergeticSector sector = cogenerator.getOneContextHolder(EnergeticSector.class);

        // When any of the three conditions fails, result stays null and that null is passed to the
        // cache and returned.
        if ((sector != null) && (humidificationSystem != null) && (!sector.getSystems(HumidificationsSystem.class).isEmpty())) {
            ASTNode fheat = FormulaFheat_pref.getTree(sector, month, true);
            result = new ASTMul(fheat, FormulaQhum_net_j_m_notFAS.getTree(humidificationSystem, month));
        }

        // The result is stored whether or not the branch above ran.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, cogenerator, month);

        return result;
    }

    // same formula, taking the sector directly from the humidification system

    public static ASTNode getTree(HumidificationSystem humidificationSystem, int month) {
        
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, humidificationSystem, month)) != null)
            return new ASTNumber(val);
        
        ASTNode result = null;
        
        // This overload takes the sector from the humidification system itself rather than from a
        // cogenerator context, and caches under the humidification system.
        EnergeticSector sector = humidificationSystem.getEnergeticSector();
        
        if ((sector != null) && (humidificationSystem != null) && (!sector.getSystems(HumidificationsSystem.class).isEmpty())) {
            ASTNode fheat = FormulaFheat_pref.getTree(sector, month, true);
            result = new ASTMul(fheat, FormulaQhum_net_j_m_notFAS.getTree(humidificationSystem, month));
        }
        
        FormulaResultHolder.setResult(FORMULA_CLASS, result, humidificationSystem, month);
        
        return result;
    }

}
