/*
 * Derives a ventilation heating factor for a ventilation zone as the largest value found over its
 * functional parts. Each part's value comes from FunctionalPartRefData, except for a part whose
 * function is common. A common part must be linked to at least one non-common part, and it takes
 * the largest reference value among its linked parts. Both zone and part results are cached in
 * FormulaResultHolder under this class.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.ref.FunctionalPartRefData;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFvent_heat_fct_f {

	private static Class FORMULA_CLASS = FormulaFvent_heat_fct_f.class;

	protected static Logger log = LogManager.getLogger(FormulaFvent_heat_fct_f.class);

	public static ASTNode getTree(final VentilationZone ventilationZone) {

		Double val = null;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone)) != null) {
			return new ASTNumber(val);
		}

		// Seeds the maximum with the first part, so a zone with no functional parts fails on
		// get(0). The loop checks that part again, and the strict > keeps the earlier node on
		// ties.
		ASTNode valn = getTree(ventilationZone.getFunctionalParts().get(0));

		for (FunctionalPart functionalPart : ventilationZone.getFunctionalParts()) {

			ASTNode valn_TEMP = getTree(functionalPart);

			// Both nodes are evaluated at each comparison; for example, part values 0.3, 0.8, 0.8
			// end with the second part's node.
			if (valn_TEMP.eval() > valn.eval()) {
				valn = valn_TEMP;
			}
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, valn, ventilationZone);

		return valn;
	}

	private static ASTNode getTree(final FunctionalPart functionalPart) {

		Double val = null;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
			return new ASTNumber(val);
		}

		ASTNode valn = new ASTNumber(1.0);

		if (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) ==
			ElementAttributesExtend.FP_FUNCTION_COMMON) {

			// Stays true only if every linked part is common; the first non-common one ends the
			// scan.
			boolean allftLinkedCommun = true;

			for (FunctionalPart ftLinked : functionalPart.getLinkedFunctionalParts()) {
				if (ftLinked.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) !=
					ElementAttributesExtend.FP_FUNCTION_COMMON) {
					allftLinkedCommun = false;
					break;
				}
			}

			// A common part with no links, or with only common links, aborts the calculation with
			// a ValidationException that carries the part name for the message key.
			if (functionalPart.getLinkedFunctionalParts().isEmpty() || allftLinkedCommun) {
				// The function is commun, you must connect a functional part.
                throw new ValidationException(
                    new ValidationError(functionalPart, null, "commun.should.be.connected",
                        new Object[]{functionalPart.getName()}));
			}

			if (!functionalPart.getLinkedFunctionalParts().isEmpty()) {

				Double Fvent_heat_fct_f = FunctionalPartRefData
					.getFvent_heat_fcf_f(functionalPart.getLinkedFunctionalParts().get(0));

				// Null reference values are skipped: a null seed is replaced by the first non-null
				// value, and after that only strictly larger values win. For example, null, 0.5,
				// 0.8 gives 0.8. Common linked parts still take part in this scan.
				for (FunctionalPart linkedFunctionalPart : functionalPart.getLinkedFunctionalParts()) {
					Double Fvent_heat_fct_f_TEMP = FunctionalPartRefData.getFvent_heat_fcf_f(linkedFunctionalPart);

					if ((Fvent_heat_fct_f == null && Fvent_heat_fct_f_TEMP != null) ||
						(Fvent_heat_fct_f != null && Fvent_heat_fct_f_TEMP != null && Fvent_heat_fct_f_TEMP > Fvent_heat_fct_f)) {
						Fvent_heat_fct_f = Fvent_heat_fct_f_TEMP;
					}
				}

				valn = new ASTNumber(Fvent_heat_fct_f);
			}
		} else {
			// Non-common parts use their own reference value directly.
			valn = new ASTNumber(FunctionalPartRefData.getFvent_heat_fcf_f(functionalPart));
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, valn, functionalPart);

		return valn;
	}
}
