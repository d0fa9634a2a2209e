package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Besoin final en eau chaude sanitaire (Qwater,bathi,final,m)
 */
public class FormulaQwater_bathi_final_m {

    private static Class FORMULA_CLASS = FormulaQwater_bathi_final_m.class;

    // From MC2021 on, installations connected to a combilus use the combined pref/npref formula
    public static ASTNode getTree(WaterElement water_element, int month)
    {
        if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()
                && (water_element.getInstallationECS().isConnectedToCombilus() ))
        {
            return FormulaQwater_bathi_final_m_pref_Qwater_bathi_final_m_npref.getTree(water_element, month);
        }

        // In every other case the result is the non-preferential need plus the preferential need,
        // both using the default withFas = true.
        return new ASTSum(FormulaQwater_bathi_final_m_npref.getTree(water_element, month), FormulaQwater_bathi_final_m_pref.getTree(water_element, month));
    }
}
