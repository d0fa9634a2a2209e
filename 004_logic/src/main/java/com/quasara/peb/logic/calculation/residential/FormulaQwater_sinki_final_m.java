package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Monthly final water sink needs
 *
 */
public class FormulaQwater_sinki_final_m {

	private static Class FORMULA_CLASS = FormulaQwater_sinki_final_m.class;

	/**
	 * Returns the final needs of the sink for the given month
	 *
	 * @param water_element the water element
	 * @param month         the month
	 * @return final needs of the sink (non-preferential plus preferential part)
	 */
	public static ASTNode getTree(WaterElement water_element, int month) {
		// From MC2021 on, a combilus-connected installation uses one combined formula in place of
		// the npref + pref sum. Earlier versions always use the sum.
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
			if (water_element.getInstallationECS().isConnectedToCombilus()) {
				return FormulaQwater_sinki_final_m_pref_Qwater_sinki_final_m_npref.getTree(water_element, month);
			} else {
				return new ASTSum(FormulaQwater_sinki_final_m_npref.getTree(water_element, month),
						FormulaQwater_sinki_final_m_pref.getTree(water_element, month));
			}
		} else {
			return new ASTSum(FormulaQwater_sinki_final_m_npref.getTree(water_element, month),
					FormulaQwater_sinki_final_m_pref.getTree(water_element, month));
		}
	}
}
