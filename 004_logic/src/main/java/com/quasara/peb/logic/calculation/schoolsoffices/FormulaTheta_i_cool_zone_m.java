/*
 * Finds the lowest monthly operative cooling temperature among a ventilation zone's functional
 * parts, skipping technical spaces and sport/sauna parts. The result is cached per zone and month
 * in FormulaResultHolder. Each part's value normally comes from FormulaTheta_i_cool_fctf_m. While
 * the CalculationContext flag BREAK_LOOP_THETA_I_CAUSED_BY_PRE_COOL is set, it comes from
 * getIntermediateResult instead, which reads only reference data and avoids the full computation.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.ref.FunctionalPartRefData;

/**
 * Indoor operative temperature in cooling in the room (°C) if several operative
 * indoor temperatures in cooling, the lower value is retained
 *
 * excel ref : Formules / Formule_T_i_cool_zone_m
 */
public class FormulaTheta_i_cool_zone_m {

	private static Class FORMULA_CLASS = FormulaTheta_i_cool_zone_m.class;

	public static ASTNode getTree(VentilationZone ventilationZone, int month) {
		Double val;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone, month)) != null) {
			return new ASTNumber(val);
		} else {
			ASTNode toReturn = null;

			for (FunctionalPart functionalPart : ventilationZone.getFunctionalParts()) {
				ASTNode temp;
				ElementAttributesExtend function = functionalPart
						.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);

				if ((function != ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES)
						&& (function != ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA)) {

					if (CalculationContext.getInstance()

							.getAsBoolean(CalculationContext.Key.BREAK_LOOP_THETA_I_CAUSED_BY_PRE_COOL)) 
					{
						temp = getIntermediateResult(functionalPart, month);
					} else {
						temp = FormulaTheta_i_cool_fctf_m.getTree(functionalPart, month);
					}

					// The first eligible part's value is taken even if it is null. After that, a
					// value replaces it only when it is non-null and smaller: parts at 24.0, 26.0
					// and 23.0 give 23.0. If every part is skipped, the result is null.
					if ((toReturn == null) || ((temp != null) && (temp.eval() < toReturn.eval()))) {
						toReturn = temp;
					}
				}
			}

			FormulaResultHolder.setResult(FORMULA_CLASS, toReturn, ventilationZone, month);

			return toReturn;
		}
	}

	public static ASTNode getIntermediateResult(FunctionalPart functionalPart, int month) {
		Double theta_i_cool_zone_m = null;

		switch (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION,
				ElementAttributesExtend.class)) {
		case FP_FUNCTION_GUEST:
		case FP_FUNCTION_OFFICE:
		case FP_FUNCTION_SCHOOL:
			// A guest, office or school part with a cooling installation has no break here, so it
			// falls through to the default case and gets the setpoint.
			if (functionalPart.getEnergeticSector().getInstallationCooling() == null) {
				theta_i_cool_zone_m = FunctionalPartRefData
						.getTheta_i_cool_fct_f_guest_office_school_without_actif_cooling(functionalPart, month);
				break;
			}

		default: {
			theta_i_cool_zone_m = FunctionalPartRefData.getTheta_i_cool_fct_f_setpoint(functionalPart);
		}
		}

		return new ASTNumber(theta_i_cool_zone_m);
	}
}
