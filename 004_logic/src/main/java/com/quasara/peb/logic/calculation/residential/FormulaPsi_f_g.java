/*
 * Provides the frame-to-glass linear value by delegating to FormulaPsi_g with the same glass and
 * frame. It therefore returns 0.0 when no reference value exists.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaPsi_f_g {
	private static Class FORMULA_CLASS = FormulaPsi_f_g.class;
	protected static Logger log = LogManager.getLogger(FormulaPsi_f_g.class);
	
	public static ASTNode getTree(Glass glass, Frame frame) {
		return FormulaPsi_g.getTree(glass, frame);
	}
}
