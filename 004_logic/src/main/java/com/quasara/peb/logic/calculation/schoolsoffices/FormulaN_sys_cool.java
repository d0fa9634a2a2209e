package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * production performance of the cooling system
 */
public class FormulaN_sys_cool {
	
	private static Class FORMULA_CLASS = FormulaN_sys_cool.class; 
	/** Log4j logger */
	protected static Logger log = LogManager.getLogger(FormulaN_sys_cool.class);
	
	/**
	 * Returns a node containing a tree decomposed of an expression of N_sys_cool
	 * 
	 * @param energeticSector is the current energetic sector to handle
	 * @return the AST tree
	 */
	public static ASTNode getTree(EnergeticSector energeticSector) {
		Double val = null;
		// A cache hit returns only the stored value as a constant node.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
			return new ASTNumber(val);
		}
		if (energeticSector.getInstallation(InstallationCooling.class) == null) {
			// Without a cooling installation the production performance is 1.0, and this value is
			// not cached.
			return new ASTNumber(1.0);
		}
		ASTNode a_cool = FormulaA_cool.getTree(energeticSector);
		ASTNode f_annih = FormulaF_annih.getTree(energeticSector);
		ASTNode f_cool_net = FormulaF_cool_net.getTree(energeticSector);
		// 1 / (1 + a_cool + f_annih / f_cool_net)
		ASTNode denominator = new ASTSum(1.0, new ASTSum(a_cool, new ASTDiv(f_annih, f_cool_net)));
		// Example: a_cool 0.1, f_annih 0.2, f_cool_net 0.5 give a denominator of 1 + 0.1 + 0.4 =
		// 1.5, so the result is about 0.667.
		ASTDiv res = new ASTDiv(new ASTNumber(1.0), denominator);
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);
		return res;
	}
}
