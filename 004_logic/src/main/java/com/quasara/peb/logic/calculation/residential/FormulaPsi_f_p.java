/*
 * Looks up the frame-to-panel linear value in the reference data. It returns a number node, or
 * null when the lookup has no value.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.ref.Psi_f_pRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaPsi_f_p {
	
	private static Class FORMULA_CLASS = FormulaPsi_f_p.class;
	protected static Logger log = LogManager.getLogger(FormulaPsi_f_p.class);
	
	public static ASTNode getTree(Frame frame, OpaquePanel panel) {
		ASTNode res = null;
		Double val = Psi_f_pRefData.getPsi_f_p(frame, panel);
		// Unlike FormulaPsi_g there is no 0.0 default, so callers must handle a null node.
		if (val!= null)
			res = new ASTNumber(val);
		return res;
	}

}
