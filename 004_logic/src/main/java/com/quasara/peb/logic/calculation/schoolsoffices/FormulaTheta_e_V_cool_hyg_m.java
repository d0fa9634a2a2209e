/*
 * Chooses the supply-air temperature of a functional part for the hygiene ventilation term. A
 * permanently occupied part takes the versioned cooling-period value. Any other part takes the
 * comfort-period day value. A common part counts as permanent when at least one linked part that
 * is not common is permanent. With no linked parts, it gets no value, and the method returns null.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.ref.FunctionalPartRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaTheta_e_V_cool_hyg_m {
	private static Class FORMULA_CLASS = FormulaTheta_e_V_cool_hyg_m.class;

	protected static Logger log = LogManager.getLogger(FormulaTheta_e_V_cool_hyg_m.class);

	/**
	 * 
	 * @param functionalPart
	 * @param ventilationZone
	 * @param month
	 * @return theta_e,V;cool;hyg;m
	 */
	public static ASTNode getTree(FunctionalPart functionalPart, VentilationZone ventilationZone, int month) {
		ASTNode theta_e_V_cool_hyg_m = null;
		Boolean isPermanent = null;
		if (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) == ElementAttributesExtend.FP_FUNCTION_COMMON) {

			// Le local est de type commun : s'il contient au moins un sous-local de type "permanent", on en tient compte
			if (!functionalPart.getLinkedFunctionalParts().isEmpty()) {
				// Starting from false means a common part whose linked parts are all common or
				// non-permanent uses the day temperature.
				isPermanent = false;
				for (FunctionalPart ftLinked : functionalPart.getLinkedFunctionalParts()) {
					// Linked parts that are themselves common are skipped, and the loop stops at
					// the first permanent one.
					if (ftLinked.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) != ElementAttributesExtend.FP_FUNCTION_COMMON && FunctionalPartRefData.isPermanent(ftLinked)) {
						isPermanent = true;
						break;
					}
				}
			}

		} else {
			// Parts that are not common are judged directly by FunctionalPartRefData.
			isPermanent = FunctionalPartRefData.isPermanent(functionalPart);
		}

		// Null here occurs only for a common part with no linked parts.
		if (isPermanent != null) {
			if (isPermanent) {
				theta_e_V_cool_hyg_m = FormulaTheta_e_V_cool_m.getTree(ventilationZone, month);
			} else {
				theta_e_V_cool_hyg_m = FormulaTheta_e_V_cool_day_m.getTree(ventilationZone, month);
			}
		}
		return theta_e_V_cool_hyg_m;
	}
}
