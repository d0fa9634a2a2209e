/*
 * Turns the monthly value from Formulatau_overh_seci_m, for either an energetic sector or a
 * functional zone, into a constant factor of 1 + value / 54000.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulaa_overh 
{
	protected static Logger log = LogManager.getLogger(Formulaa_overh.class);

	private static Class FORMULA_CLASS = Formulaa_overh.class;

	public static ASTNode getTree(EnergeticSector energetic_sector, int month)
	{
		ASTNode node = null;

		// The sub-tree is evaluated at once, so the returned node is a fixed number. For example,
		// 27000 gives 1 + 0.5 = 1.5, and 0 gives 1.
		double sigma_overh_m = Formulatau_overh_seci_m.getTree(energetic_sector, month).eval();

		node = new ASTNumber(1+sigma_overh_m / 54000 ) ;

		return node;
	}
	
	public static ASTNode getTree(FunctionalZone functionalZone, int month)
	{
		ASTNode node = null;

		double sigma_overh_m = Formulatau_overh_seci_m.getTree(functionalZone, month).eval();

		node = new ASTNumber(1+sigma_overh_m / 54000 ) ;

		return node;
	}
}
