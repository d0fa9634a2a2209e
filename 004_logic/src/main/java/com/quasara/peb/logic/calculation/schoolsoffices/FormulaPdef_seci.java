/*
 * Builds the product of the factor from FormulaCsys and the supply flow from FormulaVsupply_seci,
 * either for a whole energetic sector or for one functional part. Both overloads check the result
 * holder first and then store the new product, keyed by the class and by the sector or the part.
 * In both overloads FormulaCsys takes the sector's ventilation zone.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaPdef_seci {
	private static Class FORMULA_CLASS = FormulaPdef_seci.class;

	protected static Logger log = LogManager.getLogger(FormulaPdef_seci.class);
	
	/**
	 * P_def_seci
	 * @param energeticSector
	 */
	public static ASTNode getTree(EnergeticSector energeticSector) {
		
		Double val = null;
		// A cached value is returned as a plain number node instead of the product tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) return new ASTNumber(val);
		
		ASTNode Csys = FormulaCsys.getTree(energeticSector.getVentilationZone());
		ASTNode Vsupply = FormulaVsupply_seci.getTree(energeticSector);
			
		ASTMul res = new ASTMul(Csys, Vsupply);
		
		// Stores the result under the class and the sector, separately from any functional-part
		// entries.
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);
		return res;

	}
	
	/**
	 * P_def_seci
	 * @param functionalPart
	 * @return
	 */
	public static ASTNode getTree(FunctionalPart functionalPart) {

		Double val = null;
		// The lookup is keyed by the functional part, so it never reuses the sector-level entry.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) return new ASTNumber(val);
		
		// The ventilation zone comes from the part's own sector, so parts of one sector share the
		// same Csys.
		ASTNode Csys = FormulaCsys.getTree(functionalPart.getEnergeticSector().getVentilationZone());
		ASTNode Vsupply = FormulaVsupply_seci.getTree(functionalPart);
			
		ASTMul res = new ASTMul(Csys, Vsupply);
		
		// Stores the result under the class and the functional part.
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);
		return res;

	}

}
