/*
 * Computes a sector's heating system efficiency as 1 / (1 + a_heat + f_annih / f_heat_net). The
 * three input formulas are evaluated to plain numbers, and the result is cached per sector with no
 * month key.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaNsys_heat {

	private static Class FORMULA_CLASS = FormulaNsys_heat.class;

	protected static Logger log = LogManager.getLogger(FormulaNsys_heat.class);

	public static ASTNode getTree(EnergeticSector energeticSector) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
			return new ASTNumber(val);
		}
		
		double a_heat = FormulaA_heat.getTree(energeticSector).eval();
		double f_annih = FormulaF_annih.getTree(energeticSector).eval();
		double f_heat_net = FormulaF_heat_net.getTree(energeticSector).eval();

		// Example: a_heat 0.1, f_annih 0.2 and f_heat_net 1 give 1 / 1.3, about 0.769.
		double nsys_heat = 1 / (1 + a_heat + f_annih / f_heat_net);
		ASTNode res = new ASTNumber(nsys_heat);

		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);

		return res;
	}
}
