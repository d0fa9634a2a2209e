/*
 * Wraps the frame's Uf0 value, taken from the reference object that FrameRefFactory picks for this
 * frame, in a number node of the formula tree. It reports the node to FormulaTracer along with the
 * frame.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.ref.frame.FrameRefFactory;
import com.quasara.peb.model.ref.frame.IFrameRef;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaUf0 {
	private static final Logger log = LogManager.getLogger(FormulaUf0.class);
	private static Class FORMULA_CLASS = FormulaUf0.class;


	public static ASTNode getTree(final Frame frame) {
		IFrameRef frameRef = FrameRefFactory.getInstance().getFrameRef(frame);

		Double uf0 = frameRef.getUf0(frame);
		ASTNode res = new ASTNumber(uf0);

		// The trace call is guarded so it runs only while debug tracing is enabled, and the
		// returned node is the same either way.
		if( FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Uf0", res, frame);
		}

		return res;
	}

}
