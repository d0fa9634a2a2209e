/*
 * Computes U for walls that fall under the post-isolated construction rules as 1/R plus an
 * optional correction delta_U, and caches the evaluated number per paroi. The paroi is first
 * validated through ParoiClassifier, and every error found is thrown together. The paroi's type is
 * cast to AbstractWall without a check, so callers such as FormulaUi must only pass wall-typed
 * parois.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula Uier
 *
 */

public class FormulaUier {
	private static final Class FORMULA_CLASS = FormulaUier.class;

	protected static Logger log = LogManager.getLogger(FormulaUier.class);

	/**
	 *  U = 1/R + delta_U
	 */
	public static ASTNode getTree(Paroi paroi) {
		ASTNode res = null;
		ASTNode U = null;
		ASTNode delta_U = null;
		Double val = null;


		// On a cache hit the validation below is skipped and only the number is returned.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, paroi)) != null) {
			return new ASTNumber(val);
		}

		checkValidationsOnParoi(paroi);

		ASTNode R = FormulaRT.getTree((AbstractWall) paroi.getType());

		// Example: R = 2.5 gives 1/R = 0.4.
		U = new ASTDiv(1, R);

		// The correction applies only when the type's source-calculation service reports
		// hasCorrectionU. Otherwise delta_U is zero and the result is just 1/R, for example 0.4 +
		// 0.0 = 0.4.
		if (((AbstractWall) paroi.getType()).getService(ServiceOptions.SOURCE_CALCULATION).hasCorrectionU()) {
			delta_U = FormulaDelta_U.getTree((AbstractWall) paroi.getType());
		} else {
			delta_U = new ASTNumber(0.0);
		}

		res = new ASTSum(U, delta_U);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Uier", res.eval(), paroi);
		}

		// Stores the evaluated number rather than the tree, so a later cache hit yields only that
		// number.
		FormulaResultHolder.setResult(FORMULA_CLASS, res.eval(), paroi);

		return res;
	}

	/**
	 * Collects every error first, so the exception lists them all at once instead of stopping at
	 * the first.
	 */
	private static void checkValidationsOnParoi(Paroi paroi) {
		List<ValidationError> errors = ParoiClassifier.getValidationErrors(paroi);
		if (!errors.isEmpty()) {
			throw new ValidationException(errors);
		}
	}
}
