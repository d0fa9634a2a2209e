/*
 * Computes the weekly occupation fraction of a functional part, days of occupation divided by 7,
 * as a division node. For a common part, the day count is the highest one found among its linked
 * parts, leaving out technical spaces; otherwise the part's own reference value is used. Results
 * are cached in FormulaResultHolder for each functional part.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.FunctionalPartRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFcool_fct_f {

	private static Class FORMULA_CLASS = FormulaFcool_fct_f.class;
	protected static Logger log = LogManager.getLogger(FormulaFcool_fct_f.class);

	public static ASTNode getTree(FunctionalPart functionalPart) {
		Double val = null;
		// A cached value comes back as a plain number instead of the division node.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
			return new ASTNumber(val);
		}

		// Default of 1 for a common part when no linked part gives a day count.
		ASTNode valn = new ASTNumber(1d);
		// Common parts use the highest number of occupation days among their linked parts
		if(functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) == ElementAttributesExtend.FP_FUNCTION_COMMON){
			Double nb_d_occ = null;
			for (FunctionalPart linkedFunctionalPart : functionalPart.getLinkedFunctionalParts()){
				// We don't consider "Technical accommodations" if any
				if(linkedFunctionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) != ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES){
					Double nb_d_occ_TEMP = FunctionalPartRefData.getNb_d_occ(linkedFunctionalPart);

					// Keeps the running maximum and skips null counts. Example: linked parts with
					// 5, null and 6 days give 6, so the result is 6/7.
					if( (nb_d_occ == null && nb_d_occ_TEMP != null) ||
							(nb_d_occ != null && nb_d_occ_TEMP != null && nb_d_occ < nb_d_occ_TEMP)){
						nb_d_occ = nb_d_occ_TEMP;
					}
				}
			}

			if(nb_d_occ != null){
				valn = new ASTDiv(nb_d_occ.doubleValue(), 7d);
			}
		} else {
			// A non-common part needs a non-null day count, since doubleValue() is called on it
			// directly.
			valn = new ASTDiv(FunctionalPartRefData.getNb_d_occ(functionalPart).doubleValue(), 7d);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, valn, functionalPart);

		return valn;
	}
}
