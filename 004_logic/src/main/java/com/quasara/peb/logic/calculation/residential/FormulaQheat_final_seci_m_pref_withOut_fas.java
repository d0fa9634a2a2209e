/*
 * Returns the preferential monthly final heat without the fas factor by delegating to
 * FormulaQheat_final_seci_m_pref with withFas false, so results share that class's cache entries
 * for the false flag.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQheat_final_seci_m_pref_withOut_fas {

    private static Class FORMULA_CLASS = FormulaQheat_final_seci_m_pref_withOut_fas.class;

    protected static Logger log = LogManager.getLogger(FormulaQheat_final_seci_m_pref_withOut_fas.class);

    public static ASTNode getTree(EnergeticSector energetic_sector, int month)
    {
        return FormulaQheat_final_seci_m_pref.getTree(energetic_sector, month, false);
    }
}
