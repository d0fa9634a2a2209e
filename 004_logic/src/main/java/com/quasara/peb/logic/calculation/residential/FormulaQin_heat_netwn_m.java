/*
 * Builds a heating network's monthly input as the sum of its output and its distribution term,
 * either for an energetic sector or for one heating installation. Neither overload caches or
 * traces; each only combines the trees of the two sub-formulas.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQin_heat_netwn_m {

	private static Class FORMULA_CLASS = FormulaQin_heat_netwn_m.class;

	protected static Logger log = LogManager.getLogger(FormulaQin_heat_netwn_m.class);

	/**
	 * Marked deprecated; the installation-based overload below builds the same sum.
	 */
	@Deprecated
	public static ASTNode getTree(final EnergeticSector es, final int month) {

		return new ASTSum(FormulaQout_heat_netwn_m.getTree(es, month), FormulaQdistr_heat_netwn_m.getTree(es, month));

	}

	public static ASTNode getTree(final InstallationHeating installationHeating, final int month) {

		return new ASTSum(FormulaQout_heat_netwn_m.getTree(installationHeating, month), FormulaQdistr_heat_netwn_m.getTree(installationHeating, month));

	}
}

// end "Qin_heat_netwn_m"
