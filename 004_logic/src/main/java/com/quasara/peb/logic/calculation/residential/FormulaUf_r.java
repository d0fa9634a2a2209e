/*
 * Derives Uf_r for a window or door frame as 1/(1/Uf − 0.03), with Uf taken from
 * FormulaUf_general. The evaluated value is cached in FormulaResultHolder, keyed by this class,
 * the element and the frame. A cache hit returns a plain number node, while a fresh computation
 * returns the full tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaUf_r {
	private static Class FORMULA_CLASS = FormulaUf_r.class;
	protected static Logger log = LogManager.getLogger(FormulaUf_r.class);

	/*
	 * can be Window or Door
	 */
	public static ASTNode getTree(final AbstractElement windowOrDoor,final Frame frame) {
		Double val = null;

		if( (val = FormulaResultHolder.getResult(FORMULA_CLASS, windowOrDoor, frame)) != null ){
			return new ASTNumber(val);
		}

		ASTNode Uf_r;

		// Any exception thrown while building the tree, including those from FormulaUf_general, is
		// logged and turned into a division_by_zero ValidationException on the element.
		try {
			Uf_r = new ASTDiv(new ASTNumber(1.0),
					new ASTSub(
							new ASTDiv(new ASTNumber(1.0),
									FormulaUf_general.getTree(windowOrDoor,frame)),
							new ASTNumber(0.03)));
		}catch(Exception e) {
			log.error( "Division by 0 for roof window", e);
			throw new ValidationException(new ValidationError(windowOrDoor, null, "division_by_zero", new Object[] { } ));
		}
		// For example, Uf = 2.0 gives 1/(0.5 − 0.03) = 1/0.47 ≈ 2.128; this number is what is
		// traced and cached.
		double value = Uf_r.eval();

		if( FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Uf_r", value, frame.getParoi(), windowOrDoor);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, value, windowOrDoor,frame);

		return Uf_r;
	}


}
