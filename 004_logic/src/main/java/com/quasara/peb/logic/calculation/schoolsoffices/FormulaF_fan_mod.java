/*
 * Returns the fan modulation factor for a ventilator serving a functional part.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.libraries.systems.Ventilator;

public class FormulaF_fan_mod {
	public static ASTNode getTree(FunctionalPart functionalPart, Ventilator ventilator) {

		// factor stays 1 unless the ventilator has a variable-speed regulation
		ASTNode result = new ASTNumber(1.);
	
		// Only variable-rpm regulation changes the factor, making it (Vhyg / Vadd)^2.5; for
		// example, a ratio of 0.8 gives about 0.572.
		if(ventilator.getAttribute(ElementAttributes.VENTILATOR_REGULATION_TYPE, ElementAttributes.class) == ElementAttributes.VENTILATOR_REGULATION_VARIABLE_RPM) { 
		
			ASTNode Vhyg_fctf = FormulaVsupply_seci.getTree(functionalPart);
			ASTNode Vadd_fctf = FormulaVsupply_seci.getTree(functionalPart);
			// A divisor that evaluates to 0 yields a factor of 0 instead of a division by zero.
			if(Vadd_fctf.eval() != 0)
				result = new ASTPow(new ASTDiv(Vhyg_fctf, Vadd_fctf), 2.5);
			else
				result = new ASTNumber(0.);
		}
		return result;
	}
}
