package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.util.RoundingService;

import java.math.RoundingMode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula implementation.<br/>
 * [Ew_req] = PME * E (regulatory), 30 for a residential zone
 */
public class FormulaEw_req {
	private static final Logger log = LogManager.getLogger(FormulaEw_req.class);
	
	private static Class FORMULA_CLASS = FormulaEw_req.class;
	
	/**
	 * Formula.<br/>
	 * [Ew_req] = PME*Eauto
	 *
	 * @param functionalZone FZ to calculate
	 * @return ASTNode represents the formula
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		// do we have already calculated this FZ ?
		Double val;
		// Cached per functional zone, so repeated calls for the same zone reuse the first result.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}
		
		ASTNode result;
		// Residential zones get a fixed 30, with no exigence lookup and no rounding.
		if (functionalZone.isResidential()) {
			result = new ASTNumber(30.);
		} else {
			// Needs an E_LEVEL exigence on the zone. Example: a reference of 90 gives 0.65 * 90 =
			// 58.5, rounded up to 59.
			result = new ASTNumber(
				RoundingService.getRoundedValue(
					// Ew_req = PME*Eauto
					new ASTMul(
						0.65,
						functionalZone.getExigence(Exigence.E_LEVEL).getReferenceValue().doubleValue()
					).eval(),
					0,
					RoundingMode.CEILING
				)
			);
		}
		
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Ew_req", result, functionalZone);
		}
		
		// put in cache
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		
		return result;
	}
}
