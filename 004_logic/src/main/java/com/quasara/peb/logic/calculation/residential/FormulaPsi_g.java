/*
 * Looks up the glass-to-frame linear value for a glass and frame pair in the reference data and
 * wraps it in a number node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.ref.Psi_gRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaPsi_g {
	
	private static Class FORMULA_CLASS = FormulaPsi_g.class;
	protected static Logger log = LogManager.getLogger(FormulaPsi_g.class);
	
	public static ASTNode getTree(Glass glass, Frame frame) {
		// Defaults to 0.0, so a pair missing from the reference data adds nothing instead of
		// yielding null.
		ASTNode res = new ASTNumber(0.0);
		Double val = Psi_gRefData.getTree(glass, frame);
		if (val!= null)
			res = new ASTNumber(val);
		return res;
	}
}
