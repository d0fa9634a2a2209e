/*
 * Returns the non preferential monthly final heat without the fas factor by calling
 * FormulaQheat_final_seci_m_npref with withFas false, so it shares that class's cache entries.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;

public class FormulaQheat_final_seci_m_npref_withOut_fas {
    
    private static Class FORMULA_CLASS = FormulaQheat_final_seci_m_npref_withOut_fas.class;
    
    public static ASTNode getTree(EnergeticSector energetic_sector, int month)
    {
        return FormulaQheat_final_seci_m_npref.getTree(energetic_sector, month, false);
    }
}
