/*
 * Builds the equivalent thermal resistance of a tap's insulation as a cylindrical conduction term
 * plus a surface term, following the formula written below. The inner diameter is the largest DI_J
 * over the linked segments and the outer one is TAP_DE_J, both divided by 1000 before use. A
 * ValidationError is raised when that inner diameter exceeds the outer one. The surface
 * coefficient hse_j is chosen from the tap location.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTLog;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Tap;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaReq_tap {

	private static Class FORMULA_CLASS = FormulaReq_tap.class;

	protected static Logger log = LogManager.getLogger(FormulaReq_tap.class);

	public static ASTNode getTree(Tap tap) {
		
		// Req_tap = 1/(2 * PI * lambda_du) * ln(de/di_eq) + 1/(hse * PI * de)
		
		// 1/(2 * PI * lambda_du)
		ASTNode term1 = new ASTDiv(
				new ASTNumber(1.0),
				new ASTMultiplication(
						new ASTNumber(2.0), 
						new ASTNumber(Math.PI),
						new ASTNumber((Double) tap.getAttribute(ElementAttributes.LAMBDA_ISOLATION, Double.class))
						)
				);
		
		// di_eq_tap = max { Inside diameters of all the segments linked to  tap }
		ASTNode di_eq_tap = new ASTNumber(0.0);
		// Starting from 0, each linked segment's diameter is folded in with ASTMax, so the tree
		// holds their maximum.
		for (Segment segment : tap.getLinkedSegments()) {
			di_eq_tap = new ASTMax(
					di_eq_tap,
					new ASTDiv(
							new ASTNumber((Double) segment.getAttribute(ElementAttributes.DI_J, Double.class)), 
							new ASTNumber(1000.0)
							)
					);
		}
		
		// de = Outside diameter of equipment
		ASTNode tap_de_j = new ASTDiv(
				new ASTNumber((Double) tap.getAttribute(ElementAttributesExtend.TAP_DE_J, Double.class)),
				new ASTNumber(1000.0)
				);
		
		// Checked before the log term, so ln(de/di_eq) is never built with de below di_eq; the
		// message reports both values multiplied back by 1000.
		if((Double)di_eq_tap.eval() > (Double)tap_de_j.eval()) {
			throw new ValidationException(
					new ValidationError(
							tap, 
							ElementAttributesExtend.TAP_DE_J,"validation.error.tapDeJ.too.small", 
							(Double)tap_de_j.eval() * 1000, 
							(Double)di_eq_tap.eval() * 1000
							)
					);
		}
		
		// ln(de/di_eq)
		ASTNode term2 = new ASTLog(
				new ASTDiv(
						tap_de_j, 
						di_eq_tap
						)
				);
		
		// hse_j
		double hse_j = 0.0;
		ElementAttributesExtend tapLocation = (ElementAttributesExtend) tap.getAttribute(ElementAttributesExtend.TAP_LOCATION, ElementAttributesExtend.class);
		// hse_j is 8 inside the protected volume, 10 for ECN and 25 outside; any other location
		// leaves it at 0.
		switch (tapLocation) {
		case TAP_LOCATION_INSIDE_PROTECTED_VOLUME:
			hse_j = 8.0;
			break;
		case TAP_LOCATION_ECN:
			hse_j = 10.0;
 			break;
		case TAP_LOCATION_EXTERIOR:
			hse_j = 25.0;
			break;
		default:
			break;
		}
		
		// 1/(hse_j * PI * de_j)
		ASTNode term3 = new ASTDiv(
				new ASTNumber(1.0), 
				new ASTMultiplication(
						new ASTNumber(hse_j), 
						new ASTNumber(Math.PI),
						tap_de_j
						)
				);
		
		// For λ = 0.04, de = 0.022 and di_eq = 0.016 inside the protected volume: term1 ≈ 3.979
		// and ln(1.375) ≈ 0.318 give 1.267. Adding term3 = 1/(8·π·0.022) ≈ 1.809 gives about 3.08.
		ASTNode result = new ASTSum(new ASTMul(term1, term2), term3);

		return result;
	}
	
}
